package pl.com.cydavan.stx.stxcomponents

import java.io.BufferedWriter
import java.io.DataInputStream
import java.io.InputStream
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Calendar
import pl.com.cydavan.stx.enums.DateTimeType
import pl.com.cydavan.stx.enums.DeviceInfo
import pl.com.cydavan.stx.enums.FiscalPrints
import pl.com.cydavan.stx.enums.PeriodicReportKind
import pl.com.cydavan.stx.enums.PrinterLine
import pl.com.cydavan.stx.enums.PrintoutsFilter
import pl.com.cydavan.stx.enums.PrintoutsRange
import pl.com.cydavan.stx.enums.QuantityCounterKind
import pl.com.cydavan.stx.enums.ReceiptOrInvoice
import pl.com.cydavan.stx.enums.RemotePrintoutDest
import pl.com.cydavan.stx.enums.RemotePrintoutKind
import pl.com.cydavan.stx.enums.SearchOrPrint
import pl.com.cydavan.stx.enums.TaxRateSymbol
import pl.com.cydavan.stx.enums.TaxRateValueKind
import pl.com.cydavan.stx.enums.TextJustification
import pl.com.cydavan.stx.enums.intToDouble
import pl.com.cydavan.stx.exceptions.CydavanDrException
import pl.com.cydavan.stx.exceptions.PrinterException
import pl.com.cydavan.stx.stxcomponents.fields.Field
import pl.com.cydavan.stx.stxcomponents.frames.Frame
import pl.com.cydavan.stx.stxcomponents.frames.MasterFrame
import pl.com.cydavan.stx.stxcomponents.frames.SlaveFrame

/**
 * Class used for commands to communicate with the device.
 * Class does't support prices and quantities with more than 2 decimal digits. So when you need more decimal digits you need to multiply
 * value and set variable manually in proper place.
 *
 * @param outPut is OutputStream from socket or BluetoothSocket
 * @param input is InputStream from socket or BluetoothSocket
 */

class CommandsBase(private val outPut: OutputStream, private val input: InputStream) {
    private var lastError: Int = 0
    private val output = PrintWriter(BufferedWriter(OutputStreamWriter(outPut)), true)
    private val reader = DataInputStream(input)
    internal var factory: CommandDescriptorFactory
    /**
     * charset used during communication
     */
    var charset: Charset
        get() = Frame.charSet
        set(value) {
            // Frame.charSet is shared state across the program, so setting charset on one instance
            // changes the encoding for every connection.
            Frame.charSet = value
        }

    internal var translator: STXTranslator
    internal var decorator: Decorator
    var logBuffer: BufferedWriter? = null
    /**
     * Write log messages to console?
     */
    var logOnConsole: Boolean = true
    /**
     * timeout for command execution milliseconds
     */
    var timeOut: Int = 500
    private val frameBuffer: MutableList<SlaveFrame>

    init {
        factory = CommandDescriptorFactory()
        translator = STXTranslator()
        decorator = Decorator()
        frameBuffer = ArrayList()
    }

    /**
     * Method used to check if error was returned in response.
     * @param frame which shoud be checked for error
     */
    internal fun checkError(frame: SlaveFrame) {
        // lastError is stored before the check, so it holds the code of the latest reply even when
        // that reply was not an error.
        lastError = frame.errorCode
        if (CommandDescriptorFactory.isError(frame)) {
            throw PrinterException(frame.errorCode, getErrorDescription(frame))
        }
    }

    /**
     * Method ued to get error description in native language os device
     * @param errorFrame is slave frame containing [lastError]
     * @return error description
     */
    private fun getErrorDescription(errorFrame: SlaveFrame, map: Map<Char?, String?>? = mapOf()): String {
        // A failed command triggers a second round trip that asks the device for a text for the
        // error code. If that request fails or times out, the code falls back to the local message
        // table, so a description is produced either way.
        val errorDescriptionSlaveFrame = factory.errorDescriptionFrame(errorFrame.errorCode)
        write(errorDescriptionSlaveFrame)
        var errorDescription: String
        try {
            val answer = getFrame(errorDescriptionSlaveFrame.frameID)
            errorDescription = translator.getErrorDescriptionFromErrorDescriptionFrame(answer)
        } catch (ex: Exception) {
            errorDescription = CommandDescriptorFactory.getErrorMessage(errorFrame)
        }
        var descriptor = ""
        // The first three fields of the error frame are read one at a time, each in its own try,
        // so a frame with fewer fields still gives whatever descriptors it has. Their joined
        // descriptors then replace every "%s" in the description text.
        try {
            descriptor += (errorFrame.fieldList[0] as Field).descriptor
        } catch (ex: Exception) {
        }

        try {
            descriptor += (errorFrame.fieldList[1] as Field).descriptor
        } catch (ex: Exception) {
        }

        try {
            descriptor += (errorFrame.fieldList[2] as Field).descriptor
        } catch (ex: Exception) {
        }

        val result = errorDescription.replace("%s", descriptor)
        log("errorDes", result)

        return result
    }

    /**
     * Method used to write frame to device
     * @param frame is frame with that should be written
     */
    internal fun write(frame: MasterFrame) {
        log("wyslane", frame.toReadAbleString())
        // Frames are written as raw bytes straight to outPut. The PrintWriter kept in output is
        // not used on this path.
        outPut.write(frame.toByteArray())
        outPut.flush()
    }

    /**
     * Get slave frame token from printer, from buffer or waiting to fetch it from [input]
     * @param frameNumber is unique identifier of frame
     * @return slave frame from device
     */
    internal fun getFrame(frameNumber: Long): SlaveFrame {
        // Replies can come back out of order, so a frame whose ID does not match is parked in
        // frameBuffer and handed out later to the caller waiting for that ID. If no reply with the
        // wanted ID ever arrives, this loop only ends when listen throws its timeout.
        while (true) {
            for (frame in frameBuffer) {
                if (frame.frameID == frameNumber) {
                    // Returning straight after remove keeps the list from being changed while the
                    // loop is still iterating it. If the loop went on after removing, iteration
                    // would throw ConcurrentModificationException.
                    frameBuffer.remove(frame)
                    return frame
                }
            }

            val slaveFrame = listen()
            log("Odebrano", slaveFrame.toReadAbleString())
            val hasFrameID = slaveFrame.frameID == frameNumber
            if (hasFrameID) {
                return slaveFrame
            }

            if (!hasFrameID) {
                frameBuffer.add(slaveFrame)
            }
        }

    }

