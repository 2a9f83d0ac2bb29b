/*
 * Ties the single pricing bit setting to a space character; getFromValue checks each constant's
 * descriptor and throws a plain Exception for any other character.
 */
package pl.com.cydavan.stx.enums

enum class TimeServicePricingBitSetting {

    RecalculateWhenPeroidChange(' ');

    companion object {

        internal fun getFromValue(value: Char) : TimeServicePricingBitSetting {

            for ( setting in values() ) {
                if ( setting.descriptor == value ) {
                    return setting
                }
            }

            throw Exception("TimeServicePricingBitSetting UnKnown value")
        }
    }

    internal val descriptor: Char

    private constructor(descriptor: Char) {
        this.descriptor = descriptor
    }
}
