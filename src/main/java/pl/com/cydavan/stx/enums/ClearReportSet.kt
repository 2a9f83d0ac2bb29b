/*
 * Five flags, each false by default, marking which reports are cleared; ClerkKind keeps one as
 * clearReportSet.
 */
package pl.com.cydavan.stx.enums

class ClearReportSet {
    var dailyReport: Boolean = false
    var detailedSale: Boolean = false
    var saleByDepartment: Boolean = false
    var returnPackage: Boolean = false
    var endOfCurrencyShift: Boolean = false
}
