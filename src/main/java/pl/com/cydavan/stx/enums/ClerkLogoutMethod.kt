/*
 * Lists six reasons a clerk was logged out, coded 1–6; fromValue scans them to turn a received
 * code back into the enum.
 */
package pl.com.cydavan.stx.enums

enum class ClerkLogoutMethod(val value: Int) {
    AfterReceipt(1),
    AfterClerkCloseShiftReport(2),
    AfterCloseShiftFromPC(3),
    CashRegisterPowerOff(4),
    ByClerkFromMenu(5),
    AfterSetTime(6);

    companion object {
        /**
         * Example: 3 returns AfterCloseShiftFromPC, while 7 finds no match and reaches the throw
         * below.
         */
        fun fromValue(value: Int): ClerkLogoutMethod {
            for (method in values()) {
                if (method.value == value) {
                    return method
                }
            }

            // Any other value, including 0, throws a plain Exception rather than CydavanDrException.
            throw Exception("Unknown value")
        }
    }
}
