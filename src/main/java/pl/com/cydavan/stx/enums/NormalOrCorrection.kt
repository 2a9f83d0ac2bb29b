/*
 * A normal or correction flag, where normal is coded 1 and correction 0.
 */
package pl.com.cydavan.stx.enums

enum class NormalOrCorrection(val value: Int)
{
    Correction(0),
    Normal(1) ;
    companion object
    {
        // For any value other than 0 or 1, first throws NoSuchElementException.
        fun from(findValue: Int):NormalOrCorrection = NormalOrCorrection.values().first { findValue == it.value }
    }
}
