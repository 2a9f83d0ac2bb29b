/*
 * Names device quantity counters, each tied to an integer code starting at 1. Any lookup by code
 * has to allow for gaps in the numbering.
 */
package pl.com.cydavan.stx.enums

enum class QuantityCounterKind(val value:Int){
    DailyReceipt            (1),
    DailyCanceledReceipt    (2),
    DailyInvoice            (3),
    DailyCanceledInvoice    (4),
    GrandTotalInvoice       (5),
    DailyReports            (6),
    FreeDailyReports        (7),
    RAMReset                (8),
    TaxRateChanges          (9),
    Prints                  (10),
    NumberOfChangesInArticlesDataBase(11),
    UsedPositionsInArticleDataBase(12),
    FreePositionsInDataBase(13),
    NumberOfBlockedArticles (14),
    /**
     * Codes jump from 14 to 19 here, so 15 to 18 have no constant.
     */
    EventCounter            (19),
    NonfiscalDocuments      (20),
    CertificateChange       (21),
}
