/*
 * Parses a slave reply into an error code, an error element number and fields. The reply is split
 * on the field-level separator. The first token is the error code. Numeric tokens whose first
 * character is not a subfield of lastSendFrame become the error element number, and other
 * non-empty tokens become fields.
 */
package pl.com.cydavan.stx.stxcomponents.frames.components

import pl.com.cydavan.stx.stxcomponents.fields.Field
import pl.com.cydavan.stx.stxcomponents.fields.FieldLevel

class SlaveData() : Data() {
    /*
    Kod błędu zwrócony przez slave oraz numer elementu, którego błąd dotyczy
    * */
    var errorCode = 0
    var errorElementNumber = 0

    constructor(parsed: String) : this() {
        setDescriptorAndFields(parsed)
    }

    //  ustawia wartości z listy zwróconej przez slave
    fun setDescriptorAndFields(parsed: String) {
        // Any failure, such as a non-numeric first token, is swallowed, and whatever was parsed up
        // to that point is kept.
        try {
            val separator = Field.separatorMap[FieldLevel.field.value]
            val listField = parsed.split(separator!!)
            if (listField.isEmpty()) {
                if (parsed.isNotEmpty()) errorCode = parsed.toInt()
                return
            }
            if (listField[0].isNotEmpty()) errorCode = listField[0].toInt()
            for (str in 1 until listField.size) {
                if (checkIfElementIsErrorElementNumber(listField[str])) errorElementNumber = listField[str].toInt()
                else if (listField[str] != "")
                    insertField(Field(FieldLevel.field, listField[str]))
            }
        } catch (e: Exception) { }
    }

    private fun checkIfElementIsErrorElementNumber(elem: String): Boolean {
        elem.toIntOrNull() ?: return false
        return !lastSendFrame.hasSubField(elem[0])
    }

    override fun toString(): String {
        // A zero code is written as nothing, which matches an empty first token on input.
        return (if (errorCode != 0) errorCode.toString() else "") + parseSubListWithFirstSeparator()
    }
}
