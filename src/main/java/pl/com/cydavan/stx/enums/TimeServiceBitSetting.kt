/*
 * Maps time-service bit settings to descriptor characters, which run consecutively from space to
 * '0' in declaration order. It also resolves a setting from its character.
 */
package pl.com.cydavan.stx.enums

enum class TimeServiceBitSetting(internal val descriptor: Char) {
    UsingTimeService(' '),
    UsingDeposit('!'),
    AutomaticNumber('"'),
    CustomerDataRequare('#'),
    AdditionalCustomerDataRequare('$'),
    BillRegistered('%'),
    ReceiptFromHend('&'),
    ReceiptByTime('\''),
    PrintDataTime('('),
    PrintCustomerData(')'),
    PrintAddtionalCustomerData('*'),
    PrintPriceListType('+'),
    PrintBarcode(','),
    PrintPriceListOnBill('-'),
    PrintPriceListOnReceipt('.'),
    CloseReceiptAfterService('/'),
    PrintDataTimeOnReceipt('0');

    companion object {
        /**
         * Returns the first constant whose descriptor equals value. Any character outside that run
         * throws Exception.
         */
        internal fun getFromValue(value: Char): TimeServiceBitSetting {
            for (item in values()) {
                if (item.descriptor == value) return item
            }
            throw Exception("TimeServicesBitSetting UnKnown value")
        }
    }
}
