/*
 * Key definition whose type is always ValueDiscountSurcharge; its mutable value, direction and
 * discount type start as 0, Discount and Position.
 */
package pl.com.cydavan.stx.enums

class ValueDiscountSurchargeKeyDefinition : KeyDefinition {

    constructor(keyNumber: KeyCode) : super(keyNumber)

    override val type: KeyDefinitionType
        get() {
            return KeyDefinitionType.ValueDiscountSurcharge
        }

    var value = 0

    var discountOrSurcharge = DiscountOrSurcharge.Discount

    var discountType = KeyDefinitionDiscountType.Position
}
