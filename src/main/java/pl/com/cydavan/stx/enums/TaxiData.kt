/*
 * Serves as the abstract base holding mutable taxi trip fields: plate, start and end time,
 * distance, and an optional side number.
 */
package pl.com.cydavan.stx.enums

abstract class TaxiData (
    var plateNumber: String,
    var startDate: DateTimeType,
    var endDate: DateTimeType,
    var distance: Int,
    var sideNumber: String? = null,
)