    /**
     * listen for data from [input] and build Slave frame from it
     * @return clear Slave frame created on setter input
     */
    private fun listen(): SlaveFrame {
        val slaveByteArray = ArrayList<Byte>()
        var number: Byte = 0x00 //the last read byte
        var lastSignTime = System.currentTimeMillis() // time CydavanDr received last sign (bit)
        // Bytes are collected until the ETX byte (0x03), which is kept as the last byte of the
        // frame. Nothing here looks for a start byte, so any bytes left over from an earlier reply
        // end up at the front of the next frame.
        while (number.toInt() != '\u0003'.toInt()) {
            try {
                //read sign
                number = reader.readByte()
                slaveByteArray.add(number)
                lastSignTime = System.currentTimeMillis()
            } catch (e1: Exception) {
                // The timeout is measured from the last byte that arrived, not from the start of
                // the call, so a device that keeps sending slowly never times out. A read that
                // fails before the time is up is simply retried, which can spin the loop hard
                // until data arrives or the time runs out.
                if (System.currentTimeMillis() > lastSignTime + this.timeOut) {//if time squelch than time out
                    log("error", "" + (e1.message ?: "Timeout"))

                    throw CydavanDrException(1, "timeout")
                }
            }

        }
        // This text is built only for inspection in a debugger and is never used.
        return SlaveFrame(slaveByteArray.toByteArray())
    }


    private fun log(tag: String, value: String) {
        if (this.logOnConsole) {
            println("$tag $value")
        }
        if (this.logBuffer != null) {
            try {

                // A timestamp prefix in yy:MM:dd:HH:mm:ss form is written only to logBuffer, never
                // to the console. Failures while writing it are ignored, but a failure in the
                // tag/value write below is not caught.
                val c = Calendar.getInstance()
                val sdf = SimpleDateFormat("yy:MM:dd:HH:mm:ss")
                if (this.logBuffer !== null) {
                    this.logBuffer!!.write(sdf.format(c.time) + " ")
                }
            } catch (ex: Exception) {

            }

        }
        if (this.logBuffer !== null) {
            this.logBuffer!!.write("$tag: $value\r\n")
        }
    }

    /**
     *Set text segment (line) in footer. There are 7 free segments. Text in segment can consist of two parts, it can be single or double height, and it can be aligned from left or centre. Max sum of length of two parts must be less than 70 WN01, WN03 and WM01 devices, or less than 35 for IN01 and IN02 type devices.
     * Max length of one segment are 42 characters for DR10 and DR20, or 60 for DR15.
     * @param number must from 1 to 7
     * @param text as single printer line
     */
    fun writeFooterLine(number: Int, text: PrinterLine) {
        // Both text parts are sent as one description, with a single space between them only when
        // the second part is not empty. Only the first part's calligraphy style is applied to the
        // whole line.
        var description = text.firstText + if (text.secondText.isNotEmpty()) " " + text.secondText else ""
        val saveFooterSlaveFrame = factory.saveFooter(number, description)

        var slaveFrameWithCalligraph = decorator.insertInToSaveFooter_CalligraphStyle(saveFooterSlaveFrame, text.firstCalligraphy)

        slaveFrameWithCalligraph =
                decorator.insertInToSaveFooter_Justification(slaveFrameWithCalligraph, text.justification === TextJustification.Center)
        write(slaveFrameWithCalligraph)
        val answer = getFrame(slaveFrameWithCalligraph.frameID)
        checkError(answer)
    }

    /**
     *
     * @return Unique number read from device.
     */
    fun readUniqueNumber(): String {
        val frame = factory.readUniqueNumber()
        write(frame)
        val reply = getFrame(frame.frameID)
        checkError(reply)
        return translator.fromReadUniqueNumberGetUniqueNumber(reply)
    }

    /**
     * Method return error description for error code passed as parameter.
     * @param errorNumber is Error code returned by printer
     * @return text description of code
     */
    fun readErrorDescription(errorNumber: Int): String {
        var errorDescription: String
        try {
            val frame = factory.errorDescriptionFrame(errorNumber)
            write(frame)
            val reply = getFrame(frame.frameID)
            checkError(reply)
            errorDescription = translator.getErrorDescriptionFromErrorDescriptionFrame(reply)
        } catch (ex: Exception) {
            errorDescription = if (CommandDescriptorFactory.errorCode.containsKey(errorNumber)) {
                CommandDescriptorFactory.errorCode.get(errorNumber) as String
            } else {
                "Unknown error "
            }

        }

        return errorDescription
    }

    /**
     * Method used to read state of printer bits
     * @param groupNumber is group of bits to read.
     * @param bitNumber is number of bits in group.
     * @return state of bits 1- true, 0- false
     */
    fun readStatusBit(groupNumber: Int, bitNumber: Int): Boolean {
        val frame = factory.readStatus(groupNumber)
        write(frame)
        val reply = getFrame(frame.frameID)
        checkError(reply)
        val byte = translator.getByteArrayFromReadStatusFrame(reply)
        return translator.getBitFromByte(byte, bitNumber) == 1
    }

    /**
     * Method return device number that is set in device
     * @param temporary is it number has to be hard set in device, or changable by writeDeviceNumber method
     * @return device unique number
     */
    fun readDeviceNumber(temporary: Boolean? = null): String {
        var commandDescriptor = factory.readDeviceNumber()
        if (temporary != null) {
            commandDescriptor = decorator.insertInToDeviceNumber_Temporary(commandDescriptor, temporary)
        }
        write(commandDescriptor)
        val answer = getFrame(commandDescriptor.frameID)
        checkError(answer)
        return translator.fromReadDeviceNumberGetNumber(answer)
    }

