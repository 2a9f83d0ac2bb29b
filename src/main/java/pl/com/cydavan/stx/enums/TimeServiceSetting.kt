/*
 * Maps time-service settings to the characters 'A' through 'C'; getFromValue scans every constant
 * for a matching descriptor and throws a plain Exception for any other character.
 */
package pl.com.cydavan.stx.enums

enum class TimeServiceSetting {

    ServiceName('A'),
    CustomDataDescription1('B'),
    CustomDataDescription2('C');

    companion object {

        internal fun getFromValue(value: Char) : TimeServiceSetting {

            for ( setting in values() ) {
                if ( setting.descriptor == value ) {
                    return setting
                }
            }

            throw Exception("TimeServicesSetting UnKnown value")
        }
    }

    internal val descriptor: Char

    private constructor(descriptor: Char) {
        this.descriptor = descriptor
    }
}
