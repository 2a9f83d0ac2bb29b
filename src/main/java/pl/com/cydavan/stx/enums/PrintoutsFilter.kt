/*
 * Lists printout filters, each carrying its own integer code from 0 through 7.
 */
package pl.com.cydavan.stx.enums

enum class PrintoutsFilter(val value:Int){
    DailyReport(0),
    FiscalPrints(1),
    NotFiscal(2),
    CanceledReceipt(3),
    CanceledInvoice(4),
    ReceiptFromRange(5),
    InvoiceFromRange(6),
    AllPrintsFromRange(7),
}
