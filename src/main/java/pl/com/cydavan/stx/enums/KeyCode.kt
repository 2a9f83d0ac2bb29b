/*
 * Gives every keyboard key a numeric code and turns either a code or a key label back into an
 * entry. The printable characters from space to caret form one gapless block and the uppercase
 * Polish letters a second, while the function keys, ALT_ALT keys and two further codes sit in
 * separate ranges. map(Int) throws a plain Exception on failure but map(String) throws
 * CydavanDrException, so a caller that catches only one type misses the other's failures.
 */
package pl.com.cydavan.stx.enums

import pl.com.cydavan.stx.exceptions.CydavanDrException

enum class KeyCode(val value: Int) {
    /**
     * Codes 99 to 161 follow ASCII order, each being the character's ASCII value plus 67; for
     * example '0' is 48, giving 115, and 'A' is 65, giving 132.
     */
    KEY_SPACE(99),
    KEY_EXCLAMATION(100),
    KEY_DOUBLE_APOSTROPHE(101),
    KEY_SHARP(102),
    KEY_DOLLAR(103),
    KEY_PERCENT(104),
    KEY_AMPERSAND(105),
    KEY_SINGLE_APOSTROPHE(106),
    KEY_LBRACKET(107),
    KEY_RBRACKET(108),
    KEY_ASTERISK(109),
    KEY_PLUS(110),
    KEY_COMMA(111),
    KEY_MINUS(112),
    KEY_DOT(113),
    KEY_SLASH(114),
    KEY_0(115),
    KEY_1(116),
    KEY_2(117),
    KEY_3(118),
    KEY_4(119),
    KEY_5(120),
    KEY_6(121),
    KEY_7(122),
    KEY_8(123),
    KEY_9(124),
    KEY_COLON(125),
    KEY_SEMICOLON(126),
    KEY_LESS(127),
    KEY_EQUALS(128),
    KEY_GREATER(129),
    KEY_QUESTIONMARK(130),
    KEY_AT(131),
    KEY_A(132),
    KEY_B(133),
    KEY_C(134),
    KEY_D(135),
    KEY_E(136),
    KEY_F(137),
    KEY_G(138),
    KEY_H(139),
    KEY_I(140),
    KEY_J(141),
    KEY_K(142),
    KEY_L(143),
    KEY_M(144),
    KEY_N(145),
    KEY_O(146),
    KEY_P(147),
    KEY_Q(148),
    KEY_R(149),
    KEY_S(150),
    KEY_T(151),
    KEY_U(152),
    KEY_V(153),
    KEY_W(154),
    KEY_X(155),
    KEY_Y(156),
    KEY_Z(157),
    KEY_LBRACKET2(158),
    KEY_BACKSLASH(159),
    KEY_RBRACKET2(160),
    KEY_CARET(161),

    /**
     * The nine uppercase Polish letters take 162 to 170 right after KEY_CARET; map(String) sends Ż
     * to KEY_ZPOL and Ź to KEY_ZIPOL.
     */
    KEY_APOL(162),
    KEY_CPOL(163),
    KEY_EPOL(164),
    KEY_LPOL(165),
    KEY_NPOL(166),
    KEY_OPOL(167),
    KEY_SPOL(168),

    KEY_ZPOL(169),
    KEY_ZIPOL(170),

    /**
     * Codes 171 to 178 and 185 to 196 belong to no entry, so map(Int) throws for them.
     */
    KEY_F1(179),
    KEY_F2(180),
    KEY_F3(181),
    KEY_F4(182),
    KEY_F5(183),
    KEY_F6(184),

    /**
     * Each code here is the matching F key's code plus 18, for example 179 + 18 = 197.
     */
    KEY_ALT_ALT_F1(197),
    KEY_ALT_ALT_F2(198),
    KEY_ALT_ALT_F3(199),
    KEY_ALT_ALT_F4(200),
    KEY_ALT_ALT_F5(201),
    KEY_ALT_ALT_F6(202),

    /**
     * 34 and 35 lie far below every other code, and map(String) has no label for them, so only
     * map(Int) can return these two entries.
     */
    KEY_LEFT_CODE(34),
    KEY_RIGHT_CODE(35);

