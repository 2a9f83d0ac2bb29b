/*
 * Buffer entry for one receipt line, tagged ReceiptLine by the init block. Its integer fields
 * default to -1, while the quantity, amounts and barcode are kept as strings.
 */
package pl.com.cydavan.stx.enums

class BufferLineFiscalLine() : BufferLine() {
    var isReturn = false
    var lineType = FiscalLineType.SellOrReturnPackageInReceipt

    init {
        kind = BufferItemKind.ReceiptLine
    }

    var fiscalReportNumber = -1

    var receiptNumber = -1

    var receiptItemNumber = -1

    var pluNumber = -1

    var saleQuantity: String = ""

    var saleAmountFinal: String = ""

    var bufferItemDate: DateTimeType = DateTimeType()

    var taxRate = TaxRateSymbol.All

    var clerkNumber = -1

    var saleAmountTransit: String = ""

    var saleAmountInit: String = ""

    var salesmanNumber = -1

    var barcode: String = ""

    var printoutNumber = -1

    /**
     * Each instance builds its own discount or surcharge object, so changes never spread between
     * lines.
     */
    var priceModification = ReceiptItemSaleDiscountOrSurcharge()
}
