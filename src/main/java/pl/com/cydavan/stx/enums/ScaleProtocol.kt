/*
 * Lists the supported scale communication protocols with integer codes 0 to 6, and converts a code
 * back to its protocol.
 */
package pl.com.cydavan.stx.enums

enum class ScaleProtocol(internal val value: Int) {
    CydavanPrimaOrPrimaK(0),
    AngelAP115xxPODST(1),
    AngelAP115xxROZSZ(2),
    Aster1200(3),
    Aster9600(4),
    Turkus(5),
    Medesa(6),
    ;
    companion object {
        /**
         * Returns the constant whose code equals value, so 3 gives Aster1200. Any other number
         * throws.
         */
        internal fun getFromValue(value: Int): ScaleProtocol {
            for (item in values()) {
                if (item.value == value) return item
            }
            throw Exception("ScaleProtocol UnKnown value")
        }
    }
}
