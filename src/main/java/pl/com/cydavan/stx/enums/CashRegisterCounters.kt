/*
 * Holds one counter entry: an integer amount, a PLU number and a quantity kept as text.
 */
package pl.com.cydavan.stx.enums

class CashRegisterCounters {
    var amount: Int = 0
    var pluNumber: Int = 0
    var quantity: String = ""
}
