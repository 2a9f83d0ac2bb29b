/*
 * Header line holding a post office name, reporting type AddressPost.
 */
package pl.com.cydavan.stx.enums

class AddressPostHeaderLine(var postOffice: String) : HeaderLine() {

    override val type: HeaderLineType get() = HeaderLineType.AddressPost
}
