/*
 * Holds the fields of one payment made within an invoice, with the amount kept as text both in the
 * basic currency and in the paying currency.
 */
package pl.com.cydavan.stx.enums

class BufferLinePaymentInInvoice : BufferLine() {

    var isChange: Boolean  //payment was made as a change
    var fiscalReportNumber: Int
    var receiptNumber: Int
    var paymentNumber: Int
    var ammountInBasicCurrency: String
    var printoutNumber: Int
    var currencyNumber: Int
    var amountInCurency: String

    init {
        setKind(BufferItemKind.PaymentInInvoice)
        // No property has an initializer, so each one must be assigned in this block or the class
        // will not compile.
        this.isChange = false
        fiscalReportNumber = -1
        receiptNumber = -1
        paymentNumber = -1
        ammountInBasicCurrency = ""
        printoutNumber = -1
        currencyNumber = -1
        amountInCurency = ""
    }
}
