/*
 * Models a serial frame built from a start character, a header, a field separator, data fields, a
 * checksum and an end character. Subclasses must assign the lateinit data and header before any
 * other member is used. toString and toByteArray assemble the same layout and both call parseField
 * and computeChecksum, so the checksum is recomputed from the current header and data on every
 * call. The shared charSet decides how the data and checksum become bytes.
 */
package pl.com.cydavan.stx.stxcomponents.frames

import java.nio.charset.Charset

import pl.com.cydavan.stx.stxcomponents.exceptions.ParserExceptions
import pl.com.cydavan.stx.stxcomponents.fields.Field
import pl.com.cydavan.stx.stxcomponents.frames.components.Crc16
import pl.com.cydavan.stx.stxcomponents.frames.components.Data
import pl.com.cydavan.stx.stxcomponents.frames.components.Header

/**
* Abstract class for incoming and outgoing frames
*/
abstract class Frame protected constructor() {

	/**
	 * True when the data renders as an empty string, whatever the header holds.
	 */
	open fun isEmpty(): Boolean {
		return data.toString() == ""
	}


	/**
	 * The header is the text between the first character (the start character) and the first field
	 * separator; if there is no separator, indexOf gives -1 and substring throws.
	 */
	protected open fun setHeader(parsedFrame: String) {
		val headerAsArray = parsedFrame.substring(1, parsedFrame.indexOf(HEADER_AND_DATA_SEPARATOR))
		header = Header(headerAsArray)
	}

	internal lateinit var data: Data

	lateinit var header: Header

	var fieldList: MutableList<Field>
		get() = data.fieldList
		set(value) {
			 data.fieldList = value
		}

	var frameID: Long
		get() = header.comandId
		set(value) {
			header.comandId = value
		}

	open fun addField(inputDescriptor: Char) {
		data.insertField(inputDescriptor, "")
	}

	open fun addField(inputField: Field) {
		data.insertField(inputField)
	}

	/**
	 * The digit count defaults to 2, and the formatting is left to Data.
	 */
	open fun addField(inputDescriptor: Char, value: Double, numberOfDigitsAfterSeparator: Int = 2) {
		data.insertField(inputDescriptor, value, numberOfDigitsAfterSeparator)
	}

	open fun addField(inputDescriptor: Char, value: Int) {
		addField(inputDescriptor, value.toString())
	}

	open fun addField(inputDescriptor: Char, value: String) {
        addField(Field(inputDescriptor, value))
	}

	/**
	 * Booleans are stored as "1" or "0".
	 */
	open fun addField(inputDescriptor: Char, value: Boolean) {
		addField(inputDescriptor, if (value) "1" else "0")
	}

	/**
	 * Throws ParserExceptions with code 0 instead of returning null when no field has the
	 * descriptor; the get operator inherits this behaviour.
	 */
	open fun getFieldByDescriptor(descriptor: Char): Field {
		return data.getFieldByDescriptorOrNull(descriptor)
				?: throw ParserExceptions(0, "field with descriptor $descriptor does not exist")
	}

	open fun hasSubField(subField: Char): Boolean {
		return data.isContain(subField)
	}

	open fun toByteArray(): ByteArray {
		// Framing characters and header are encoded as UTF-8, data and checksum with charSet
		return START_FRAME_CHAR.toByteArray(Charsets.UTF_8) +
				header.toString().toByteArray(Charsets.UTF_8) +
				HEADER_AND_DATA_SEPARATOR.toByteArray(Charsets.UTF_8) +
				parseField().toByteArray(charSet) +
				computeChecksum().toByteArray(charSet) +
				END_FRAME_CHAR.toByteArray(Charsets.UTF_8)
	}

    open fun toReadAbleString(): String {
        return this.toString()
                .replace(START_FRAME_CHAR, "stx|")
                .replace(END_FRAME_CHAR, "|ETX")
                .replace(HEADER_AND_DATA_SEPARATOR, "|FS|")
                .replace("\u001D", "|GS|")
                .replace("\u001E", "|RS|")
                .replace("\u001F", "|US|")
    }

    open fun setEmpty(value: Boolean) {
        // No-op by default.
    }


	override fun toString(): String {
		return StringBuilder()
				.append(START_FRAME_CHAR)
				.append(header.toString())
                .append(HEADER_AND_DATA_SEPARATOR)
                .append(parseField())
                .append(computeChecksum())
                .append(END_FRAME_CHAR)
                .toString()
	}

	protected open fun parseField(): String {
		// Round-trips the data text through charSet, so a character the charset cannot encode
		// comes back as its replacement, matching what toByteArray sends.
		return data.toString().toByteArray(charSet).toString(charSet)
	}

	/**
	 * Covers the header, the separator and the data, but not the start and end characters;
	 * SlaveFrame verifies incoming frames over the same byte range.
	 */
	protected open fun computeChecksum(): String {
        return  Crc16.compute(
            (StringBuilder().
                    append(header.toString()).
                    append(HEADER_AND_DATA_SEPARATOR).
                    toString().
                    toByteArray(Charsets.UTF_8)) +
                    parseField().toByteArray(charSet))
	}

	operator fun get(descriptor: Char): Field {
		return getFieldByDescriptor(descriptor)
	}

	operator fun plusAssign(inputField: Field) {
		data.insertField(inputField)
	}

	companion object {
		const val HEADER_AND_DATA_SEPARATOR = "\u001c"
		const val END_FRAME_CHAR =  "\u0003"
        const val START_FRAME_CHAR = "\u0002"
		/**
		 * Four checksum characters plus the end character follow the data, as SlaveFrame's slicing
		 * assumes.
		 */
		const val NUMBER_OF_CHAR_AFTER_DATA = 5

		/**
		 * The character set used to convert the string read or sent over the port.
		 */
		var charSet: Charset = Charset.forName("CP852")
	}
}
