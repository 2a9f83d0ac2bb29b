/*
 * Describes a clerk type: number and name, (permission, granted) pairs, discount and surcharge
 * limits with predefined value and percent lists, and report clear and no-clear sets.
 */
package pl.com.cydavan.stx.enums

class ClerkKind(var number: Int = -1, var name: String = "") {

    var permisions: Array<Pair<ClerkKindPermission, Boolean>>? = null
    var maxDiscount: String = ""
    var maxSurcharge: String = ""
    var definedValueDiscount: Array<String>? = null
    var definedPercentDiscount: Array<String>? = null
    var definedValueSurcharge: Array<String>? = null
    var definedPercentSurcharge: Array<String>? = null
    var notClearReportSet: NoClearReportSet = NoClearReportSet()
    var clearReportSet: ClearReportSet = ClearReportSet()
}