    /**
     * Method is used to write device number
     * @param number is a new number
     * @param isTemporary is it has to be global or temporary(changeable number)
     */

    fun writeDeviceNumber(number: String, isTemporary: Boolean? = null) {
        var commandDesc = factory.saveDeviceNumber(number)
        if (isTemporary != null) {
            commandDesc = decorator.insertInToDeviceNumber_Temporary(commandDesc, isTemporary)
        }
        write(commandDesc)
        val answer = getFrame(commandDesc.frameID)
        checkError(answer)
    }

    /**
     * Method return display info about footer line
     * @param lineNumber
     * @return footer line
     */
    fun readFooterLine(lineNumber: Int): PrinterLine {
        val descriptor = factory.readFootLine(lineNumber)
        write(descriptor)
        val answer = getFrame(descriptor.frameID)
        checkError(answer)
        return translator.fromReadFootLineGetLine(answer, lineNumber)
    }

    /**
     * Method return display info about Header line
     * @param lineNumber
     * @return Header line
     */
    fun readHeaderLine(lineNumber: Int): PrinterLine {
        val descriptor = factory.readHeaderLine(lineNumber)
        write(descriptor)
        val answer = getFrame(descriptor.frameID)
        checkError(answer)
        return translator.fromReadHeaderLineGetLine(answer, lineNumber)
    }

    /**
     *Set text segment (line) in header. There are 6 free segments. Text in segment can consist of two parts, it can be single or double height, and it can be aligned from left or centre. Max sum of length of two parts must be less than 70 WN01, WN03 and WM01 devices, or less than 35 for IN01 and IN02 type devices.
     * Max length of one segment are 42 characters for DR10 and DR20, or 60 for DR15.
     * @param number must from 1 to 6
     * @param text as single printer line
     * @throws CydavanDrException e
     */
    fun writeHeaderLine(number: Int, text: PrinterLine) {
        // The two parts are merged the same way as in writeFooterLine, and only firstCalligraphy
        // is used for the whole line.
        var description = text.firstText + if (text.secondText.isNotEmpty()) " " + text.secondText else ""
        val saveHeaderSlaveFrame = factory.saveHeaderOffline(number, description)

        var slaveFrameWithCalligraph = decorator.insertInToSaveHeader_CalligraphStyle(saveHeaderSlaveFrame, text.firstCalligraphy)

        slaveFrameWithCalligraph =
                decorator.insertInToSaveHeader_Justification(slaveFrameWithCalligraph, text.justification === TextJustification.Center)
        this.write(slaveFrameWithCalligraph)
        val answer = getFrame(slaveFrameWithCalligraph.frameID)
        this.checkError(answer)
    }

    /**
     *
     * @param wifiOn if WiFi module is on sets true
     * @param wifiIPMode sets true when WiFi module use network with fixed IP
     * @param wifiIPDHCPClient is true, if communication settings are downloaded via DHCP server
     */
    fun writeWifiBitSettings(wifiOn: Boolean?, wifiIPMode: Boolean?, wifiIPDHCPClient: Boolean?) {

        // Only the settings passed as non-null are put into the frame. Each decorator call returns
        // the frame that the next call builds on.
        var hardwareSettings = factory.writeHardwareSettings()
        if (wifiOn != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_WifiSettings_WifiOn(hardwareSettings, wifiOn)
        }
        if (wifiIPMode != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_WifiSettings_WifIPMode(hardwareSettings, wifiIPMode)
        }
        if (wifiIPDHCPClient != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_WifiSettings_WifiIPDHCPClient(hardwareSettings, wifiIPDHCPClient)

        }

        this.write(hardwareSettings)
        val answer = getFrame(hardwareSettings.frameID)
        this.checkError(answer)
    }

    /**
     *
     * @param wifiPassword is used for WPA password and for access the device or server
     * @param wifiSsid is name of WiFi network
     * @param transmissionProtocol is TCP protocol used for communication
     * @param wifiIpAdd is The device’s network address IP (in form nn.nn.nn.nn where “nn” ranges 0..255) (the one set in all devices)
     * @param wifiIpMask is The device’s network IP mask (in form nn.nn.nn.nn where “nn” ranges 0..255) (for the one set in all devices)
     * @param wifiIpGateway is The device’s network IP gateway (in form nn.nn.nn.nn where “nn” ranges 0..255) (for the one set in client)
     * @param wifiIpDns is The device’s network IP DNS server (in form nn.nn.nn.nn where “nn” ranges 0..255) (the one set in all devices)
     * @param wifiIpPort is The device’s network port over which the communication is held (the one set in all devices)
     * @param wifiIpServer is The server’s IP address (in form nn.nn.nn.nn where “nn” ranges 0..255) (the one set in all devices)

     */
    fun writeWifiSettings(wifiPassword: String?, wifiSsid: String?, transmissionProtocol: String?, wifiIpAdd: String?, wifiIpMask: String?, wifiIpGateway: String?, wifiIpDns: String?, wifiIpPort: Int?, wifiIpServer: String?) {

        var hardwareSettings = factory.writeHardwareSettings()
        if (wifiPassword != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_WifiSettings_WifiPassword(hardwareSettings, wifiPassword)
        }
        if (wifiSsid != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_WifiSettings_WifiSsid(hardwareSettings, wifiSsid)
        }
        if (transmissionProtocol != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_WifiSettings_WifiTransmissionProtocol(hardwareSettings, transmissionProtocol)
        }
        if (wifiIpAdd != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_WifiSettings_WifiIpAdd(hardwareSettings, wifiIpAdd)
        }
        if (wifiIpMask != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_WifiSettings_WifiIpMask(hardwareSettings, wifiIpMask)
        }
        if (wifiIpGateway != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_WifiSettings_WifiIpGateway(hardwareSettings, wifiIpGateway)
        }
        if (wifiIpDns != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_WifiSettings_WifiIpDns(hardwareSettings, wifiIpDns)
        }
        if (wifiIpPort != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_WifiSettings_WifiIpPort(hardwareSettings, wifiIpPort)
        }
        if (wifiIpServer != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_WifiSettings_WifiIpServer(hardwareSettings, wifiIpServer)
        }
        this.write(hardwareSettings)
        val answer = getFrame(hardwareSettings.frameID)
        this.checkError(answer)
    }



