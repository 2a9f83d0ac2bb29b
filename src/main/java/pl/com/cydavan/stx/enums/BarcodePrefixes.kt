/*
 * Holds two parallel five-slot string arrays, quality and value.
 */
package pl.com.cydavan.stx.enums

class BarcodePrefixes {
    var quality = arrayOf("", "", "", "", "")
    var value = arrayOf("", "", "", "", "")
}
