/*
 * Holds one end-of-shift statistics entry for a clerk shift: counts of receipts, item corrections,
 * cancelled receipts, invoices and cancelled invoices, each paired with its amount as text, plus a
 * drawer-open count.
 */
package pl.com.cydavan.stx.enums

class BufferLineShiftEndStaticInformation1 : BufferLine() {

    var clerkNumber: Int
    var clerkShiftNumber: Int
    var bufferItemTime: DateTimeType
    var clerkShiftReceiptNumber: Int
    var clerkShiftReceiptAmount: String
    var clerkShiftCorrectItemNumber: Int
    var clerkShiftCorrectItemAmount: String
    var clerkShiftCancelReceiptNumber: Int
    var clerkShiftCancelReceiptAmount: String
    var clerkShiftDrawerOpenNumber: Int
    var clerkShiftInvoiceNumber: Int
    var clerkShiftCancelInvoiceNumber: Int
    var clerkShiftCancelInvoiceAmount: String
    var clerkShiftInvoiceAmount: String

    /**
     * Each property is assigned here rather than where it is declared, so adding a field means
     * adding its start value in this block too, or the class will not compile.
     */
    init {
        setKind(BufferItemKind.ShiftEndStaticInformation1)
        clerkNumber = -1
        clerkShiftNumber = -1
        // Each line gets its own DateTimeType object rather than a shared one.
        bufferItemTime = DateTimeType()
        clerkShiftReceiptNumber = -1
        clerkShiftReceiptAmount = ""
        clerkShiftCorrectItemNumber = -1
        clerkShiftCorrectItemAmount = ""
        clerkShiftCancelReceiptNumber = -1
        clerkShiftCancelReceiptAmount = ""
        clerkShiftDrawerOpenNumber = -1
        clerkShiftInvoiceNumber = -1
        clerkShiftCancelInvoiceNumber = -1
        clerkShiftCancelInvoiceAmount = ""
        clerkShiftInvoiceAmount = ""
    }
}
