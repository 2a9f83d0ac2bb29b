/*
 * Models a field tagged by a one-character descriptor that holds either a text value or child
 * fields one level deeper, with at most three levels. Typed builders store ints as decimal text,
 * doubles with a comma as the decimal mark, and booleans as 1 or 0. insertSubField makes sure each
 * child sits exactly one level below its parent. toString writes the descriptor, then either the
 * value or the children joined by the child level's separator from separatorMap. The
 * FieldLevel-plus-string constructor reads that form back recursively.
 */
package pl.com.cydavan.stx.stxcomponents.fields

import pl.com.cydavan.stx.stxcomponents.exceptions.ParserExceptions

class Field {
    var subFieldsList = mutableListOf<Field>()
    var descriptor: Char = ' '
    /**
     * The depthLevel setter keeps this in step with the field's own level, but serialization reads
     * separatorMap for the child level instead of this.
     */
    var separator: Char = '\u001D'
    var hasSubField: Boolean = false
        /**
         * The result comes only from whether subFieldsList has entries.
         */
        get () = subFieldsList.isNotEmpty()
        set (newValue) { field = newValue }
    /**
     * Only leaf fields carry a value: once a child exists, both reading and writing throw
     * ParserExceptions with code 0.
     */
    var value: String = ""
        get() = if (hasSubField) throw ParserExceptions(0, "this field have subField") else field
        set(newInput) {
            if (hasSubField) throw ParserExceptions(0, "this field cannot have values")
            field = newInput
        }
    var depthLevel = FieldLevel.field
        set(level){
            field = level
            separator = separatorMap.get(level.value)!!
        }

    constructor(descriptor: Char, fieldLevel: FieldLevel= FieldLevel.field){
        this.descriptor = descriptor
        depthLevel = fieldLevel
    }

    /**
     * depthLevel must be set before insertSubField, because that call compares the child's level
     * against this one.
     */
    constructor(descriptor: Char, subField: Field, fieldLevel: FieldLevel= FieldLevel.field){
        this.descriptor = descriptor
        this.depthLevel = fieldLevel
        insertSubField(subField)
    }

    constructor(descriptor: Char, value: String, fieldLevel: FieldLevel = FieldLevel.field) {
        depthLevel = fieldLevel
        this.descriptor = descriptor
        this.value = value
    }

    constructor(descriptor: Char, value: Int, fieldLevel: FieldLevel = FieldLevel.field) {
        depthLevel = fieldLevel
        this.descriptor = descriptor
        insertIntValue(value)
    }

    /**
     * For example, 3.14159 with 2 digits is stored as "3,14".
     */
    constructor(descriptor: Char, value: Double, fieldLevel: FieldLevel = FieldLevel.field, digitsAfterDecimalSeparator: Int=2) {
        depthLevel = fieldLevel
        this.descriptor = descriptor
        insertDoubleValue(value, digitsAfterDecimalSeparator)
    }

    /**
     * Input must be non-empty: for an empty string, substring(1) in setValueFromParsed throws
     * StringIndexOutOfBoundsException. Children are recognized only when the next-level separator
     * occurs, so text holding one child and no separator is read as a plain value.
     */
    constructor(fieldLevel: FieldLevel, fieldConvertetToString: String) {
        this.depthLevel = fieldLevel
        setDescriptor(fieldConvertetToString)

        if(checkIfParsedHasSubField(fieldConvertetToString)) {
            // substring(1) drops the descriptor character before splitting.
            addSubFieldFromParsedField(fieldConvertetToString.substring(1))
        } else {
            setValueFromParsed(fieldConvertetToString)
        }
    }

    fun intValue() : Int = value.toInt()

    /**
     * Undoes the comma conversion, so "3,14" becomes 3.14.
     */
    fun doubleValue() : Double = value.replace(',','.').toDouble()

    /**
     * Only "1" is true, which matches the 1 or 0 written by the Boolean insertSubField overload.
     */
    fun booleanValue() : Boolean = value == "1"

    fun hasSubField(des: Char): Boolean {
        subFieldsList.forEach(){
            if(it.descriptor == des)return true
        }
        return false
    }

    fun insertIntValue(value : Int) : Unit { this.value = value.toString() }