    /**
     *
     * @param bluetoothOn sets true When BT module is on
     * @param bluetoothMaster is true when DR1x is master, otherwise it is slave.
     */
    fun writeBluetoothBitSettings( bluetoothOn: Boolean?, bluetoothMaster: Boolean?) {
        var hardwareSettings = factory.writeHardwareSettings()
        if (bluetoothOn != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_BluetoothSettings_BluetoothOn(hardwareSettings, bluetoothOn)
        }
        if (bluetoothMaster != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_BluetoothSettings_BluetoothMaster(hardwareSettings, bluetoothMaster)
        }

        this.write(hardwareSettings)
        val answer = getFrame(hardwareSettings.frameID)
        this.checkError(answer)
    }

    /**
     *
     * @param bluetoothPairDeviceAddress BT mac of device in master mode.
     * @param bluetoothPin is pin code used by master and slace to pair device
     * @param transmissionProtocol is TCP protocol used for communication
     */
    fun writeBluetoothSettings(bluetoothPairDeviceAddress: String?, bluetoothPin: String?, transmissionProtocol: String?) {
        var hardwareSettings = factory.writeHardwareSettings()
        if (bluetoothPairDeviceAddress != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_BluetoothSettings_BluetoothPairDeviceAddress(hardwareSettings, bluetoothPairDeviceAddress)
        }
        if (bluetoothPin != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_BluetoothSettings_BluetoothPin(hardwareSettings, bluetoothPin)
        }
        if (transmissionProtocol != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_BluetoothSettings_TransmissionProtocol(hardwareSettings, transmissionProtocol)
        }

        this.write(hardwareSettings)
        val answer = getFrame(hardwareSettings.frameID)
        this.checkError(answer)
    }

    /**
     *
     * @param autoCuttingMode is max time between prints that don't cut paper (values 0-50)
     * @param printingDensity is head heat density (values 0F-3F)
     * @param printableGraphicFactor come from formula: [header_width] = ([paper_width] - 2mm) * [factor] / 256
     */
    fun writePrintingSettings(printingDensity : Int?, autoCuttingMode: Int?, printableGraphicFactor: Int?) {
        var hardwareSettings = factory.writeHardwareSettings()
        if (printingDensity != null){
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_PrintingSettings_PrintingDensity(hardwareSettings, printingDensity)
        }
        if (autoCuttingMode != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_PrintingSettings_AutoCuttingMode(hardwareSettings, autoCuttingMode)
        }
        if (printableGraphicFactor != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_PrintingSettings_PrintableGraphicFacto(hardwareSettings, printableGraphicFactor)
        }

        this.write(hardwareSettings)
        val answer = getFrame(hardwareSettings.frameID)
        this.checkError(answer)
    }

    /**
     *
     * @param autoBackupEjCard if true the device automatically copies the electronic journal every time the tag is created
     */
    fun writeUsbHostBitSettings(autoBackupEjCard: Boolean) {
        val hardwareSettings = factory.writeHardwareSettings()
        val slaveFrame = decorator.insertIntoWriteHardwareSettings_UsbHostBitSettings_AutoBackupEjCard(hardwareSettings, autoBackupEjCard)

        this.write(slaveFrame)
        val answer = getFrame(slaveFrame.frameID)
        this.checkError(answer)
    }

    /**
     *
     * @param beepOnKeyPressed is buzzer active when key is pressed
     * @param beepOnError when error buzzer beeps
     * @param beepOnOk when operation comoleted successfully buzzer beeps
     * @param beepOnLowAccumulator buzzer beeps when accumulator runs low
     */
    fun writeBuzzerBitSettings(beepOnKeyPressed: Boolean?, beepOnError: Boolean?, beepOnOk: Boolean?, beepOnLowAccumulator: Boolean?) {
        var hardwareSettings = factory.writeHardwareSettings()
        if (beepOnKeyPressed != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_BuzzerBitSettings_BeepOnKeyPressed(hardwareSettings, beepOnKeyPressed)
        }
        if (beepOnError != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_BuzzerBitSettings_BeepOnError(hardwareSettings, beepOnError)
        }
        if (beepOnOk != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_BuzzerBitSettings_BeepOnOk(hardwareSettings, beepOnOk)
        }
        if (beepOnLowAccumulator != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_BuzzerBitSettings_BeepOnLowAccumulator(hardwareSettings, beepOnLowAccumulator)
        }

        this.write(hardwareSettings)
        val answer = getFrame(hardwareSettings.frameID)
        this.checkError(answer)
    }


    /**
     *
     * @param powerAutoPowerOff when mains power is used device will automatically turn on/off after the set time.
     * @param powerKeyboardBlock when he device is powered from the network it is blocked on the set time
     * @param accumulatorKeyboardBlock when he device is powered from accumulator it is blocked on the set time
     */

    fun writeEnergyBitSettings(powerAutoPowerOff: Boolean?, powerKeyboardBlock: Boolean?, accumulatorKeyboardBlock: Boolean?) {
        var hardwareSettings = factory.writeHardwareSettings()
        if (powerAutoPowerOff != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_EnergyBitSettings_PowerAutoPowerOff(hardwareSettings, powerAutoPowerOff)
        }
        if (powerKeyboardBlock != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_EnergyBitSettings_PowerKeyboardBlock(hardwareSettings, powerKeyboardBlock)
        }
        if (accumulatorKeyboardBlock != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_EnergyBitSettings_AccumulatorKeyboardBlock(hardwareSettings, accumulatorKeyboardBlock)
        }

        this.write(hardwareSettings)
        val answer = getFrame(hardwareSettings.frameID)
        this.checkError(answer)
    }

