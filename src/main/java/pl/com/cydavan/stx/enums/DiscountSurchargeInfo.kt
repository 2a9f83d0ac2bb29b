/*
 * Describes one discount or surcharge; every property has a default, so callers set only what
 * differs.
 */
package pl.com.cydavan.stx.enums

class DiscountSurchargeInfo(var value: Int = 0, var type: AmountOrPercent = AmountOrPercent.Amount, var discountOrSurcharge: DiscountOrSurcharge = DiscountOrSurcharge.Discount, var taxRate: TaxRateSymbol = TaxRateSymbol.All, var description: String = "", var normalOrCorrection: NormalOrCorrection = NormalOrCorrection.Normal)
