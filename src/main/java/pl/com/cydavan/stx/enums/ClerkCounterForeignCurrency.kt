/*
 * Maps foreign-currency clerk counters to the even codes 4–10; their registered-currency
 * counterparts use the odd codes 3–9.
 */
package pl.com.cydavan.stx.enums

enum class ClerkCounterForeignCurrency(val value: Int) {
    PaidByCustomer(4),
    CashRegisterStatus(6),
    TotalAmountOfDeposits(8),
    SumOfThePayments(10)
}
