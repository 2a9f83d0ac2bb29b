/*
 * Holds another shift-end record: clerk and shift numbers, a date, cancelled discount and
 * surcharge amounts, barcode and keyboard item counts, and caschBackAmount; init sets kind to
 * ShiftEndStaticInformation3.
 */
package pl.com.cydavan.stx.enums

class BufferLineShiftEndStaticInformation3 : BufferLine() {
    var clerkNumber: Int = -1
    var clerkShiftNumber: Int = -1
    var bufferItemDate: DateTimeType = DateTimeType()
    var cancelDiscountAmount: String = ""
    var cancelSurchargeAmount: String = ""
    var sellByBarcodeItemNumber: Int = -1
    var sellByKeyBoardItemNumber: Int = -1
    var caschBackAmount: String = ""

    init {
        kind = BufferItemKind.ShiftEndStaticInformation3
    }
}
