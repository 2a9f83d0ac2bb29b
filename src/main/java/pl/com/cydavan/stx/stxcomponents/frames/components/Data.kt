/*
 * Holds the STX field list of one frame element and renders it as text. Fields enter through the
 * insertField overloads, and subclasses write them out from toString through
 * parseSubListWithFirstSeparator. The shared lastSendFrame is the frame sent most recently, and it
 * is the reference for telling a numeric element in a reply apart from a field.
 */
package pl.com.cydavan.stx.stxcomponents.frames.components

import pl.com.cydavan.stx.stxcomponents.exceptions.ParserExceptions
import pl.com.cydavan.stx.stxcomponents.fields.Field
import pl.com.cydavan.stx.stxcomponents.fields.FieldLevel
import pl.com.cydavan.stx.stxcomponents.frames.Frame
import pl.com.cydavan.stx.stxcomponents.frames.MasterFrame

abstract class Data() {
//  parametry STX dla danego elementu
    var fieldList: MutableList<Field> = mutableListOf()


    companion object {
        // Shared by all instances, so it must hold the sent frame before a reply is parsed.
        var lastSendFrame: Frame = MasterFrame()
    }
    /*  Sprawdza, czy element zwrócony przez slave jest numerem elementu z błędem,
    *   a nie polem ostatnio wysłanej ramki
    *   */
    private fun checkIfElementIsErrorElementNumber (elem: String): Boolean {
        elem.toIntOrNull()?: return false
        // Only the first character is checked: if the last frame has subfield '1', then "12"
        // counts as a field.
        return !lastSendFrame.hasSubField(elem[0])
    }
    /*  Wyszukuje i zwraca z listy pole o określonym deskryptorze
*   */
    fun getFieldByDescriptorOrNull(descriptor: Char): Field? {
        for (field in fieldList) {
            if (field.descriptor == descriptor) {
                return field
            }
        }
        return null
    }

    open fun insertField(field: Field) {
        // Any other level throws ParserExceptions with code 0 and leaves the list unchanged.
        if (field.depthLevel != FieldLevel.field)
            throw ParserExceptions(0, "incorrect field level")
        fieldList.add(field)
    }

    fun isContain(des: Char): Boolean {
        for (field in fieldList) {
            if (field.descriptor == des)
                return true
        }
        return false
    }

    open fun insertField(descriyptor: Char, value: String) {
        fieldList.add(Field(descriyptor, value))
    }

    open fun insertField(descriyptor: Char, value: Double, digitsAfterSeparator: Int) {
        fieldList.add(Field(descriyptor, value, digitsAfterDecimalSeparator = digitsAfterSeparator))
    }

    fun parseSubListWithFirstSeparator(): String {
        var parsed = ""
        for (field in fieldList) {
            // Each field gets a leading separator, so fields A and B give sep A sep B, and an
            // empty list gives an empty string.
            parsed += Field.separatorMap[FieldLevel.field.value]!!.toString() + field.toString()
        }
        return parsed
    }

    abstract override fun toString(): String

}