    /**
     *
     * @param powerAutoPowerOffTime is Time of don't using device before power auto on/off
     * @param accumulatorAutoPowerOffTime is Time of don't using device before accumulator auto on/off
     * @param powerKeyboardBlockTime is Time of don't using keyboard before it is blocked when power is used
     * @param accumulatorKeyboardBlockTime is Time of don't using keyboard before it is blocked when accumulator is used
     */
    fun writeEnergySettings(powerAutoPowerOffTime: Int?, accumulatorAutoPowerOffTime: Int?, powerKeyboardBlockTime: Int?, accumulatorKeyboardBlockTime: Int?) {
        var hardwareSettings = factory.writeHardwareSettings()
        if (powerAutoPowerOffTime != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_EnergySettings_PowerAutoPowerOffTime(hardwareSettings, powerAutoPowerOffTime)
        }
        if (accumulatorAutoPowerOffTime != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_EnergySettings_AccumulatorAutoPowerOffTime(hardwareSettings, accumulatorAutoPowerOffTime)
        }
        if (powerKeyboardBlockTime != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_EnergySettings_PowerKeyboardBlockTime(hardwareSettings, powerKeyboardBlockTime)
        }
        if (accumulatorKeyboardBlockTime != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_EnergySettings_AccumulatorKeyboardBlockTime(hardwareSettings, accumulatorKeyboardBlockTime)
        }

        this.write(hardwareSettings)
        val answer = getFrame(hardwareSettings.frameID)
        this.checkError(answer)
    }

    /**
     *
     * @param accumulatorAutoBacklightLow when use accumulator operator display brightness is reduced
     */
    fun writeOperatorDisplayBitSettings(accumulatorAutoBacklightLow: Boolean) {
        val hardwareSettings = factory.writeHardwareSettings()
        val slaveFrame = decorator.insertInToWriteHardwareSettings_operatorDisplayBitSettings(hardwareSettings, accumulatorAutoBacklightLow)

        this.write(slaveFrame)
        val answer = getFrame(slaveFrame.frameID)
        this.checkError(answer)
    }

    /**
     *
     * @param autoBacklightOffTime is Time of don't using display before backlight is off (Value 0 mean that bachlight is always on).
     * @param backlightIntensity is Intensity of backlight of the display (values 0-40)
     * @param screensaverKind depending on value Screen showers will change:
     *  0 - No screensaver
     *  Others - screensaver
     * @param colorSetNo is number of color set used for display
     */
    fun writeOperatorDisplaySettings(autoBacklightOffTime: Int? = null, backlightIntensity: Int? = null,
                                     screensaverKind: Int? = null, colorSetNo: Int? = null) {
        var hardwareSettings = factory.writeHardwareSettings()
        if (autoBacklightOffTime != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_OperDispSettings_BackLightOffTime(hardwareSettings, autoBacklightOffTime)
        }
        if (backlightIntensity != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_OperDispSettings_BacklightIntensity(hardwareSettings, backlightIntensity)
        }
        if (screensaverKind != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_OperDispSettings_ScreensaverKind(hardwareSettings, screensaverKind)
        }
        if (colorSetNo != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_OperDispSettings_SetNo(hardwareSettings, colorSetNo)
        }

        this.write(hardwareSettings)
        val answer = getFrame(hardwareSettings.frameID)
        this.checkError(answer)
    }

    /**
     *
     * @param reduceBacklightIntensity when use accumulator, brightness is reduced
     */
    fun writeCustomerDisplayBitSettings(reduceBacklightIntensity: Boolean) {
        val hardwareSettings = factory.writeHardwareSettings()
        val slaveFrame = decorator.insertIntoWriteHardwareSettings_CustomerDisplayBitSettings_reduceBacklightIntensity(hardwareSettings, reduceBacklightIntensity)

        this.write(slaveFrame)
        val answer = getFrame(slaveFrame.frameID)
        this.checkError(answer)
    }

    /**
     *
     * @param autoBacklightOffTime is Time of don't using display before backlight is off (Value 0 mean that bachlight is always on).
     * @param backlightIntensity is Intensity of backlight of the display (values 0-40)
     * @param screensaverKind depending on value Screen showers will change:
     *  0 - No screensaver
     *  Others - screensaver
     */
    fun writeCustomerDisplaySettings(autoBacklightOffTime: Int? = null, backlightIntensity: Int? = null,
                                     screensaverKind: Int? = null) {
        var hardwareSettings = factory.writeHardwareSettings()
        if (autoBacklightOffTime != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerBackLightOffTime(hardwareSettings, autoBacklightOffTime)
        }
        if (backlightIntensity != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerBacklightIntensity(hardwareSettings, backlightIntensity)
        }
        if (screensaverKind != null) {
            hardwareSettings = decorator.insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerScreensaverKind(hardwareSettings, screensaverKind)
        }

        this.write(hardwareSettings)
        val answer = getFrame(hardwareSettings.frameID)
        this.checkError(answer)
    }


