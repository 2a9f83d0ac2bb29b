/*
 * Names serial stop-bit settings and resolves one from its integer code.
 */
package pl.com.cydavan.stx.enums

enum class StopBits(internal val value: Int) {
    One(1),
    Two(2),
    OneAndHalf(3);
    companion object {
        /**
         * Any code other than 1, 2 or 3 throws Exception.
         */
        internal fun getFromValue(value: Int): StopBits {
            for (item in values()) {
                if (item.value == value) return item
            }
            throw Exception("StopBits UnKnown value")
        }
    }
}
