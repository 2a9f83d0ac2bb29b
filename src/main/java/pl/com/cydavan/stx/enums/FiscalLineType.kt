package pl.com.cydavan.stx.enums

/**
 * Type of a fiscal line in the receipt buffer; value is the device's line code.
 */
enum class FiscalLineType(val value: Int) {
    /**
     * Codes are not contiguous and differ from ordinals (CorrectionInReceipt is ordinal 1 and code
     * 10), so look lines up by value.
     */
    SellOrReturnPackageInReceipt(1),
    CorrectionInReceipt(10),
    SellOrPackageReturnInCanceledReceipt(11),
    CorrectedPositionInCanceledReceipt(12),
    SellOrReturnPackageInInvoice(18),
    CorrectionInInvoice(19),
    SellOrPackageReturnInCanceledInvoice(20),
    CorrectedPositionInCanceledInvoice(21)
}
