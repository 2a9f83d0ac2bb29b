package pl.com.cydavan.stx.stxcomponents.frames.components

/**
 * An odd length drops the last character; a non-hex pair throws NumberFormatException.
 */
object Converter {
    /**
     * Turns the device's hex text (two characters per byte) into bytes.
     */
    fun hexStringToByteArray(hex: String): ByteArray =
        ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
}
