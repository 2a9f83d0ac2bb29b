package pl.com.cydavan.stx.enums

//Typ Raportu
enum class PeriodicReportKind(val value: Int)
{
    //Szczegółowy raport okresowy
    Detailed(1),
    
    //Skrócony raport okresowy
    Shortened( 3),
    
    //Raport sum kontrolnych
    Checksums(4) ;
    
    companion object
    {
        // Values are 1, 3 and 4; passing 2 throws NoSuchElementException.
        fun from(findValue: Int):PeriodicReportKind = PeriodicReportKind.values().first { findValue == it.value }
    }
}
