/*
 * Payment is coded 1 and change is coded 0.
 */
package pl.com.cydavan.stx.enums

enum class PaymentOrChange(val value: Int)
{
    //Wydać resztę
    Change(0),

    //Płatność
    Payment(1) ;
    
    companion object
    {
        // Any other code makes first throw NoSuchElementException.
        fun from(findValue: Int):PaymentOrChange = PaymentOrChange.values().first { findValue == it.value }
    }
}
