/*
 * Maps registered-currency clerk counters to the odd codes 3–9, each one below its
 * ClerkCounterForeignCurrency counterpart.
 */
package pl.com.cydavan.stx.enums

enum class ClerkCounterRegisteredCurrency(val value: Int) {
    PaidByCustomer(3),
    CashRegisterStatus(5),
    TotalAmountOfDeposits(7),
    SumOfThePayments(9)
}
