/*
 * Header line holding a location and postal code, typed AddressCity.
 */
package pl.com.cydavan.stx.enums

class AddressCityHeaderLine(var location: String, var postalCode: String) : HeaderLine() {


    override val type: HeaderLineType get() = HeaderLineType.AddressCity

}
