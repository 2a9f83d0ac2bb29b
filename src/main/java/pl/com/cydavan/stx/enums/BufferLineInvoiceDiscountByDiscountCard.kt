/*
 * Holds the fields of one invoice discount-card entry and tags it with its buffer item kind.
 */
package pl.com.cydavan.stx.enums

class BufferLineInvoiceDiscountByDiscountCard : BufferLine() {

    var fiscalReportNumber: Int
    var receiptNumber: Int
    var percent: String
    var cardText: String
    var printoutNumber: Int

    init {
        setKind(BufferItemKind.InvoiceDiscountByDiscountCard)
        // Counters start at -1 and texts start empty until a caller assigns real values.
        fiscalReportNumber = -1
        receiptNumber = -1
        percent = ""
        cardText = ""
        printoutNumber = -1
    }
}
