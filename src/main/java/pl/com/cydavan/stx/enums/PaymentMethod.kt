/*
 * A payment method identified by number and name; every other attribute is nullable and stays null
 * until assigned.
 */
package pl.com.cydavan.stx.enums

//Payment method
class PaymentMethod(var number: Int, var name: String)
{
    var paymentKind: PaymentKind? = null
    var hasPaymentdate: Boolean? = null
    var isOverReceipt: Boolean? = null
    var externalDeviceNumber: String? = null
    var terminalNumber: Int? = null
}
