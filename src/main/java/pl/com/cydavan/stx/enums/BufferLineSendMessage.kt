/*
 * Holds one message fragment with its clerk number, date and fragment number, tagged with its
 * buffer item kind.
 */
package pl.com.cydavan.stx.enums

class BufferLineSendMessage : BufferLine() {

    var clerkNumber: Int
    var bufferItemDate: DateTimeType
    var fragmentNumber: Int
    var message: String

    init {
        setKind(BufferItemKind.SendMessage)
        clerkNumber = -1
        bufferItemDate = DateTimeType()
        fragmentNumber = -1
        message = ""
    }
}
