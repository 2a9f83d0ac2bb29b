package pl.com.cydavan.stx.enums

/**
 * NIP is stored as given, with no format or length check.
 */
class NIPHeaderLine(var NIP:String): HeaderLine() {
    override fun getType(): HeaderLineType {
        return  HeaderLineType.NIP
    }
}