    companion object {
        /**
         * Scans values(), which returns a new array on each call, comparing codes; all codes are
         * distinct, so the first match is the answer. Any other number, such as 0 or 171, throws a
         * plain Exception whose message carries that number.
         */
        fun map(value: Int): KeyCode {
            for (s in values()) if(value == s.value) return s
            throw Exception("unknow value $value")
        }

        /**
         * Matches the whole string exactly, so only uppercase letters are accepted, and function
         * keys must be spelled "F1" or "ALT_ALT_F1". Lowercase letters, KEY_LEFT_CODE,
         * KEY_RIGHT_CODE, an empty string or any other text throw CydavanDrException with code 5.
         */
        fun map(value: String): KeyCode {
            // Labels are compared by string equality: a lone "F" gives KEY_F while "F1" gives
            // KEY_F1, and inputs with extra characters, such as " A" or "AB", reach the else
            // branch.
            return when (value) {
                " " -> KEY_SPACE
                "!" -> KEY_EXCLAMATION
                "\"" -> KEY_DOUBLE_APOSTROPHE
                "#" -> KEY_SHARP
                "$" -> KEY_DOLLAR
                "%" -> KEY_PERCENT
                "&" -> KEY_AMPERSAND
                "'" -> KEY_SINGLE_APOSTROPHE
                "(" -> KEY_LBRACKET
                ")" -> KEY_RBRACKET
                "*" -> KEY_ASTERISK
                "+" -> KEY_PLUS
                "," -> KEY_COMMA
                "-" -> KEY_MINUS
                "." -> KEY_DOT
                "/" -> KEY_SLASH
                "0" -> KEY_0
                "1" -> KEY_1
                "2" -> KEY_2
                "3" -> KEY_3
                "4" -> KEY_4
                "5" -> KEY_5
                "6" -> KEY_6
                "7" -> KEY_7
                "8" -> KEY_8
                "9" -> KEY_9
                ":" -> KEY_COLON
                ";" -> KEY_SEMICOLON
                "<" -> KEY_LESS
                "=" -> KEY_EQUALS
                ">" -> KEY_GREATER
                "?" -> KEY_QUESTIONMARK
                "@" -> KEY_AT
                "A" -> KEY_A
                "B" -> KEY_B
                "C" -> KEY_C
                "D" -> KEY_D
                "E" -> KEY_E
                "F" -> KEY_F
                "G" -> KEY_G
                "H" -> KEY_H
                "I" -> KEY_I
                "J" -> KEY_J
                "K" -> KEY_K
                "L" -> KEY_L
                "M" -> KEY_M
                "N" -> KEY_N
                "O" -> KEY_O
                "P" -> KEY_P
                "Q" -> KEY_Q
                "R" -> KEY_R
                "S" -> KEY_S
                "T" -> KEY_T
                "U" -> KEY_U
                "V" -> KEY_V
                "W" -> KEY_W
                "X" -> KEY_X
                "Y" -> KEY_Y
                "Z" -> KEY_Z
                "[" -> KEY_LBRACKET2
                "\\" -> KEY_BACKSLASH
                "]" -> KEY_RBRACKET2
                "^" -> KEY_CARET
                "F1" -> KEY_F1
                "F2" -> KEY_F2
                "F3" -> KEY_F3
                "F4" -> KEY_F4
                "F5" -> KEY_F5
                "F6" -> KEY_F6

                "ALT_ALT_F1" -> KEY_ALT_ALT_F1
                "ALT_ALT_F2" -> KEY_ALT_ALT_F2
                "ALT_ALT_F3" -> KEY_ALT_ALT_F3
                "ALT_ALT_F4" -> KEY_ALT_ALT_F4
                "ALT_ALT_F5" -> KEY_ALT_ALT_F5
                "ALT_ALT_F6" -> KEY_ALT_ALT_F6

                "Ó" -> KEY_OPOL
                "Ą" -> KEY_APOL
                "Ć" -> KEY_CPOL
                "Ę" -> KEY_EPOL
                "Ł" -> KEY_LPOL
                "Ń" -> KEY_NPOL
                "Ś" -> KEY_SPOL
                "Ż" -> KEY_ZPOL
                "Ź" -> KEY_ZIPOL

                else -> throw CydavanDrException(5, "unknown key")
            }
        }
    }
}
