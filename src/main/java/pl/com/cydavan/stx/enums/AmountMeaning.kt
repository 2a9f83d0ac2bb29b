/*
 * Meaning of a cash amount, with pay out, pay in, initial and closing coded 0 to 3.
 */
package pl.com.cydavan.stx.enums

enum class AmountMeaning(val value: Int) {
    PayOut(0), PayIn(1), InitialAmount(2), ClosingAmount(3);

    companion object {
        fun fromValue(value: Int): AmountMeaning {
            for (m: AmountMeaning in AmountMeaning.values()) {
                if (m.value == value)
                    return m
            }
            // fromValue scans every entry in turn, and any code outside 0 to 3 ends here with a
            // plain Exception.
            throw Exception("Unknown value")
        }
    }
}
