package pl.com.cydavan.tools

class StatusFlagChecker {

    /**
     * Enum representing the status groups.
     */
    enum class StatusGroup(val id: Int) {
        SYSTEM(1),
        FISCAL(2),
        PRINTER(3)
    }

    companion object {
        private const val ID_STATUS_OFFSET = 28

        @OptIn(ExperimentalUnsignedTypes::class)
        fun checkFlag(hexString: String, flag: Int): Boolean {
            // Hex length must be a multiple of 8 so every word gets four bytes; otherwise the last
            // chunk fails.
            val byteArray = hexString.decodeHex()
            val numbers = byteArray.toUByteArray().castToUInt32List()
            // The top four bits of flag select which 32-bit word to test, so flag shr 28 gives the
            // word index; the low bits are the mask, e.g. 0x20000004 tests bit 2 of word 2.
            return (numbers[flag shr ID_STATUS_OFFSET] and flag) != 0
        }

        /**
         * Convert a UByteArray to an IntArray of U-int32 numbers
         * expects interpreting every 4 bytes as one long number
         * e.g. 0x0A, 0x0B, 0x0C, 0x0D -> 0x0A0B0C0D
         */
        @OptIn(ExperimentalUnsignedTypes::class)
        private fun UByteArray.castToUInt32List(): IntArray =
            this.toList().chunked(4).map { list ->
                (list[0].toInt() shl 24) or
                (list[1].toInt() shl 16) or
                (list[2].toInt() shl 8) or
                (list[3].toInt() shl 0)
            }.toIntArray()

        /**
         * Parses every two hex characters as one byte.
         */
        private fun String.decodeHex(): ByteArray =
            this.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
    }

}
