/*
 * A payment record that defaults to the Payment direction, while the set/add/subtract mode and the
 * kind stay null unless passed.
 */
package pl.com.cydavan.stx.enums

class PaymentData(
    var paymentNumber: Int,  //numer płatności
    var paymentName: String,   //nazwa płatnosci
    var paymentValue: Int,  //wartość płatności
    var paymentOrChange: PaymentOrChange  = PaymentOrChange.Payment,
    var paymentSetOrAddOrSub: PaymentSetOrAddOrSubtract? = null,
    var paymentKind: PaymentKind? = null  ) 
 {
   
}
