/*
 * Lists text alignment options coded 0 to 3, with None as 0.
 */
package pl.com.cydavan.stx.enums

enum class TextJustification(val value: Int) {
    None(0),
    Left(1),
    Center(2),
    Right(3)
}
