package pl.com.cydavan.stx.enums

/**
 * Extension forms of intToDouble and doubleToInt from Enums.kt (kept apart: beside them they
 * clash on the JVM).
 */
internal fun Int.intToDouble(afterComa: Int): Double = intToDouble(this, afterComa)

/**
 * Two digits after the decimal point are used when none are given.
 */
fun Double.doubleToInt(digitAfterComa: Int = 2): Int = doubleToInt(this, digitAfterComa)
