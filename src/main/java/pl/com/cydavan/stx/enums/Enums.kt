/*
 * Converts between integers holding fixed-point values and Doubles, given how many digits follow
 * the decimal point.
 */
package pl.com.cydavan.stx.enums

import pl.com.cydavan.stx.exceptions.CydavanDrException
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Puts a point afterComa digits from the right, so 1234 with 2 gives 12.34 and 5 with 2 gives
 * 0.05; parse failures become CydavanDrException with code 0.
 */
internal fun intToDouble(valueToConvert: Int, afterComa: Int): Double {
    var stringValue = valueToConvert.toString()
    var result: Double
    try {
        // pad with leading zeros so there is at least one digit before the point
        while (stringValue.length <= afterComa) {
            stringValue = "0$stringValue"
        }
        stringValue = stringValue.substring(0, stringValue.length - afterComa) +
                "." + stringValue.substring(stringValue.length - afterComa)
        result = stringValue.toDouble()
        return result;
    } catch (ex: Exception) {
        throw CydavanDrException(0, stringValue + " " + afterComa.toString())
    }


}

/**
 * Scales by ten to the power digitAfterComa and rounds, so 12.34 gives 1234 despite float error;
 * NaN throws.
 */
fun doubleToInt(value: Double, digitAfterComa: Int = 2): Int {
    return (value * 10.0.pow(digitAfterComa)).roundToInt()
}
