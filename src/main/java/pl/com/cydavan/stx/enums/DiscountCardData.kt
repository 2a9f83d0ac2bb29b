/*
 * Describes a discount card definition, with index positions used for its date and discount.
 */
package pl.com.cydavan.stx.enums

class DiscountCardData(
        var number: Int,
        var definitionIndex: Int,
        var definition: String,
        var dateIndex: Int,
        var dateLength: Int,
        var discountIndex: Int) {
    var EANCheckSumEnable: Boolean = false
    /**
     * Ten entries, each starting as "0".
     */
    var discountTableArray: Array<String> = Array(10, { "0" })

    /**
     * Sets every index to -1 and the definition to empty text.
     */
    constructor() : this(-1, -1, "", -1, -1, -1)
}
