/*
 * Defines nesting depths 0 to 2. from() throws NoSuchElementException for any other number.
 */
package pl.com.cydavan.stx.stxcomponents.fields

enum class FieldLevel(val value: Int) {
    field(0),
    subField(1),
    subSubField(2);

    companion object {
        fun from(findValue: Int): FieldLevel = FieldLevel.values().first { it.value == findValue }
    }
}
