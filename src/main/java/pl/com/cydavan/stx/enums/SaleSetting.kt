/*
 * Maps sale parameter settings to letter descriptors and resolves a setting from its letter.
 */
package pl.com.cydavan.stx.enums

enum class SaleSetting (internal val fieldDes: Char) {
    MaxDiscount('A'),
    MaxSurcharge('B'),
    MaxReceiptTotal('C'),
    EquivalentExchangeRate('D'),
    BarcodeLengh('E'),
    MaxDrawerTotal('F'),
    BarcodeLeadingChar('G'),
    BarcodeTrailingChar('I'),
    LogoutTime('J');

    companion object {
        /**
         * Uses a linear search and throws Exception for any letter without a constant.
         */
        internal fun getFromValue(des: Char): SaleSetting {
            for (type in values()) {
                if (type.fieldDes == des) return type
            }
            throw Exception("undefinded descriptor")
        }
    }

}
