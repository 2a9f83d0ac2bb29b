/*
 * Stores a date and time as two-digit fields and prints them as zero-padded text: year and month,
 * year to day, or all six fields. The secondary constructor parses the same twelve-digit layout
 * that toString writes.
 */
package pl.com.cydavan.stx.enums

class DateTimeType(year: Int = 0, month: Int = 0, day: Int = 0) {
    var year: Int = 0
        set(value) {
            // Keeps only the last two digits, so 2024 is stored as 24; the init block also assigns
            // through this setter.
            field = value % 100
        }
    var month: Int = 0
    var day: Int = 0
    var hour: Int = 0
    var min: Int = 0
    var sec: Int = 0

    init {
        this.year = year
        this.month = month
        this.day = day
    }

    /**
     * Needs at least 12 digit characters, two each for year, month, day, hour, minute and second;
     * shorter or non-numeric text throws.
     */
    constructor(fullDate: String) : this() {
        this.year = (fullDate.substring(0, 2)).toInt()
        this.month = (fullDate.substring(2, 4)).toInt()
        this.day = fullDate.substring(4, 6).toInt()
        this.hour = fullDate.substring(6, 8).toInt()
        this.min = fullDate.substring(8, 10).toInt()
        this.sec = fullDate.substring(10, 12).toInt()
    }

    fun toMonthStyle(): String {
        return unitToStr(this.year) + unitToStr(this.month)
    }

    fun toDate(): String {
        return unitToStr(this.year) + unitToStr(this.month)+ unitToStr(this.day)
    }

    override fun toString(): String {
        return unitToStr(this.year) + unitToStr(this.month) +
                unitToStr(this.day) + unitToStr(this.hour) +
                unitToStr(this.min) + unitToStr(this.sec)
    }

    private fun unitToStr(value: Int): String {
        // Values below 10 get one leading zero, so 7 gives "07"; values of 100 or more print in
        // full.
        if (value < 10) return ("0") + value.toString()
        return value.toString()
    }


}
