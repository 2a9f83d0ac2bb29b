package pl.com.cydavan.stx.enums

/**
 * Kind of a key definition; each KeyDefinition subclass reports one of these.
 */
enum class KeyDefinitionType {
    /**
     * Value and percent discounts each share one kind with the matching surcharge.
     */
    FastSale, Function, Payment, PaymentInForeignCurrency, ValueDiscountSurcharge, PercentDiscountSurcharge
}
