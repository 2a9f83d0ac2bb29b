/*
 * Names tax rate symbols A through G plus All, coded 0 to 7. It converts between the constants,
 * their codes, letter strings and characters.
 */
package pl.com.cydavan.stx.enums

enum class TaxRateSymbol(val value: Int) { //0 do 7
    All(0),
    A(1),
    B(2),
    C(3),
    D(4),
    E(5),
    F(6),
    G(7);
    /**
     * All yields no letter instead of its name, while A through G yield their single letter.
     */
    override fun toString(): String {
        return when (value) {
            1 -> "A"
            2 -> "B"
            3 -> "C"
            4 -> "D"
            5 -> "E"
            6 -> "F"
            7 -> "G"
            else -> ""
        }
    }

    /**
     * Mirrors toString as a Char, mapping All to a space.
     */
    fun toChar(): Char {
        return when (value) {
            1 -> 'A'
            2 -> 'B'
            3 -> 'C'
            4 -> 'D'
            5 -> 'E'
            6 -> 'F'
            7 -> 'G'
            else -> ' '
        }
    }

    companion object {
        /**
         * Throws NoSuchElementException for any code outside 0 to 7, because first finds no match.
         */
        fun from(findValue: Int): TaxRateSymbol =
                values().first { it.value == findValue }
        /**
         * Unlike the numeric lookup, this never throws: any string other than an uppercase A
         * through G, lowercase included, gives All.
         */
        fun from(char: String): TaxRateSymbol =
            when (char) {
                "A" -> A
                "B" -> B
                "C" -> C
                "D" -> D
                "E" -> E
                "F" -> F
                "G" -> G
                else -> All
            }
    }
}