    fun insertDoubleValue(value : Double, digitsAfterDecimalSeparator: Int = 2) : Unit {
        // For 2 digits, this builds the format pattern "%.2f". String.format uses the default
        // locale.
        var str = "%.".plus(digitsAfterDecimalSeparator).plus("f")
        str = String.format(str, value)
        str = str.replace('.', ',')
        this.value = str
    }

    private fun checkIfParsedHasSubField(parsed: String): Boolean{
        // The deepest level returns early, because separatorMap has no entry for level 3 and the
        // !! lookup would throw.
        if(depthLevel == FieldLevel.subSubField) return false
        if(parsed.contains(separatorMap.get(depthLevel.value + 1)!!)) return true
        return false
    }

    private fun setDescriptor(parsed: String) {
        if(parsed.length > 0) descriptor = parsed[0]
    }

    private fun addSubFieldFromParsedField(parsedWithoutDescriptor: String) {
        parsedWithoutDescriptor.split(separatorMap.get(depthLevel.value + 1)!!).forEach {
            // Empty pieces, such as those from leading, trailing or doubled separators, are
            // skipped.
            if(it.length > 0) insertSubField(it)
        }
    }

    private fun setValueFromParsed(parsed: String) {
        value = parsed.substring(1)
    }

    fun insertSubField(field: Field) {
        // Both rejections throw code 0. Duplicate descriptors are accepted, and lookups by
        // descriptor return the first match.
        if(depthLevel.value == 2) throw ParserExceptions(0, "zaglebokie pole")
        if(field.depthLevel.value != (depthLevel.value + 1)) throw ParserExceptions(0, "Niepoprawna poziom pola")
        subFieldsList.add(field)
    }

    fun insertSubField(parsed: String) {
        // At subSubField level, FieldLevel.from(3) throws NoSuchElementException before the depth
        // check runs.
        val level = FieldLevel.from(depthLevel.value + 1)
        insertSubField(Field(level, parsed))
    }

    fun insertSubField(des: Char) {
        insertSubField(des, "")
    }

    fun insertSubField(des: Char, value: String) {
        insertSubField(Field(des, value, FieldLevel.from(depthLevel.value + 1)))
    }

    fun insertSubField(des: Char, value: Int) {
        insertSubField(Field(des, value, FieldLevel.from(depthLevel.value + 1)))
    }

    fun insertSubField(des: Char, value: Double, digitsAfterDecimalSeparator: Int= 2) {
        insertSubField(Field(des, value, FieldLevel.from(depthLevel.value + 1), digitsAfterDecimalSeparator))
    }

    fun insertSubField(des: Char, bool: Boolean) = insertSubField(des, if (bool) 1 else 0)

    override fun toString(): String {
        return descriptor.toString() + getValuePart()
    }

    private fun getValuePart(): String {
        return if (!hasSubField) value
        else parseSubField()
    }

    /**
     * For example, children "b1" and "c2" under a level-0 field give "b1", then the level-1
     * separator, then "c2". With the descriptor 'A' in front, toString returns that string
     * prefixed by "A".
     */
    private fun parseSubField(): String {
        var parsed  = ""
        subFieldsList.forEach {
            parsed += it.toString()
            if (it != subFieldsList.last()) parsed += separatorMap.get(depthLevel.value + 1)
        }
        return parsed
    }
    fun isContain(des: Char): Boolean {
        subFieldsList.forEach {
            if (it.descriptor == des)return true
        }
        return false
    }

    fun getSubFieldByDescriptorOrNull(descriptor: Char) =
            subFieldsList.firstOrNull { it.descriptor == descriptor }


    /**
     * When no child matches, it throws ParserExceptions with code 1.
     */
    operator fun get(des: Char) = getSubFieldByDescriptorOrNull(des)
            ?: throw ParserExceptions(errorNumber = 1, description = "field with descriptor $des does not exist")

    /**
     * An index outside the list throws IndexOutOfBoundsException.
     */
    fun get(nu: Int) = subFieldsList.get(nu)

    /**
     * Lets callers write parent += child, with the same level checks as insertSubField.
     */
    operator fun plusAssign(subField: Field) {
        this.insertSubField(subField)
    }

    companion object{
        // Separator character used between entries at each nesting level
        val separatorMap: Map<Int, Char> = mapOf(
                Pair(FieldLevel.field.value, '\u001D'),
                Pair(FieldLevel.subField.value, '\u001E'),
                Pair(FieldLevel.subSubField.value, '\u001F')
        )
    }
}
