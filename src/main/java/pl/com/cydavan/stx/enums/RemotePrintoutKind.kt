/*
 * Names the kinds of remotely triggered printouts and reports, each with an integer code.
 */
package pl.com.cydavan.stx.enums

enum class RemotePrintoutKind(val value:Int){
    DailyFiscalPrint(1),
    /**
     * Code 2 is skipped, so the numbering runs 1, then 3 through 11.
     */
    ControlHeaderPrintout(3),
    DeviceStatusReport(4),
    TaxFinancialReport(5),
    ReportOfBlockedGoods(6),
    PermanentDescriptionReport(7),
    PrintEngineTest(8),
    VerificationReportOfTheChecksumOfTheDeviceWorkProgram(9),
    ShiftReport(10),
    HistoryOfElectronicCopy(11),
}