    /**
     *
     * @param autoBacklightOffTime is Time of don't using display before backlight is off (Value 0 mean that bachlight is always on).
     * @param backlightIntensity is Intensity of backlight of the display (values 0-40)
     * @param screensaverKind depending on value Screen showers will change:
     *  0 - No screensaver
     *  Others - screensaver
     * @param allLinesExceptTheSalesItem [allLinesExceptTheSalesItem] Color of all advertising lines except the sales item. In low 4 bit one color
     *  of advertising lines except the sales item  (0-no color change, 1- black, 2- red, 3- green, 4- yellow, 5- blue,
     *  6-magenta, 7- cyan, 8- orange), in hi 4 bit second color of advertising
     *  lines except the sales item (odd second lines, even first lined)
     * @param background [background] Color of I line background (0-no color change, 1- black, 2- red, 3- green,
     *  4- yellow, 5- blue, 6-magenta, 7- cyan, 8- orange)
     * @param saleItemLine [saleItemLine] Color of sales item line (values 0-8 0-no color change, 1- black, 2- red, 3- green,
     *  4- yellow, 5- blue, 6-magenta, 7- cyan, 8- orange)
     * @param priceXQuantityLine [priceXQuantityLine] Color of I line price x quantity and discount x quantity (values 0-8 0-no color change, 1-
     *  backkground, 2- black, 3- green, 4- red,5-blue, 6- magenta, 7- cyan, 8- brown)
     * @param price [price] Color of I line price (values 0-8 0-no color change, 1- background, 2- black, 3- green,
     *  4- red,5-blue, 6- magenta, 7- cyan, 8- brown)
     * @param subtotal [subtotal] Color of I line subtotal (values 0-8 0-no color change, 1- background, 2- black, 3- green,
     *  4- red,5-blue, 6- magenta, 7- cyan, 8- brown)
     * @param total [total] Color of I line total (values 0-8 0-no color change, 1- background, 2- black, 3- green,
     *  4- red,5-blue, 6- magenta, 7- cyan, 8- brown)
     */
    fun writeCustomerDisplaySettings(autoBacklightOffTime: Int? = null, backlightIntensity: Int? = null,
                                     screensaverKind: Int? = null, allLinesExceptTheSalesItem :Int, background: Int, saleItemLine: Int,
                                     priceXQuantityLine: Int, price: Int, subtotal: Int, total: Int) {
        val hardwareSettings = factory.writeHardwareSettings()
        // The seven colour fields are always sent in one frame, and the three optional display
        // settings are added only when they are not null.
        val slaveFrame1 = decorator.insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerAllLinesColor(hardwareSettings, allLinesExceptTheSalesItem)
        val slaveFrame2 = decorator.insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerBackgroundColor(slaveFrame1, background)
        val slaveFrame3 = decorator.insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerSalePositionColor(slaveFrame2, saleItemLine)
        val slaveFrame4 = decorator.insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerPriceXQuantityColor(slaveFrame3, priceXQuantityLine)
        val slaveFrame5 = decorator.insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerPriceColor(slaveFrame4, price)
        val slaveFrame6 = decorator.insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerSubtotalColor(slaveFrame5, subtotal)
        var slaveFrame7 = decorator.insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerTotalColor(slaveFrame6, total)
        if (autoBacklightOffTime != null) {
            slaveFrame7 = decorator.insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerBackLightOffTime(slaveFrame7, autoBacklightOffTime)
        }
        if (backlightIntensity != null) {
            slaveFrame7 = decorator.insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerBacklightIntensity(slaveFrame7, backlightIntensity)
        }
        if (screensaverKind != null) {
            slaveFrame7 = decorator.insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerScreensaverKind(slaveFrame7, screensaverKind)
        }

        this.write(slaveFrame7)
        val answer = getFrame(slaveFrame7.frameID)
        this.checkError(answer)
    }

    /**
     * Method return device information
     * @return device information
     */
    fun readDeviceType(): DeviceInfo {
        val frame = factory.deviceInfo()
        write(frame)
        val reply = getFrame(frame.frameID)
        checkError(reply)
        return translator.getDeviceInfo(reply)
    }

    /**
     * Method is used to read device time
     * @return time of device
     */
    fun readTime(): DateTimeType {
        val frame = factory.timeRequestFrame()
        write(frame)
        val reply = getFrame(frame.frameID)
        checkError(reply)
        return translator.getTimeFromTimeRequestFrame(reply)
    }

    /**
     * Method is used to write new device time
     * @param hour is hour in 24 hours format
     * @param min is minutes
     * @param sec is seconds
     */
    fun writeTime(hour: Int, min: Int, sec: Int = 0) {
        // The current device date is read first so that only the time fields change. This costs
        // one extra round trip before the change command is sent.
        val timeReq = readTime()
        timeReq.hour = hour
        timeReq.min = min
        timeReq.sec = sec

        val frame = factory.changeTime(timeReq.toString())
        write(frame)
        val reply = getFrame(frame.frameID)
        checkError(reply)
    }

    /**
     * Method is used to read VAT of give symbol (letter)
     * @param taxRate is symbol of taxRate in range from A to G (do not support symbol 'All')
     * @return Value int, Type of value: Released, int should be divided by 100, ex:  28800 -> 288.00, Unused int should be divided by 100, ex:  10000 -> 100.00,  Defined, any value that does't belong to Released or unused (this one is written by vat writing function)
     */
    fun readVAT(taxRate: TaxRateSymbol): Pair<TaxRateValueKind, Int> {

        // All is refused because the value read back is for a single rate.
        if (taxRate === TaxRateSymbol.All) {
            throw CydavanDrException(2, "Can not read All taxRate")
        }

        val frame = factory.readTaxRate()
        write(frame)
        val reply = getFrame(frame.frameID)
        checkError(reply)

        val vatValue = translator.getTaxRate(reply, taxRate)
        var vatType: TaxRateValueKind
        var value: Int = 0
        // For example, a reply of "23.00" becomes Defined with 2300. For "?" and "=" the returned
        // Int is a fixed marker (10000 or 25500) and not a real rate.
        when (vatValue) {
            "?" -> {//if equals '?" that means that this rate is unused
                vatType = TaxRateValueKind.Unused
                value = 10000
            }
            "=" -> {// "= " -means that value is released from vat
                vatType = TaxRateValueKind.Released
                value = 25500
            }
            else -> {
                vatType = TaxRateValueKind.Defined
                value = (vatValue.toDouble() * 100).toInt()
            }
        }

        return Pair(vatType, value)

    }


