/*
 * Codes for clerk totals, 1 without package and 2 with; with the currency counters these fill
 * codes 1–10.
 */
package pl.com.cydavan.stx.enums

enum class ClerkCounterTotal(val value: Int) {
    WithPackage(2),
    WithoutPackage(1)
}
