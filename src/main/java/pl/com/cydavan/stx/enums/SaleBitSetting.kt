/*
 * Maps sale bit settings to single descriptor characters, which run consecutively from space up to
 * apostrophe. It also looks a setting up from its character.
 */
package pl.com.cydavan.stx.enums

enum class SaleBitSetting(internal val fieldDes: Char) {
    ChangeInLastCurrency(' '),
    PMEquiwalent('!'),
    VerificationBarcodeCHeckDigit('"'),
    PriceIsChangeable('#'),
    RequileEnterPaymentVale('$'),
    ExtraDiscountSurcharge('%'),
    BlockKeyboardAfterReceipr('&'),
    LogoutAfterReceipt('\'');

    companion object {
        /**
         * Scans the constants in declaration order and returns the first whose descriptor matches.
         * An unknown character throws a plain Exception.
         */
        internal fun getFromValue(des: Char): SaleBitSetting {
            for (type in values()) {
                if (type.fieldDes == des) return type
            }
            throw Exception("undefinded descriptor")
        }
    }
}
