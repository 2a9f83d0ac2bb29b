/*
 * Discount or surcharge flag, coded as 1 or 0.
 */
package pl.com.cydavan.stx.enums

enum class DiscountOrSurcharge(internal val value: Int) {
    Discount(1),
    Surcharge(0);

    companion object {
        internal fun getFromValue(value: Int): DiscountOrSurcharge {
            // Any value other than 1 gives Surcharge, not only 0.
            if (value == 1) return Discount
            return Surcharge
        }
    }
}
