/*
 * A key definition for payment in foreign currency, holding a payment number and a value that both
 * start at 0.
 */
package pl.com.cydavan.stx.enums

class PaymentInForeignCurrencyKeyDefinition(keyNumber: KeyCode) : KeyDefinition(keyNumber)
{
       var paymentNumber = 0
       var value = 0
       
      override val type =  KeyDefinitionType.PaymentInForeignCurrency

}
