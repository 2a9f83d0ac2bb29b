/*
 * Parses an incoming frame from raw bytes and throws ParserExceptions unless the checksum matches.
 * The init block verifies the checksum first, then reads the header, then installs SlaveData, so a
 * rejected frame never populates either.
 */
package pl.com.cydavan.stx.stxcomponents.frames

import java.nio.charset.Charset

import pl.com.cydavan.stx.stxcomponents.exceptions.ParserExceptions
import pl.com.cydavan.stx.stxcomponents.frames.components.Crc16
import pl.com.cydavan.stx.stxcomponents.frames.components.Header
import pl.com.cydavan.stx.stxcomponents.frames.components.SlaveData

class SlaveFrame
@Throws(ParserExceptions::class)
constructor(parsedFrame: ByteArray) : Frame() {

    var errorCode: Int
        get() = (this.data as SlaveData).errorCode
        set(value) {
            (this.data as SlaveData).errorCode = value
        }

    var errorElementNumber: Int
        get() = (this.data as SlaveData).errorElementNumber
        set(value) {
            (this.data as SlaveData).errorElementNumber = value
        }


    init {
        if (isCheckSumFromParsedFrameCorrect(parsedFrame)) {
            this.setHeader(String(parsedFrame, charset = Charset.forName("Cp1250")))
            setData(parsedFrame)
        } else {
            throw ParserExceptions(0, "Incorrect ComputeChecksum")
        }
    }

    private fun isCheckSumFromParsedFrameCorrect(parsedFrame: ByteArray): Boolean {
        var incomeCheckSum: String
        // Fewer than six bytes cannot hold a start character plus the five trailing characters,
        // and would give invalid slice bounds.
        if (parsedFrame.size < NUMBER_OF_CHAR_AFTER_DATA + 1) return false
        // For example, a 20-byte frame is hashed over bytes 1 to 14, skipping the start byte and
        // the last five bytes; the expected value is characters 15 to 18, and character 19 is the
        // end character.
        val checkSum: String = Crc16.compute(parsedFrame.sliceArray(1 until parsedFrame.size - NUMBER_OF_CHAR_AFTER_DATA))
        incomeCheckSum = String(parsedFrame, charSet)
        incomeCheckSum = incomeCheckSum.substring(incomeCheckSum.length - NUMBER_OF_CHAR_AFTER_DATA, incomeCheckSum.length - 1)
        incomeCheckSum = incomeCheckSum.uppercase()
        if (checkSum == incomeCheckSum) {
            return true
        }
        return false
    }

    private fun setData(parsedFrame: ByteArray) {
        // Cp1250 is a single-byte charset, so the separator's character index equals its byte
        // offset; the data runs from just after it up to the trailing five bytes.
        val data = String(parsedFrame.copyOfRange(String(parsedFrame, charset = Charset.forName("Cp1250")).indexOf(HEADER_AND_DATA_SEPARATOR) + 1, parsedFrame.size - NUMBER_OF_CHAR_AFTER_DATA), charSet)
        this.data = SlaveData(data)
    }

    override fun setHeader(parsedFrame: String) {
        val headerAsArray = parsedFrame.substring(1, parsedFrame.indexOf(HEADER_AND_DATA_SEPARATOR))
        header = Header(headerAsArray)
    }

}
