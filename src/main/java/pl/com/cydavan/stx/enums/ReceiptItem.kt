/*
 * Holds one receipt line in mutable fields. A secondary constructor sets every field by name, each
 * with a default, and a copy constructor duplicates another item field by field.
 */
package pl.com.cydavan.stx.enums

class ReceiptItem () {
    var name: String = ""
    var price: Int = 0
    var quantity:Int = 0
    var quantityDecimalPoint:Int = 0
    /**
     * Defaults to All, whose toString gives no letter and whose toChar gives a space.
     */
    var taxRate: TaxRateSymbol = TaxRateSymbol.All
    var unit: String = ""
    var value: Int = 0
    var description: Array<String> = arrayOf()

    /**
     * The parameter order differs from the field order: taxRate comes second, and decimalPoint
     * fills quantityDecimalPoint.
     */
    constructor(
        name: String = "",
        taxRate: TaxRateSymbol = TaxRateSymbol.All,
        price: Int = 0,
        quantity:Int = 0,
        decimalPoint:Int = 0,
        unit: String = "",
        value: Int = 0,
        description: Array<String> = arrayOf(),
    ): this() {
        this.name = name
        this.price = price
        this.quantity = quantity
        this.quantityDecimalPoint = decimalPoint
        this.taxRate = taxRate
        this.unit = unit
        this.value = value
        this.description = description
    }

    constructor(item: ReceiptItem): this() {
        name = item.name
        price = item.price
        quantity = item.quantity
        quantityDecimalPoint = item.quantityDecimalPoint
        taxRate = item.taxRate
        unit = item.unit
        value = item.value
        // This assigns the same array reference, so both items share one description array, and
        // changing an element through either item shows in the other.
        description = item.description
    }
}
