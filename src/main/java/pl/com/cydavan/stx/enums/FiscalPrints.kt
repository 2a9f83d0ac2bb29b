package pl.com.cydavan.stx.enums

/**
 * Numeric code per print kind: 0 for invoice, 1 for receipt.
 */
enum class FiscalPrints(val value: Int) {
    Invoice(0),// – wydruk faktury
    Receipt(1), // – wydruk paragonu
}
