package pl.com.cydavan.stx.enums

/**
 * 	Department Data
 * 	Holds department data: number, name, discount and surcharge limits
 * 	and the discount/surcharge block and order printer flags.
 */
class DepartmentData(var number: Int, var name: String) {
    var maxDiscount: String? = null
    var maxSurcharge: String? = null
    /**
     * The flags stay null until set, which differs from false; the limits are kept as text.
     */
    var isDiscountSurchargeBlock: Boolean? = null
    var isOrderPrinter: Boolean? = null


}
