/*
 * Holds one end-of-shift financial entry for a clerk shift: its payment and currency numbers, the
 * amount as text, and the shift's start and end dates, tagged with its buffer item kind.
 */
package pl.com.cydavan.stx.enums

class BufferLineShiftEndFinancialInformation : BufferLine() {

    /**
     * The constructor does not set this, so reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var amountMeaning: AmountMeaning
    var clerkNumber: Int
    var clerkShiftNumber: Int
    var paymentNumber: Int
    var currencyNumber: Int
    var amountInCurrency: String
    var startShiftDate: DateTimeType
    var endShiftDate: DateTimeType

    init {
        setKind(BufferItemKind.ShiftEndFinancialInformation)
        clerkNumber = -1
        clerkShiftNumber = -1
        paymentNumber = -1
        currencyNumber = -1
        amountInCurrency = ""
        startShiftDate = DateTimeType()
        endShiftDate = DateTimeType()
    }
}
