/*
 * Adds a price and a tax rate to taxi trip data, passing the shared trip fields on to TaxiData.
 * sideNumber stays optional.
 */
package pl.com.cydavan.stx.enums

class TaxiContractPriceData (
    plateNumber : String,
    startDate           : DateTimeType ,
    endDate             : DateTimeType ,
    distance            : Int ,
    var pricec          : Int,
    var taxRate         : TaxRateSymbol,
    sideNumber          : String? = null
):TaxiData(
    plateNumber , startDate ,endDate ,distance,sideNumber
)
