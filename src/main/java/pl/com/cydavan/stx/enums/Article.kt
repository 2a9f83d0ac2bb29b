/*
 * Article record. The secondary constructor fills the PLU number, name and tax rate, and every
 * nullable property stays null until it is set.
 */
package pl.com.cydavan.stx.enums

class Article() {

    constructor(pluNumber: Int, name: String, taxRate: TaxRateSymbol) : this() {
        this.pluNumber = pluNumber
        this.name = name
        this.taxRate = taxRate
    }

    var pluNumber: Int = 0

    var name: String = ""

    /**
     * With the no-argument constructor, the tax rate starts as TaxRateSymbol.All, and the name
     * starts empty.
     */
    var taxRate: TaxRateSymbol = TaxRateSymbol.All

    var saleBlock: Boolean? = null

    var unitNumber: Int? = null

    var groupNumber: Int? = null

    var allowFreePrice: Boolean? = null

    var onHandyList: Boolean? = null

    var discountSurchargeBlock: Boolean? = null

    var isPack: Boolean? = null

    var price: Int? = null

    var quantityPrecision: Int? = null

    var barkode: String? = null

    var linkPlu: Int? = null

    var lastSaleDataTime: String? = null

    var scaleNumber: Int? = null
}
