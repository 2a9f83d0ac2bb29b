/*
 * Holds one receipt payment entry: its payment and currency numbers, plus the amount as text in
 * that currency and in the basic one, tagged with its buffer item kind.
 */
package pl.com.cydavan.stx.enums

class BufferLinePaymentInReceipt : BufferLine() {

    var isChange: Boolean  //payment was made as a change
    var fiscalReportNumber: Int
    var receiptNumber: Int
    var paymentNumber: Int
    var currencyNumber: Int
    var amountInCurrency: String
    var amountInBasicCurrency: String
    var printoutNumber: Int

    init {
        setKind(BufferItemKind.PaymentInReceipt)
        this.isChange = false
        // Numeric fields start at -1 and amounts start as empty strings until a caller sets them.
        fiscalReportNumber = -1
        receiptNumber = -1
        paymentNumber = -1
        currencyNumber = -1
        amountInCurrency = ""
        amountInBasicCurrency = ""
        printoutNumber = -1
    }
}
