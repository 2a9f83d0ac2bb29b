/*
 * Printer error with a code, message and description; the two-argument constructor copies message
 * into description, while the no-argument one yields code 0 and empty texts.
 */
package pl.com.cydavan.stx.exceptions

        class PrinterException : Exception {

            constructor() : this(0, "")

            constructor(errorNumber: Int, message: String) : super(message) {
                this.errorNumber = errorNumber
                this.message = message
                this.description = message
            }

            var errorNumber: Int = 0
            override var message: String = ""

            var description: String = ""
        }
