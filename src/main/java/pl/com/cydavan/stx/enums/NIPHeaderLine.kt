/*
 * A header line carrying a NIP string; its type is always HeaderLineType.NIP.
 */
package pl.com.cydavan.stx.enums

class NIPHeaderLine(var NIP:String): HeaderLine() {
    override val type: HeaderLineType get() {
        return  HeaderLineType.NIP
    }
}
