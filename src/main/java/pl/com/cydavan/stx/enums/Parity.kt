/*
 * Serial parity options coded 1 to 5; getFromValue turns a stored code back into its entry.
 */
package pl.com.cydavan.stx.enums

enum class Parity(internal val value: Int)
{
    //Отсутствует
    NoParity(1),

    //parzysta
    EvenPParity(2),

    //nieparzysta
    OddParity(3),

    //Пробел
    SpaceParity(4),

    //Отметить
    MarkParity(5) ;

    companion object
    {
        internal fun getFromValue(value: Int): Parity
        {
            for (item in Parity.values())
            {
                if (item.value == value) return item
            }
            // Reached for any code outside 1 to 5, including 0.
            throw Exception("Parity UnKnown value")
        }
    }
}
