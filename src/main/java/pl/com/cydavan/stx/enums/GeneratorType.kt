/*
 * Main carries code 1 and Additional code 0, so a value never equals its ordinal.
 */
package pl.com.cydavan.stx.enums

enum class GeneratorType(val value: Int) {
    Main(1),
    Additional(0),
}
