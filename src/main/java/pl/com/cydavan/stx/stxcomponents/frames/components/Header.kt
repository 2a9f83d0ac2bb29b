package pl.com.cydavan.stx.stxcomponents.frames.components

class Header {
    /*Domyślne parametry nagłówka ramki
    *   końcowe parametry o wartościach domyślnych są pomijane przy tworzeniu nagłówka
    * */
    companion object {
        /**
         * Shared across all headers. The parameterless constructor takes the current value and
         * then advances it, so successive headers get 0, 1, 2 and so on.
         */
        private var nextFrameNumber: Long = 0  // kolejny comandId nadawany przez konstruktor bezparametrowy
        // separator STX
        var separator: Char = 29.toChar()
        // domyślny odbiorca statusu pakietu
        var defaultReceiverStatus: String = "All"
        //Kody transformacji pakietu danych
        var defaultDataTransformation: String = "NDT"
        var defaultFrameNumber: Int = 1
        var defaultMaxFrameNumber: Int = 1
        // domyślnie puste pole kierunku
        var defaultDirection: String = ""
        var defaultSender : String = ""

    }


    /*
     *  Odbiorca statusu pakietu, pusta wartość przywraca domyślną
     * */
    var recriverStatus: String = defaultReceiverStatus
        set(value) {
            // An empty string is mapped back to the default, so an empty received value restores
            // "All".
            field = if (value == "") defaultReceiverStatus else value

        }

    //Numer pakietu danych
    var frameNumber: Int = defaultFrameNumber

    //liczba pakietow danych
    var maxFrameNumber: Int = defaultMaxFrameNumber

    //Kody transformacji pakietu danych
    var dataTransformation: String = defaultDataTransformation
        set(value) {
            field = if (value == "") defaultDataTransformation else value
        }

    //Pole kierunku
    var direction: String = defaultDirection
        set(value) {
            field = if (value == "") defaultDirection else value


        }

    //nadawca
    var sender : String = defaultSender
        set(value) {
            field = if (value == "") defaultSender.toString() else value

        }

    //numer id ramki, konstruktor bezparametrowy nadaje kolejny numer z licznika
    var comandId: Long = 0


    /**
     * Assignments go through the setters, so empty defaults are normalised the same way as
     * received values.
     */
    constructor(comandID: Long) {
        recriverStatus = defaultReceiverStatus
        frameNumber = defaultFrameNumber
        maxFrameNumber = defaultMaxFrameNumber
        dataTransformation = defaultDataTransformation
        direction = defaultDirection
        sender = defaultSender
        this.comandId = comandID
    }

    constructor() {
        recriverStatus = defaultReceiverStatus
        frameNumber = defaultFrameNumber
        maxFrameNumber = defaultMaxFrameNumber
        dataTransformation = defaultDataTransformation
        direction = defaultDirection
        sender = defaultSender

        // Post-increment: this header gets the counter value before it is advanced.
        comandId = nextFrameNumber++

    }

    /**
     * Positions missing from the string keep the property initial values, which are the defaults.
     */
    constructor(parseHeader: String) {
        deparseHeader(parseHeader)
    }

    /*
    Metoda dzieli nagłówek za pomocą separatora separator
     */
    fun deparseHeader(parsedHeader: String) {
        // Positions are fixed: id, receiver status, frame number, frame count, transformation,
        // direction, sender. Extra positions are ignored.
        val parsedList = parsedHeader.split(separator)

        for (i in parsedList.indices) {
            when (i) {
                0 -> if (parsedList[i] != "") comandId = parsedList[i].toLong() else frameNumber = 0
                1 -> recriverStatus = parsedList[i]
                // An empty frame number becomes 0, not the default of 1.
                2 -> if (parsedList[i] != "") frameNumber = parsedList[i].toInt() else frameNumber = 0
                3 -> if (parsedList[i] != "") maxFrameNumber = parsedList[i].toInt() else frameNumber = 0
                4 -> dataTransformation = parsedList[i]
                5 -> direction = parsedList[i]
                6 -> sender = parsedList[i]
            }
        }
    }

    /*Tworzy listę poszczególnych parametrów nagłówka przy czym końcowe parametry o wartościach domyślnych są pomijane
    * */
    override fun toString(): String {
        var parsedHeader = ""
        // Trailing positions equal to their defaults are dropped. For example, id 5 with frame
        // number 2 and all else default gives "5", separator, "All", separator, "2".
        val overSepar = lastNonDefaultElement()
        // lastNonDefaultElement never returns below 0, so the id is always written.
        if (overSepar >= 0)
            for (i in 0..overSepar) {
                parsedHeader += when (i) {
                    0 -> comandId.toString()
                    1 -> separator.toString() + recriverStatus.toString()
                    2 -> separator.toString() + frameNumber.toString()
                    3 -> separator.toString() + maxFrameNumber.toString()
                    4 -> separator.toString() + dataTransformation.toString()
                    5 -> separator.toString() + direction.toString()
                    6 -> separator.toString() + sender.toString()
                    else -> ""
                }
            }
        return parsedHeader
    }

    /**
     * Checks run from the last position to the first. comandId is never compared, so 0 is the
     * minimum result.
     */
    private fun lastNonDefaultElement(): Int {
        return if (sender != defaultSender) 6
        else if (direction != defaultDirection) 5
        else if (dataTransformation != defaultDataTransformation) 4
        else if (maxFrameNumber != defaultMaxFrameNumber) 3
        else if (frameNumber != defaultFrameNumber) 2
        else if (recriverStatus != defaultReceiverStatus) 1
        else 0
    }

}
