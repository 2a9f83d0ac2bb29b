/*
 * Maps discount scope codes 1 to 3 to entries, with getFromValue looking entries up by code.
 */
package pl.com.cydavan.stx.enums

enum class KeyDefinitionDiscountType(internal val value: Int)
{
    Position(1),
    Receipt( 2),
    PositionOrReceipt(3) ;

    companion object
    {
        internal fun getFromValue(value:Int): KeyDefinitionDiscountType{
            for (item  in  KeyDefinitionDiscountType.values())
                if(item.value == value) return  item;

            // Any code outside 1 to 3, such as 0 or 4, ends the scan here with a generic
            // Exception.
            throw Exception("błędna wartość")
        }
    }
}
