package pl.com.cydavan.stx.enums

/**
 * Kind of a receipt buffer line; each BufferLine subclass fixes its own.
 */
enum class BufferItemKind {
    /**
     * BufferLine starts every line as ReceiptLine until a subclass sets its own kind.
     */
    ReceiptLine, ReceiptDiscountByDiscountCard, PaymentInReceipt, PayInOrOutOrInitial,
    ShiftEndFinancialInformation, ShiftEndStaticInformation1, ShiftEndStaticInformation2,
    ShiftEndStaticInformation3, ClerkLogin, ClerkLogout, ConfirmReadMessage, SendMessage,
    InvoiceDiscountByDiscountCard, PaymentInInvoice
}
