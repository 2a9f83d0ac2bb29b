package pl.com.cydavan.stx.enums

class PercentDiscountSurchargeKeyDefinition(keyNumber: KeyCode) : KeyDefinition(keyNumber)
{
    //Вид скидки/наценки
    var discountType=  KeyDefinitionDiscountType.Position
    
    //Скидка или наценка
    var discountOrSurcharge: DiscountOrSurcharge = DiscountOrSurcharge.Discount
    /**
     * Kept as text; the default "0.0" means no discount or surcharge.
     */
    var value=  "0.0"
    
 /**
  * Reports PercentDiscountSurcharge, as the class name says.
  */
 override val type=  KeyDefinitionType.PercentDiscountSurcharge
}
