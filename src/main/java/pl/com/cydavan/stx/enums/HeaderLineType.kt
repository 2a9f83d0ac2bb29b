package pl.com.cydavan.stx.enums

/**
 * Kind of a header line; each HeaderLine subclass reports one of these.
 */
enum class HeaderLineType {
    /**
     * No device code is attached; kinds are told apart by name only.
     */
    NIP, Name, AddressPost, AddressCity, AddressStreet
}
