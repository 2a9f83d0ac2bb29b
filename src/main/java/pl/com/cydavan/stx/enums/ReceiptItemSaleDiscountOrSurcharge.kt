/*
 * Groups eight independent boolean flags that describe how a discount or surcharge was granted on
 * a sale. Each flag stays false until set.
 */
package pl.com.cydavan.stx.enums

class ReceiptItemSaleDiscountOrSurcharge {
    var automaticDiscount = false
    var automaticGrantedToGroupInReceipt = false
    var automaticGrantedToPosition = false
    var automaticGrantedToReceipt = false
    var discountGrantedManuallyOrAutomaticToPosition = false
    var grantedByCardToReceipt = false
    var manuallyGrantedToReceipt = false
    var surchargeGrantedManuallyOrAutomaticToPosition = false
}
