/*
 * Holds the fields of one pay-in, pay-out or initial amount entry, and tags it with its buffer
 * item kind when it is built.
 */
package pl.com.cydavan.stx.enums

class BufferLinePayInOrOutOrInitial : BufferLine() {

    /**
     * The constructor leaves this unset, so reading it before a caller assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var amountMeaning: AmountMeaning
    var clerkNumber: Int
    var clerkShiftNumber: Int
    var paymentNumber: Int
    var currencyNumber: Int
    var amountInCurrency: String
    var bufferItemDate: DateTimeType

    init {
        setKind(BufferItemKind.PayInOrOutOrInitial)
        clerkNumber = -1
        clerkShiftNumber = -1
        paymentNumber = -1
        currencyNumber = -1
        amountInCurrency = ""
        bufferItemDate = DateTimeType()
    }
}
