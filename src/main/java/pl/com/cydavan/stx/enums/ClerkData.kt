/*
 * Holds one clerk's record: shift-open flag, number, name, password and kindNumber, with both
 * numbers defaulting to -1.
 */
package pl.com.cydavan.stx.enums

class ClerkData {
    var isShiftOpen: Boolean = false
    var number: Int = -1
    var name: String = ""
    var password: String = ""
    var kindNumber: Int = -1
}
