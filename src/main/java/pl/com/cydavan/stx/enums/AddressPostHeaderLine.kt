package pl.com.cydavan.stx.enums

/**
 * Header line holding the post office name of an address.
 */
class AddressPostHeaderLine(var postOffice: String) : HeaderLine() {

    override fun getType(): HeaderLineType = HeaderLineType.AddressPost
}
