/*
 * Holds shared price settings: a comma separator and a precision of two.
 */
package pl.com.cydavan.tools

class Constants {
    companion object {
        val priceSeparator = ","
        val pricePrecision = 2
    }
}
