/*
 * Maps three code pages to numeric codes, display names and Java charsets. from(Int) and
 * from(String) find an entry by its code or by its toString name, so toString and from(String)
 * must stay in step.
 */
package pl.com.cydavan.stx.enums

import java.nio.charset.Charset

import pl.com.cydavan.stx.exceptions.CydavanDrException

enum class CodePage(val value: Int) {
    /**
     * Declaration order differs from the code values, so ordinal must never stand in for value.
     */
    CP1250(1),
    CP852(0),
    Mazovia(2);

    /**
     * The name is chosen from value, not from the constant; CP852 (0) gives "CP852".
     */
    override fun toString(): String {
        return when(this.value) {
            0 -> "CP852"
            1 -> "CP1250"
            2 -> "Mazovia"
            else -> throw CydavanDrException(0, "Unknown codepage")
        }
    }

    fun toCharset(): Charset {
        return when(this.value) {
            0 -> Charset.forName("CP852")
            1 -> Charset.forName("Cp1250")
            // Mazovia has a code and a name but no charset, so toCharset always throws for it.
            2 -> throw CydavanDrException(0, "Mazovia is not supported")
            else -> throw CydavanDrException(0, "Unknown codepage")
        }
    }

    companion object {
        /**
         * first throws NoSuchElementException when nothing matches, as with from(5); from("cp852")
         * also fails because the String match is case-sensitive.
         */
        fun from(findValue: Int): CodePage = CodePage.values().first { it.value == findValue }
        fun from(findValue: String): CodePage = CodePage.values().first{ it.toString() == findValue }
    }
}
