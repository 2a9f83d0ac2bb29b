/*
 * Holds one shift-end record for a clerk: clerk and shift numbers defaulting to -1, a date, and
 * discount, surcharge and pack amounts kept as strings; init sets kind to
 * ShiftEndStaticInformation2.
 */
package pl.com.cydavan.stx.enums

class BufferLineShiftEndStaticInformation2 : BufferLine() {
    var clerkNumber: Int = -1
    var clerkShiftNumber: Int = -1
    var bufferItemDate: DateTimeType = DateTimeType()
    var itemDiscountAmount: String = ""
    var receiptDiscountAmount: String = ""
    var itemSurchargeAmount: String = ""
    var receiptSurchargeAmount: String = ""
    var packReturnAmount: String = ""
    var packSaleAmount: String = ""

    init {
        kind = BufferItemKind.ShiftEndStaticInformation2
    }
}
