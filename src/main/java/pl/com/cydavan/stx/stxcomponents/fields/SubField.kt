/*
 * Parses one subfield string into a descriptor plus either a plain value or a list of
 * SubFieldElement entries split on SubFieldElement.separator.
 */
package pl.com.cydavan.stx.stxcomponents.fields

class SubField {
    companion object {
        /**
         * This value is kept as the descriptor when the input string is empty.
         */
        private var defaultDescriptor : Char = (0x03).toChar()
        var separator: Char = (0x1E).toChar()

    }

    var descriptor : Char
    var value : String
    var hasSubFieldElement : Boolean = false
        get() = subFieldElements.isNotEmpty()
        set(newValue) { field = newValue }
    var subFieldElements: MutableList<SubFieldElement>

    private fun setDescriptor(parsed: String) {
        if(parsed.length > 0) descriptor = parsed[0]
    }

    private fun setValueFromParsed(parsed:String) {
        value = parsed.substring(1)
    }
    private fun isSubFieldElementsExist(parsed: String) :Boolean {

        if(parsed.contains(SubFieldElement.separator)) return true
        return false
    }
    private fun deparseSubFieldElement(parsedWithOutSubFieldDescriptor:String){
        // Unlike Field, empty pieces are kept. For example, "Ax" followed by a trailing separator
        // yields elements "x" and "", and the empty one keeps the default descriptor.
        parsedWithOutSubFieldDescriptor.split(SubFieldElement.separator).forEach {
            subFieldElements.add(SubFieldElement(it))
        }
    }

    constructor(parsedSubField : String){
        subFieldElements= mutableListOf<SubFieldElement>()
        value = ""
        descriptor = defaultDescriptor
        setDescriptor(parsedSubField)
        // An empty input reaches substring(1) in setValueFromParsed, which throws.
        if(isSubFieldElementsExist(parsedSubField)) deparseSubFieldElement(parsedSubField.substring(1))
        else setValueFromParsed(parsedSubField)
    }

}
