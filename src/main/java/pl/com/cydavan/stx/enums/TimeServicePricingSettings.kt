/*
 * Maps pricing settings to the characters 'A' and 'B'; getFromValue returns the constant whose
 * descriptor equals the given character and throws a plain Exception for anything else.
 */
package pl.com.cydavan.stx.enums

enum class TimeServicePricingSettings {

    PricingName('A'),
    PricingPluName('B');

    companion object {

        internal fun getFromValue(value: Char) : TimeServicePricingSettings {

            for ( setting in values() ) {
                if ( setting.descriptor == value ) {
                    return setting
                }
            }

            throw Exception("TimeServicePricingSettings UnKnown value")
        }
    }

    internal val descriptor: Char

    private constructor(descriptor: Char) {
        this.descriptor = descriptor
    }
}
