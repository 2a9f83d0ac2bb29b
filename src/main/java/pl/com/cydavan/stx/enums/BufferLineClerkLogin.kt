/*
 * Buffer entry for a clerk login. The init block tags it as ClerkLogin, and the clerk and shift
 * numbers default to -1 until they are filled.
 */
package pl.com.cydavan.stx.enums

class BufferLineClerkLogin() : BufferLine() {

    var isEnteringPassWasInterrupted: Boolean = false

    var previousClerkNumber = -1

    var clerkShiftNumber = -1

    var loginClerkNumber = -1

    var bufferItemDate = DateTimeType()

    var clerkBits = ClerkLoginBits()

    var enteredPassword: String = ""

    init {
        kind = BufferItemKind.ClerkLogin
    }
}
