package pl.com.cydavan.stx.stxcomponents.frames.components

/**
 * Frame checksum: CRC-16/CCITT-FALSE (polynomial 0x1021, initial value 0xFFFF, no reflection,
 * no final XOR), written as four upper-case hex digits.
 */
object Crc16 {
    fun compute(bytes: ByteArray): String {
        var crc = 0xFFFF
        for (b in bytes) {
            // Masking stops negative bytes from sign-extending into the upper bits.
            crc = crc xor ((b.toInt() and 0xFF) shl 8)
            repeat(8) {
                crc = if (crc and 0x8000 != 0) (crc shl 1) xor 0x1021 else crc shl 1
            }
            // Shifts grow the Int past 16 bits, so the value is trimmed after each byte. Check
            // value: "123456789" gives 29B1.
            crc = crc and 0xFFFF
        }
        return "%04X".format(crc)
    }
}
