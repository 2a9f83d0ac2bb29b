/*
 * Maps each time-service period setting to its string descriptor and back; getFromValue scans
 * every constant and returns the first whose descriptor equals the given string exactly.
 */
package pl.com.cydavan.stx.enums

enum class TimeServicePeriodSetting {

    PeriodName("A"),
    PeriodBegin("B"),
    PeriodEnd("C"),
    IsActiveInMonday("D "),
    IsActiveInTuesday("D!"),
    IsActiveInWednesday("D\""),
    IsActiveInThursday("D#"),
    IsActiveInFriday("D$"),
    IsActiveInSaturday("D%"),
    IsActiveInSunday("D&"),
    TimeUnit("E"),
    Unit("F"),
    Repeats("G"),
    Price("H");

    companion object {

        /**
         * Weekday descriptors are two characters long, so a one-character "D" matches nothing and
         * throws a plain Exception.
         */
        internal fun getFromValue(value: String) : TimeServicePeriodSetting {

            for ( setting in values() ) {
                if ( setting.descriptos == value ) {
                    return setting
                }
            }

            throw Exception("TimeServicePricingSettings UnKnown value")
        }
    }

    internal val descriptos: String

    private constructor(descriptos: String) {
        this.descriptos = descriptos
    }
}
