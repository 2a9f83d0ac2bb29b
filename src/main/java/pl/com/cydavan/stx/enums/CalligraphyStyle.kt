/*
 * Lists four print size styles with codes 0–3; toChar maps each code to a letter, so
 * EnlargedHeight (2) gives 'C'.
 */
package pl.com.cydavan.stx.enums

enum class CalligraphyStyle(val value: Int) {
    Normal(0),
    EnlargedWidth(1),
    EnlargedHeight(2),
    EnlargedWidthAndHeight(3);

    fun toChar(): Char {
        when (value) {
            0 -> return 'A'
            1 -> return 'B'
            2 -> return 'C'
            3 -> return 'D'
            else -> return ' '
        }
    }
}
