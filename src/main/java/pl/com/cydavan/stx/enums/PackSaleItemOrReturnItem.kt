/*
 * A sale or return marker used on package items, where sale is coded 1 and return 0.
 */
package pl.com.cydavan.stx.enums

enum class PackSaleItemOrReturnItem(val value: Int)
{
    Return(0),
    Sale(1) ;

}