    /**
     * Method is used to write a set of Vat
     * @param A Stands for Vat rate, accepts only TaxRate type, Int value which should be multiplied by 100, ex:  28800 -> 288.00
     * @param B Stands for Vat rate, accepts only TaxRate type, Int value which should be multiplied by 100, ex:  28800 -> 288.00
     * @param C Stands for Vat rate, accepts only TaxRate type, Int value which should be multiplied by 100, ex:  28800 -> 288.00
     * @param D Stands for Vat rate, accepts only TaxRate type, Int value which should be multiplied by 100, ex:  28800 -> 288.00
     * @param E Stands for Vat rate, accepts only TaxRate type, Int value which should be multiplied by 100, ex:  28800 -> 288.00
     * @param F Stands for Vat rate, accepts only TaxRate type, Int value which should be multiplied by 100, ex:  28800 -> 288.00
     * @param G Stands for Vat rate, accepts only TaxRate type, Int value which should be multiplied by 100, ex:  28800 -> 288.00
     */
    fun writeVat(A: Pair<TaxRateValueKind,Int>, B: Pair<TaxRateValueKind,Int>, C: Pair<TaxRateValueKind,Int>, D: Pair<TaxRateValueKind,Int>,
                 E: Pair<TaxRateValueKind,Int>, F: Pair<TaxRateValueKind,Int>, G: Pair<TaxRateValueKind,Int>) {

        // Each value is taken as hundredths: 2300 becomes 23.00 before it is sent. All seven rates
        // are always written together in one frame.
        val frame = factory.setVat(Pair(A.first, A.second.intToDouble(2)),
                Pair(B.first, B.second.intToDouble(2)),
                Pair(C.first, C.second.intToDouble(2)),
                Pair(D.first, D.second.intToDouble(2)),
                Pair(E.first, E.second.intToDouble(2)),
                Pair(F.first, F.second.intToDouble(2)),
                Pair(G.first, G.second.intToDouble(2)))

        write(frame)
        val reply = getFrame(frame.frameID)
        checkError(reply)

    }


    /**
     * method print status on device builtin printer.
     */
    fun printStatusReport() {

        val dataField = factory.reportFrame(RemotePrintoutKind.DeviceStatusReport, RemotePrintoutDest.Printer)
        write(dataField)
        val answer = getFrame(dataField.frameID)
        checkError(answer)
    }

    /**
     * method print locked articles (cannot be sold) on device builtin printer.
     */
    fun printLockedArticlesReport() {

        val dataField = factory.reportFrame(RemotePrintoutKind.ReportOfBlockedGoods, RemotePrintoutDest.Printer)
        write(dataField)

        val answer = getFrame(dataField.frameID)
        checkError(answer)
    }

    /**
     * method print date base report on builtin device printer.
     * @param unconditionally if true method print report without hecking receipt number. Default flase,
     */
    fun printDailyReport(unconditionally: Boolean = false) {
        // By default the report is skipped when the current receipt number is 0. That check is an
        // extra query to the device before anything is printed.
        if (!unconditionally && receiptNumber() == 0) {
            return
        }

        val dataField = factory.reportFrame(RemotePrintoutKind.DailyFiscalPrint, RemotePrintoutDest.Printer)
        write(dataField)
        val answer = getFrame(dataField.frameID)
        checkError(answer)
    }

    /**
     * method print date base report periodic report on builtin device printer.
     * @param kind is kind of the report
     * @param startDate is start date of generated report
     * @param endDate is end date of generated report
     */
    fun printPeriodicReport(kind: PeriodicReportKind, startDate: DateTimeType, endDate: DateTimeType) {
        val dataField = factory.periodicReportPrint(kind)
        val slaveFrame = decorator.insertDateRangeToPerodicReport(dataField, startDate, endDate)
        write(slaveFrame)
        val answer = getFrame(slaveFrame.frameID)
        checkError(answer)
    }

    /**
     * method print Z number base report on builtin device printer.
     * @param kind is kind of the report
     * @param startNumber is start date of generated report
     * @param endNumber is end date of generated report
     */
    fun printPeriodicReport(kind: PeriodicReportKind, startNumber: Int, endNumber: Int) {
        val dataField = factory.periodicReportPrint(kind)
        val slaveFrame = decorator.insertNumberRangeToPerodicReport(dataField, startNumber, endNumber)
        write(slaveFrame)
        val answer = getFrame(slaveFrame.frameID)
        checkError(answer)
    }

    /**
     * method print month base report on builtin device printer.
     * @param fiscal if true than fiscal report, otherwise unfiscal is generated
     * @param month is month for which report is generated
     * @param year is year in witch month is included
     */

    fun printMonthlyReport(fiscal: Boolean, year: Int, month: Int) {

        val dataField: MasterFrame

        if (fiscal) {
            dataField = factory.periodicReportPrint(PeriodicReportKind.Detailed)
        } else {
            dataField = factory.periodicReportPrint(PeriodicReportKind.Shortened)
        }
        // Unlike the other decorator calls, the returned frame is not used here. The frame that
        // gets sent depends on the decorator changing dataField in place.
        decorator.insertMonthRangeToPerodicReport(dataField, DateTimeType(year, month))
        write(dataField)
        val answer = getFrame(dataField.frameID)
        checkError(answer)
    }


    /**
     * method return number for new daily report
     * @return new report Number
     */

    fun readDailyReportNumber(): Int {
        val frame = factory.nextDailyReportNumberFrame()
        write(frame)
        val reply = getFrame(frame.frameID)
        checkError(reply)
        // The device reports the number of the next daily report, so subtracting 1 gives the
        // number of the last report that was made.
        return translator.getReportNumberFromDailyReportNumberFrame(reply) - 1
    }

    /**
     * Method return information if fiscal print can be open in now
     * @param kind is kind of print that should be checked can be open
     * @return depending on kind of print:
     * if need 0 is returned than print can be open
     * if need 1 , 2 or 3 than if parameter exists than that error code,
     * otherwise 90 if GP option = 0 (turned off)
     * otherwise
     * if value = 90 function suspended (GP option = 0)
     * if value = 91 function suspended (cannot open fiscal print second time)
     * if value = 92 function suspended (item list operating)
     * if value = 93 function suspended (settlement is in progress)
     * if value = 94 function suspended (wrong operating mode)
     * if value = 95 function suspended (reporting)
     * if value = 96 fuction supended (EJT readout)
     * if value = 97 fuction supended (service keyboard mode)
     */
    fun checkIfFiscalPrintoutCanBeOpen(kind: FiscalPrints = FiscalPrints.Receipt): Int {
        val slaveFrame = factory.canOpenFiscalPrint(kind)
        write(slaveFrame)
        val answer = getFrame(slaveFrame.frameID)
        checkError(answer)
        return translator.getErrorCodeFromCanOpenReceipt(answer)
    }

