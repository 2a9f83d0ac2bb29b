/*
 * Base for header lines: each subclass fixes the type, while the three formatting flags stay
 * mutable and start false.
 */
package pl.com.cydavan.stx.enums

abstract class HeaderLine {
    abstract val type: HeaderLineType

    var fontWide: Boolean = false
    var fontHight: Boolean = false
    var centerText: Boolean = false
}
