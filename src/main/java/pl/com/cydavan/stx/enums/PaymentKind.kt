package pl.com.cydavan.stx.enums

import pl.com.cydavan.stx.exceptions.CydavanDrException

//Payment type

enum class PaymentKind(val value: Int)
{
    //gotówka
    Cash(1),
    
    //karta kredytowa
    Card(2),
    
    //Waluta obca
    ForeignCurrency(3),
    
    //Talon
    Bon(4),
    
    //Czek
    Check(5),
    
    //kredyt
    Credit(6),
    
    //Przelew
    Transfer(7),
    
    //Kupon
    Voucher(8),
    
    //Płatność mobilna
    MobilePayment(9),
    
    //Inne
    Other(10);
    
    companion object
    {
        // Values run 1 to 10; unmatched numbers raise CydavanDrException with code 1 instead of a
        // generic exception.
        internal fun fromValue(num: Int) : PaymentKind
        {
            for (item  in  PaymentKind.values())
                if(item.value == num) return  item;
            
            throw CydavanDrException(1, "unknown value");
        }
    }
}
