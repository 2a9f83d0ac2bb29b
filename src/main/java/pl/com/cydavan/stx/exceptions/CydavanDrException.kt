/*
 * Exception pairing a numeric error code with its message, both mutable; Converter throws it with
 * code 0.
 */
package pl.com.cydavan.stx.exceptions

        class CydavanDrException : Exception {

            constructor(errorNumber: Int, message: String) : super(message) {
                this.errorNumber = errorNumber
                this.message = message
            }

            var errorNumber: Int = 0
            override var message: String = ""
        }
