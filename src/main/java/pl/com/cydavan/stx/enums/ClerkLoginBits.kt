/*
 * Six login status flags, false by default: wrong or special password, cancelled login, shift
 * opened at login, reader-entered password.
 */
package pl.com.cydavan.stx.enums

class ClerkLoginBits {
    var isPasswordIncorect: Boolean = false
    var isCancelLoginOrInitialAmount: Boolean = false
    var isSpecialPassword: Boolean = false
    var isCashierShiftOpenedDuringLogin: Boolean = false
    var isPassEnteredFromReaderInSaleModeOrInLoginFunction: Boolean = false
    var isPassEnteredFromReaderInSaleMode: Boolean = false
}
