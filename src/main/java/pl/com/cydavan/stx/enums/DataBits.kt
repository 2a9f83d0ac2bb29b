/*
 * Maps serial data-bit counts of 5 to 8 to enum entries and back.
 */
package pl.com.cydavan.stx.enums

enum class DataBits(internal val value: Int) {
    Five(5),
    Six(6),
    Seven(7),
    Eight(8);

    companion object {
        /**
         * Searches the entries one by one; any value outside 5 to 8 throws a generic Exception.
         */
        internal fun getFromValue(value: Int): DataBits {
            for (it in DataBits.values()) {
                if (it.value == value) return it
            }
            throw ( Exception("DataBits UnKnown value") )

        }
    }
}
