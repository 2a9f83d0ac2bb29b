/*
 * A payment key definition whose payment number and value both start at 0.
 */
package pl.com.cydavan.stx.enums

class PaymentKeyDefinition(keyNumber: KeyCode) : KeyDefinition(keyNumber)
{
    var paymentNumber = 0;
    var value = 0;
    
  override val type=  KeyDefinitionType.Payment
}
