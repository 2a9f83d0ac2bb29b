/*
 * The mode for applying a payment amount (set, add or subtract), coded 1 to 3.
 */
package pl.com.cydavan.stx.enums

enum class PaymentSetOrAddOrSubtract(val value: Int)
{
    Set(1),
    Add(2),
    Subtract(3);
    
}
