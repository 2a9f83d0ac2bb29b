package pl.com.cydavan.stx.enums

/**
 * Clerk counters of fiscal printouts, read from counter group 11.
 */
enum class ClerkCounterFiscalPrintout {
    /**
     * These counters carry no device number; only their name and order tell them apart.
     */
    NumberOfReceiptsIssued, NumberOfReceiptsCanceled, NumberOfInvoiceIssued
}
