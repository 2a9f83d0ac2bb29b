/*
 * Extends KeyDefinition with its type fixed to Function and a function number starting at 0.
 */
package pl.com.cydavan.stx.enums

class FunctionKeyDefinition(keyNumber: KeyCode) : KeyDefinition(keyNumber) {

    override val type: KeyDefinitionType = KeyDefinitionType.Function

    var functionNumber: Int = 0
}
