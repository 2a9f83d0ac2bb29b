/*
 * Lists clerk-type permissions, each carrying a one-character code in stxNum, mostly consecutive
 * characters from ' ' upward with some gaps. getPermissionByDescriptyor turns a received character
 * back into a permission by scanning the entries, and throws CydavanDrException with code 1 when
 * no entry has that character.
 */
package pl.com.cydavan.stx.enums

import pl.com.cydavan.stx.exceptions.CydavanDrException

/**
 * stxNum is internal, so only this module reads the codes; each code must stay unique because the
 * lookup returns the first entry that matches.
 */
enum class ClerkKindPermission(internal val stxNum: Char) {
    Sale(' '),
    EndOfCurrentShiftReport('!') ,
    CurrentClerkStateReport('"'),
    PayIn('#'),
    PayOut('$'),
    ReportCollection('%'),
    ReceiptItemCancel('&'),
    ReceiptInvoiceCancel('\''),
    AnyDiscount('('),
    PredefinedDiscount(')'),
    AnySurcharge('*'),
    PredefinedSurcharge('+'),
    /**
     * '/' is declared before '.' here; lookup compares characters only, so declaration order does
     * not affect results.
     */
    AdmissionToTheFunction('/'),
    OpenDrawer('.'),
    ManagerMenu('0')	,
    ServiceMenu('1')	,
    DailyReport('2'),
    FinancialReport('3'),
    ClearDetailSaleReport('4'),
    DetailSaleReport('5'),
    ClearReturnPackageReport('6'),
    ReturnPackageReport('7'),
    ClearSaleByDepartmentReport('8'),
    SaleByDepartmentNumber('9'),
    EndOfShiftReport(':'),
    ClerkStateReport(';'),
    ClearAllClerksReport('@'),
    AllClerksReport('A'),
    CurrentHourReport('B'),
    LastHourReport('C'),
    PeriodicReport('F'),
    ArticleDefinitionReport('I'),
    ConfigurationReport('J'),
    ArticleDefinition('K'),
    PriceChange('L'),
    SalesmanChoose('M'),
    ChangeCurrency('N'),
    ChangeBasicCurrency('O'),
    ConfigurationMenu('P'),
    SettingsMenu('R'),
    ChangeClerk('S'),
    ChangeClerkType('T'),
    ChangeClock('U'),
    ChangeTax('V'),
    ChangeHWSettings('W'),
    EJReport('X'),
    ChangeEJSettings('Y'),
    UsbMenu('Z'),
    ReprintBill('['),
    CancelBill('\\'),
    Invoice('^'),
    AutoUpdate('_'),
    EJDisplay('`'),
    MPlatform('a'),
    SalesmanDefinition('b'),
    DiscountCardDefinition('c'),
    DiscountCardAdd('d');

    companion object {
        internal fun getPermissionByDescriptyor(num: Char): ClerkKindPermission {
            // Linear scan over all entries; values() builds a fresh array on each call, so every
            // lookup copies the entry list.
            for (permission in values()) {
                if (permission.stxNum == num) {
                    return permission
                }
            }
            // A character no entry uses, such as ',' or 'D', falls through the loop to here.
            throw CydavanDrException(1, "Unknown value $num")
        }
    }
}
