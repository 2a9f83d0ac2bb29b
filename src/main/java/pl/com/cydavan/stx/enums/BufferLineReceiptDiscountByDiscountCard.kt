/*
 * Holds one receipt discount-card entry, with the percentage and card text kept as strings, tagged
 * with its buffer item kind.
 */
package pl.com.cydavan.stx.enums

class BufferLineReceiptDiscountByDiscountCard : BufferLine() {

    var fiscalReportNumber: Int
    var receiptNumber: Int
    var percentDiscount: String
    var cardText: String
    var printoutNumber: Int

    init {
        setKind(BufferItemKind.ReceiptDiscountByDiscountCard)
        fiscalReportNumber = -1
        receiptNumber = -1
        percentDiscount = ""
        cardText = ""
        printoutNumber = -1
    }
}
