/*
 * Exception that carries a numeric error code along with its message. The one-argument form uses
 * an empty message.
 */
package pl.com.cydavan.stx.stxcomponents.exceptions

class ParserExceptions(var errorNumber: Int, var description: String):Exception(description) {
    constructor(errorNumber: Int) : this(errorNumber, "")
}
