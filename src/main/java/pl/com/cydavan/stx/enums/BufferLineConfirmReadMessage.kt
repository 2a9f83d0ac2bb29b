/*
 * Buffer entry confirming a message was read, tagged ConfirmReadMessage; clerk and message IDs
 * default to -1.
 */
package pl.com.cydavan.stx.enums

class BufferLineConfirmReadMessage() : BufferLine() {

    var clerkNumber: Int = -1

    var bufferItemDate: DateTimeType = DateTimeType()

    var messageID = -1

    init {
        kind = BufferItemKind.ConfirmReadMessage
    }
}
