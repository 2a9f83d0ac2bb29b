/*
 * Selects how a subtotal is output: 0 for both, 1 for display, 2 for print. The ordinal therefore
 * differs from the code.
 */
package pl.com.cydavan.stx.enums

enum class SubtotalPrintKind(val value:Int) {
    PrintAndDisplay(0),
    Print(2),
    Display(1),
}