    @Deprecated("use checkIfFiscalPrintoutCanBeOpen() instead", ReplaceWith("checkIfFiscalPrintoutCanBeOpen()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun receiptConditions(kind: FiscalPrints = FiscalPrints.Receipt): Int {
        return checkIfFiscalPrintoutCanBeOpen(kind)
    }

    /**
     * Method return scurrent receipt number
     * @return current receipt number
     */
    fun receiptNumber(): Int {
        val frame = factory.receiptNumberFrame()
        write(frame)
        val reply = getFrame(frame.frameID)
        checkError(reply)
        return translator.fromReceiptNumberFrameGetNumber(reply)
    }

    /**
     * Method return quantity form ej counters
     * @param quantityCounterKind is kind of counter
     * @return quantity from counters
     */
    fun readQuantityCounter(quantityCounterKind: QuantityCounterKind): Int {
        val frame = factory.saleQuantityConters(quantityCounterKind)
        write(frame)
        val reply = getFrame(frame.frameID)
        checkError(reply)
        return translator.fromSaleQuantityCountersGetQuantity(reply)
    }

    /**
     * method was create as intermediate
     * @param range
     * @param printoutsFilter
     * @param startRange
     * @param endRange
     * @param startFilter
     * @param endFilter
     */
    internal fun EJPrint(range: PrintoutsRange, printoutsFilter: PrintoutsFilter, startRange: String, endRange: String, startFilter: Int, endFilter: Int) {
        val print = SearchOrPrint.Print
        val dataField = factory.initializePrintOrSearch(range, print, printoutsFilter, startRange, endRange, startFilter, endFilter)
        write(dataField)
        val answerFrame = getFrame(dataField.frameID)
        checkError(answerFrame)
    }

    /**
     * Method prints printouts from EJ base on receipt number range and optional receiptFilter and receiptRange
     * @param startNumber is fist receipt number that should be search for
     * @param endNumber is last receipt number that should be search for
     * @param filter is kind of filer that should be only one of {AllPrints, Receipt, Invoice}
     * @param lowerRange optional not None if filter one of {ReceiptFromRange, InvoiceFromRange, AllPrintsFromRange}
     * @param upperRange optional not None if filter one of {ReceiptFromRange, InvoiceFromRange, AllPrintsFromRange}
     */
    fun printEJPrintouts(startNumber: Int, endNumber: Int, filter: PrintoutsFilter, lowerRange: Int? = null, upperRange: Int? = null) {
        // Range filters need both bounds. For any other filter, missing bounds are sent as 0.
        if (filter === PrintoutsFilter.ReceiptFromRange || filter === PrintoutsFilter.AllPrintsFromRange || filter === PrintoutsFilter.InvoiceFromRange) {
            if (lowerRange == null || upperRange == null) {
                throw CydavanDrException(2, "Range must be set when filter is one of {ReceiptFromRange, InvoiceFromRange, AllPrintsFromRange}")
            }
        }
        EJPrint(PrintoutsRange.Number, filter, startNumber.toString(), endNumber.toString(), lowerRange ?: 0, upperRange ?: 0)
    }

    /**
     * Method prints printouts from EJ base on date range and optional receiptFilter and receiptRange
     * @param startDate is fist date (with hour, minutes) that shouled be search for
     * @param endDate is last date that should be searched
     * @param filter is kind of filer that should be only one of {AllPrints, Receipt, Invoice}
     * @param lowerRange optional not None if filter one of {ReceiptFromRange, InvoiceFromRange, AllPrintsFromRange}
     * @param upperRange optional not None if filter one of {ReceiptFromRange, InvoiceFromRange, AllPrintsFromRange}
     */
    fun printEJPrintouts(startDate: DateTimeType, endDate: DateTimeType, filter: PrintoutsFilter, lowerRange: Int? = null, upperRange: Int? = null) {

        if (filter === PrintoutsFilter.ReceiptFromRange || filter === PrintoutsFilter.AllPrintsFromRange || filter === PrintoutsFilter.InvoiceFromRange) {
            if (lowerRange == null || upperRange == null) {
                throw CydavanDrException(2, "Range must be set when filter is one of {ReceiptFromRange, InvoiceFromRange, AllPrintsFromRange}")
            }
        }
        EJPrint(PrintoutsRange.Date, filter, startDate.toDate(), endDate.toDate(), lowerRange ?: 0, upperRange ?: 0)
    }

    /**
     *
     * @param receiptOrInvoice if need to print only last receipt or invoice
     * @param filter if need print receipt or invoice
     * @param lowerRange optional not None if filter one of {ReceiptFromRange, InvoiceFromRange, AllPrintsFromRange}
     * @param upperRange optional not None if filter one of {ReceiptFromRange, InvoiceFromRange, AllPrintsFromRange}
     */
    fun printEJPrintouts(receiptOrInvoice: ReceiptOrInvoice, filter: PrintoutsFilter, lowerRange: Int? = null, upperRange: Int? = null) {
        if (filter === PrintoutsFilter.ReceiptFromRange || filter === PrintoutsFilter.AllPrintsFromRange || filter === PrintoutsFilter.InvoiceFromRange) {
            if (lowerRange == null || upperRange == null) {
                throw CydavanDrException(2, "Range must be set when filter is one of {ReceiptFromRange, InvoiceFromRange, AllPrintsFromRange}")
            }
        }
        // Only the last invoice or the last receipt can be chosen here, so the start and end range
        // strings are sent empty.
        EJPrint(if (receiptOrInvoice === ReceiptOrInvoice.Invoice) PrintoutsRange.LastInvoice else PrintoutsRange.LastReceipt,
                filter, "", "", lowerRange ?: 0, upperRange ?: 0)
    }

    /**
     *
     * @param reset if device has to do reset
     */
    fun powerOffDevice(reset: Boolean? = null) {
        // A null reset is passed on to the factory unchanged.
        val frame = factory.turnOffDevice(reset)
        write(frame)
        val answerFrame = getFrame(frame.frameID)
        checkError(answerFrame)
    }

}
