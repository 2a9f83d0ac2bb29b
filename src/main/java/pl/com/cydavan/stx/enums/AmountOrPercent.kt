/*
 * Marks whether a value is an amount (0) or a percent (1).
 */
package pl.com.cydavan.stx.enums

enum class AmountOrPercent(val value: Int) {
    Amount(0), Percent(1);
}
