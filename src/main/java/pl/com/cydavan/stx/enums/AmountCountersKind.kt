/*
 * Kinds of amount counter, each with a fixed integer value; the eight entries are numbered 1
 * through 8 in declaration order.
 */
package pl.com.cydavan.stx.enums

enum class AmountCountersKind(val value: Int) {
    CountersForReceiptFromLastDailyReport(1), CountersForInvoiceFromLastDailyReport(2),
    CountersForOpenReceiptOrInvoice(3), CountersForReceiptAndInvoiceFromFiscalizationOrRegisterCurrencyChange(4),
    CanceledReceiptValueFromLastDailyReport(5), CanceledInvoiceValueFromLastDailyReport(6),
    PaymentValueFromLastDailyReport(7), CountersSubjectToDiscountOrSurcharge(8);
}
