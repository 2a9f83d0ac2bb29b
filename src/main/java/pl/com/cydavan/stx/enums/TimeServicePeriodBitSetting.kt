/*
 * Holds a single time-service period bit setting, isActive, keyed by a space descriptor.
 */
package pl.com.cydavan.stx.enums

enum class TimeServicePeriodBitSetting(internal val descriptos: Char){
    isActive(' ');

    companion object {
        /**
         * Only a space resolves, and any other character throws Exception.
         */
        internal fun getFromValue(value: Char): TimeServicePeriodBitSetting {
            for (item in values()) {
                if (item.descriptos == value) return item
            }
            throw Exception("TimeServicePricingSettings UnKnown value")
        }
    }}
