/*
 * Converts between fixed-point integers and decimals: an Int with a given number of implied
 * fractional digits becomes a dotted string or a Double, and doubleToInt scales a Double back up
 * and rounds it to the nearest Int.
 */
package pl.com.cydavan.stx.stxcomponents

import kotlin.math.pow
import kotlin.math.roundToInt
import pl.com.cydavan.stx.exceptions.CydavanDrException

class Converter {

    companion object {
        open fun intToDoubleString(value: Int, digitAfterComa: Int) : String {

            var valueString = value.toString()

            try {
                // pad with leading zeros so at least one digit stays before the decimal point
                while ( valueString.length - (if (value < 0) 1 else 0) <= digitAfterComa ) {
                    valueString = if (value < 0) "-0" + valueString.substring(1) else "0" + valueString
                }

                // With value -5 and two digits, the loop yields "-005", which splits into "-0" and
                // "05", giving "-0.05".
                return StringBuilder().append(valueString.substring(0, valueString.length - digitAfterComa)).append(".").append(valueString.substring(valueString.length - digitAfterComa)).toString()
            }
            catch (ex: Exception) {
                // Any failure is rethrown with code 0 and the partly padded string.
                throw CydavanDrException(0, valueString + " " + digitAfterComa.toString())
            }
        }

        open fun intToDouble(value: Int, digitAfterComa: Int) : Double {

            return intToDoubleString(value, digitAfterComa).toDouble()
        }

        open fun doubleToInt(value: Double, digitAfterComa: Int = 2) : Int {

            return (value * 10.0.pow(digitAfterComa)).roundToInt()
        }
    }
}
