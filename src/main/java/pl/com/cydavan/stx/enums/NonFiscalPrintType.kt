package pl.com.cydavan.stx.enums

// operation type - char sOperationType declares the type of operation being performed:
//            	          'K' if the command is the first in a series + 'K' в случае первой строки печати связного нефиск. документа;
//                	      'N' if the command is proceeded by others + 'N' в случае промежуточной строки связного нефиск. документа;
//                	      'M' if the command is the last in a series + 'M' в случае последней строки нефиск. связного документа;
enum class NonFiscalPrintType(val value: Int)
{
    Start(0),
    Line(1),
    End(2) ;
    
    /**
     * Maps value to the one-letter operation code: 0 gives 'K', 1 gives 'N', 2 gives 'M'; any
     * other value yields a space.
     */
    fun toChar():Char
    {
        val ret=when (value)
        {
            0->  'K'
            1->  'N'
            2->  'M'
            else->' '
         }
        return  ret
     }
    
}
