/*
 * Holds a currency's number, name, conversion rate text and optional payment name.
 */
package pl.com.cydavan.stx.enums

class Currency(var number: Int, var name: String, var conversionRate:String) {
    var paymentName: String? = null
}
