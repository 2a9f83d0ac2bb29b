package pl.com.cydavan.stx.stxcomponents.fields

class SubFieldElement {
    companion object {
        private var defaultDescriptor : Char = (0x03).toChar()
        var separator: Char = (0x1F).toChar()

    }

    var descriptor : Char
    var value : String


    private fun setDescriptor(parsed: String) {
        if(parsed.length > 0) descriptor = parsed[0]
    }

    private fun setValueFromParsed(parsed:String) {
        // The value is set only when the text has more than 1 character, so "AB" gets the
        // value "B".
        if(parsed.length > 1) value = parsed.substring(1)
    }

    constructor(parsed: String){
        value = ""
        // The default descriptor stays for empty input, and the value stays empty.
        descriptor = defaultDescriptor
        setDescriptor(parsed)
        setValueFromParsed(parsed)

    }
}
