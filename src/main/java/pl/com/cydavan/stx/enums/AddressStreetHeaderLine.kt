/*
 * Street address header line typed AddressStreet; the constructor's apartmentNumber is stored as
 * placeNumber.
 */
package pl.com.cydavan.stx.enums

class AddressStreetHeaderLine(var street: String, var houseNumber: String, apartmentNumber: String) : HeaderLine() {

    override val type = HeaderLineType.AddressStreet

    var placeNumber: String

    init {
        this.placeNumber = apartmentNumber
    }
}
