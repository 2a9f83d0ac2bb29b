/*
 * Private date-only holder with the same two-digit year rule and zero-padded year, month and day
 * output as DateTimeType.
 */
package pl.com.cydavan.stx.enums

private class DateType(year: Int = 0, month: Int = 0, day: Int = 0) {
    var year: Int = 0
        set(value) {
            // Drops the century, for example 1999 becomes 99.
            field = value % 100
        }
    var month: Int = 0
    var day: Int = 0

    init {
        this.year = year
        this.month = month
        this.day = day
    }


    fun toMonthStyle(): String {
        return unitToStr(this.year) + unitToStr(this.month)
    }

    override fun toString(): String {
        return unitToStr(this.year) + unitToStr(this.month) + unitToStr(this.day)
    }

    private fun unitToStr(value: Int): String {
        if (value < 10) return ("0") + value.toString()
        return value.toString()
    }


}
