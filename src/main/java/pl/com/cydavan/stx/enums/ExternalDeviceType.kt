/*
 * Numbers the external device kinds from 2 to 12; getFromValue checks each entry in turn and
 * throws a plain Exception for any other code, such as 0 or 1.
 */
package pl.com.cydavan.stx.enums

enum class ExternalDeviceType(internal val value: Int) {
    Multiplexer(2),
    Scale(3),
    Keyboard(4),
    Screen(5),
    OrderPrinter(6),
    Scaner(7),
    Drawer(8),
    PC(9),
    Terminal(10),
    EXT(11),
    ReceiptMonitor(12);

    companion object {
        internal fun getFromValue(value: Int): ExternalDeviceType {
            for (s in values()) if (s.value == value) return s
            throw Exception("External device type UnKnown value")
        }
    }
}
