/*
 * Base for key definitions; each subclass fixes its type, while the key number stays mutable.
 */
package pl.com.cydavan.stx.enums

abstract class KeyDefinition(var keyNumber: KeyCode)
{
    abstract val type: KeyDefinitionType

}
