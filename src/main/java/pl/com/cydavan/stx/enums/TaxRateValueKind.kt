/*
 * Tags a tax rate as released, unused or defined, each carrying a marker string.
 */
package pl.com.cydavan.stx.enums

enum class TaxRateValueKind (val string: String){
    Released("?"),
    Unused("="),
    Defined("");
}
