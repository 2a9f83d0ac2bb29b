/*
 * Start, line and end markers, which toChar maps to 'K', 'L' and 'M'.
 */
package pl.com.cydavan.stx.enums

enum class ArticleDataBasePrints(val value: Int) {
    Start(0), Line(1), End(2);

    fun toChar(): Char {
        return when (this.value) {
            0 -> 'K'
            1 -> 'L'
            2 -> 'M'
            else -> ' '
        }
    }
}
