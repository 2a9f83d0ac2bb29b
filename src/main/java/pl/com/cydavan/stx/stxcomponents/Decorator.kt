/*
 * Fills a MasterFrame with fields and sub-fields, each keyed by a single character, for receipts,
 * reports, invoices, payments, key definitions and device settings. Each public method takes a
 * frame, adds a top-level field with addField or fills a sub-field through insertSubField, and
 * returns that same frame, so calls can be chained on one frame. Many setters in a group check
 * hasSubField first and add the group field only when it is missing, so several setters can share
 * one group field. Others write into a field such as 'L', 'K', 'D', 'N', 'P', 'I' or 'v' without
 * adding it, so that field must already be on the frame. Flags are written either as 1/0 integers
 * or as raw Booleans, depending on the method.
 */
package pl.com.cydavan.stx.stxcomponents

import pl.com.cydavan.stx.enums.CalligraphyStyle
import pl.com.cydavan.stx.enums.DateTimeType
import pl.com.cydavan.stx.enums.FastSaleKeyDefinition
import pl.com.cydavan.stx.enums.FunctionKeyDefinition
import pl.com.cydavan.stx.enums.KeyDefinition
import pl.com.cydavan.stx.enums.KeyDefinitionType
import pl.com.cydavan.stx.enums.PaymentInForeignCurrencyKeyDefinition
import pl.com.cydavan.stx.enums.PaymentKeyDefinition
import pl.com.cydavan.stx.enums.PaymentKind
import pl.com.cydavan.stx.enums.PaymentOrChange
import pl.com.cydavan.stx.enums.PaymentSetOrAddOrSubtract
import pl.com.cydavan.stx.enums.PercentDiscountSurchargeKeyDefinition
import pl.com.cydavan.stx.enums.PrinterLine
import pl.com.cydavan.stx.enums.SaleBitSetting
import pl.com.cydavan.stx.enums.SaleSetting
import pl.com.cydavan.stx.enums.SubtotalPrintKind
import pl.com.cydavan.stx.enums.TaxiContractPriceData
import pl.com.cydavan.stx.enums.TaxiData
import pl.com.cydavan.stx.enums.TextJustification
import pl.com.cydavan.stx.enums.TimeServicePeriodBitSetting
import pl.com.cydavan.stx.enums.TimeServicePeriodSetting
import pl.com.cydavan.stx.enums.ValueDiscountSurchargeKeyDefinition
import pl.com.cydavan.stx.enums.intToDouble
import pl.com.cydavan.stx.exceptions.CydavanDrException
import pl.com.cydavan.stx.stxcomponents.fields.Field
import pl.com.cydavan.stx.stxcomponents.fields.FieldLevel
import pl.com.cydavan.stx.stxcomponents.frames.MasterFrame
import pl.com.cydavan.tools.Constants

/**
 * Holds no fields, so one instance can decorate any number of frames; all output lives in the
 * frame passed in.
 */
internal class Decorator {
    /**
     * Fills the 'O' field with three sub-fields: 'A' is 1 when counters are reset and 0 otherwise,
     * 'B' is the shift number and 'C' is the operator name. For example, (true, 7, name) gives
     * A=1, B=7 and C=name.
     */
    fun addShiftInfoToReportFrame(
        frame: MasterFrame,
        resetCounters: Boolean,
        shiftNumber: Int,
        operatorName: String
    ): MasterFrame {
        // Adds 'O' only when it is missing, so a frame that already carries 'O' keeps that field
        // and gets these sub-fields added to it.
        if (!frame.hasSubField('O')) frame.addField('O')
        frame['O'].insertSubField('A', when (resetCounters) {
            true -> 1
            false -> 0
        })
        frame['O'].insertSubField('B', shiftNumber)
        frame['O'].insertSubField('C', operatorName)

        return frame
    }

    /**
     * Expects an 'N' field already on the frame. The same one-line-only rule appears in
     * insertInToSaleAdditionalLInes_TextAndJustification, which writes justification only when
     * there is no second text.
     */
    fun insertJustificationToNonFiscalFrame(
        frame: MasterFrame,
        justification: TextJustification
    ): MasterFrame {
        //belongs to N field so this field shouldn't have two text lines
        if (frame.hasSubField('B')) throw CydavanDrException(2, "frame cannot have two lines and justification")

        // Reached only when no 'B' field exists. The enum's value, not its name, is what goes into
        // the frame.
        frame['N'].insertSubField('C', justification.value)

        return frame
    }

    /**
     * Puts the C128 code into 'N'/'E'. The QR method below uses 'N'/'F', and the sale-line
     * versions use the same letter split on 'Q'.
     */
    fun insertC128CodeToNonFiscalPrint(
        frame: MasterFrame,
        code: String
    ): MasterFrame {
        frame['N'].insertSubField('E', code)

        return frame
    }

    /**
     * Uses the same 'N' field as the C128 method but sub-field 'F'; neither method adds 'N'
     * itself.
     */
    fun insertQRCodeToNonFiscalPrint(
        frame: MasterFrame,
        code: String
    ): MasterFrame {
        frame['N'].insertSubField('F', code)

        return frame
    }

    /**
     * Adds an empty 'w' field. This is the same letter that
     * insertIntoReadHardwareSetting_LanguageSettings adds and that the code-page write setter
     * fills.
     */
    fun insertLanguageCodeToHardwareSetting(frame: MasterFrame): MasterFrame {
        frame.addField('w')

        return frame
    }

    /**
     * Adds an empty 'G' field. The temporary-flag setters below also write 'G', but with a 1/0
     * value.
     */
    fun insertIdToHardwareSetting(frame: MasterFrame): MasterFrame {
        frame.addField('G')

        return frame
    }

    /**
     * All four range methods add 'F' without checking for it, unlike the guarded hardware setters.
     * Each picks the range kind by the sub-field it fills: an empty 'A' for the whole range, 'B'
     * for a month, 'C'/'D' for numbers and 'E'/'F' for dates.
     */
    fun insertWholeRangeToPerodicRaport(masterFrame: MasterFrame): MasterFrame {
        masterFrame.addField('F')
        masterFrame['F'].insertSubField('A')

        return masterFrame
    }

    /**
     * The month goes through toMonthStyle, while the date range uses toDate; both are DateTimeType
     * conversions.
     */
    fun insertMonthRangeToPerodicReport(masterFrame: MasterFrame, month: DateTimeType): MasterFrame {
        masterFrame.addField('F')
        masterFrame['F'].insertSubField('B', month.toMonthStyle())

        return masterFrame
    }

    /**
     * Start goes to 'C' and stop to 'D' exactly as given; nothing orders them or rejects equal
     * values.
     */
    fun insertNumberRangeToPerodicReport(masterFrame: MasterFrame, startNumber: Int, stopNumber: Int): MasterFrame {
        masterFrame.addField('F')
        masterFrame['F'].insertSubField('C', startNumber)
        masterFrame['F'].insertSubField('D', stopNumber)

        return masterFrame
    }

    /**
     * Sub-field 'F' of field 'F' holds the stop date and 'E' holds the start date, each converted
     * through toDate.
     */
    fun insertDateRangeToPerodicReport(
        masterFrame: MasterFrame,
        startDate: DateTimeType,
        stopDate: DateTimeType
    ): MasterFrame {
        masterFrame.addField('F')
        masterFrame['F'].insertSubField('E', startDate.toDate())
        masterFrame['F'].insertSubField('F', stopDate.toDate())

        return masterFrame
    }

    /**
     * Builds the 'R' field ready-made around an 'A' sub-field that holds the total. It uses the
     * Field constructor with FieldLevel.subField instead of addField followed by insertSubField.
     */
    fun positiveReceiptEnd(frame: MasterFrame, total: Double): MasterFrame {
        val field = Field('A', total, FieldLevel.subField)
        frame.addField(Field('R', field))

        return frame
    }

    /**
     * Marks the end by an empty 'B' sub-field under 'R', whereas positiveReceiptEnd puts the total
     * in 'A'. The two ends differ only by which sub-field of 'R' is present.
     */
    fun cancelReceiptEnd(frame: MasterFrame): MasterFrame {
        frame.addField('R')
        frame['R'].insertSubField('B')

        return frame
    }

    fun insertInToAdditionalCurrencyPaymentPaymentOrChange(
        frame: MasterFrame,
        paymentOrChange: PaymentOrChange
    ): MasterFrame {
        frame['L'].insertSubField('D', paymentOrChange.value)

        return frame
    }

    /**
     * paymentEquiv becomes a Double through intToDouble, with
     * CommandDescriptorFactory.digitAfterComa as the digit count. The digit count therefore
     * follows that shared setting, not a literal written here.
     */
    fun insertInToAdditionalCurrencyPaymentForeignPaymentEquiv(frame: MasterFrame, paymentEquiv: Int): MasterFrame {
        frame['L'].insertSubField('F', paymentEquiv.intToDouble(CommandDescriptorFactory.digitAfterComa))

        return frame
    }

    /**
     * Reuses sub-field letter 'G' for the set/add/subtract kind, as the fill-payment setter does
     * on 'K'.
     */
    fun insertInToAdditionalCurrencyPaymentPaymentSetOrAddOrSub(
        frame: MasterFrame,
        kind: PaymentSetOrAddOrSubtract
    ): MasterFrame {
        frame['L'].insertSubField('G', kind.value)

        return frame
    }

    /**
     * The conversion-rate unit is written as a plain Int, unlike the equivalent amount in 'F',
     * which goes through intToDouble.
     */
    fun insertInToAdditionalCurrencyPaymentCurrencyConversionRateUnit(frame: MasterFrame, value: Int): MasterFrame {
        frame['L'].insertSubField('H', value)

        return frame
    }

    /**
     * The payment name goes into 'L'/'I' as given.
     */
    fun insertInTOAdditionalCurrencyPayment_PaymentName(frame: MasterFrame, name: String): MasterFrame {
        frame['L'].insertSubField('I', name)

        return frame
    }

    /**
     * The payment kind goes to 'X', the same letter the fill-payment setter uses on 'K'.
     */
    fun insertInToAdditionalCurrencyPaymentPaymentKindONLINE(frame: MasterFrame, kind: PaymentKind): MasterFrame {
        frame['L'].insertSubField('X', kind.value)

        return frame
    }

    /**
     * The fill-payment setters mirror the additional-currency ones on field 'K': 'D' for payment
     * or change, 'G' for set/add/subtract and 'X' for kind. 'K' must already exist.
     */
    fun insertInToFillPayment_PaymentOrChange(frame: MasterFrame, paymentOrChange: PaymentOrChange): MasterFrame {
        frame['K'].insertSubField('D', paymentOrChange.value)

        return frame
    }

    fun insertInToFillPayment_PaymentSetOrAddOrSub(
        frame: MasterFrame,
        paymentSetOrAddOrSubtract: PaymentSetOrAddOrSubtract
    ): MasterFrame {
        frame['K'].insertSubField('G', paymentSetOrAddOrSubtract.value)

        return frame
    }

    fun insertInToFillPayment_PaymentKindONLINE(frame: MasterFrame, paymentKind: PaymentKind): MasterFrame {
        frame['K'].insertSubField('X', paymentKind.value)

        return frame
    }

    /**
     * The open-invoice setters fill an existing 'D' field: 'B' holds the type string, 'C' the
     * number of copies and 'D' the signature flag.
     */
    fun insertInToOpenInvoice_Type(frame: MasterFrame, type: String): MasterFrame {
        frame['D'].insertSubField('B', type)

        return frame
    }

    /**
     * The copies count is written without checks, so zero or negative values pass straight into
     * the frame.
     */
    fun insertInToOpenInvoice_Copies(frame: MasterFrame, invoiceCopiesNumber: Int): MasterFrame {
        frame['D'].insertSubField('C', invoiceCopiesNumber)

        return frame
    }

    /**
     * The signature flag becomes 1 when true and 0 when false, the same 1/0 encoding used by other
     * flags in this class.
     */
    fun insertInToOpenInvoice_PrintSignature(frame: MasterFrame, hasPrintSignature: Boolean): MasterFrame {
        frame['D'].insertSubField('D', when (hasPrintSignature) {
            true -> 1
            false -> 0
        })

        return frame
    }

    /**
     * The maturity date arrives as a ready string and goes into sub-field 'C' of the existing 'P'
     * field; no date parsing happens here.
     */
    fun insertInToAdditionalInfoToInvoice_DateOfMaturity(frame: MasterFrame, maturity: String): MasterFrame {
        frame['P'].insertSubField('C', maturity)

        return frame
    }

    /**
     * The payment form goes to 'P'/'D'; 'P' must already be on the frame.
     */
    fun insertInToAdditionalInfoToInvoice_PaymentForm(frame: MasterFrame, paymentForm: String): MasterFrame {
        frame['P'].insertSubField('D', paymentForm)

        return frame
    }

    /**
     * Writes the address into 'O'/'B' without adding 'O', unlike addShiftInfoToReportFrame, which
     * guards and adds 'O' itself.
     */
    fun insertInToPrintNIP_Address(frame: MasterFrame, addres: String): MasterFrame {
        frame['O'].insertSubField('B', addres)

        return frame
    }

    /**
     * Adds 'G' with the flag inverted: isTemporary false gives 1 and true gives 0.
     */
    fun insertInToDeviceNumber_Temporary(frame: MasterFrame, isTemporary: Boolean): MasterFrame {
        frame.addField('G', when (!isTemporary) {
            true -> 1
            false -> 0
        })

        return frame
    }

    /**
     * Uses the same inverted 'G' encoding as insertInToDeviceNumber_Temporary, so a non-temporary
     * value is 1.
     */
    fun insertInToOperatorName_Temporary(frame: MasterFrame, isTemporary: Boolean): MasterFrame {
        frame.addField('G', when (!isTemporary) {
            true -> 1
            false -> 0
        })

        return frame
    }

    /**
     * Uses the same 'G' encoding for the read variant, so reading the non-temporary value sends
     * G=1.
     */
    fun insertInToReadOperatorName_Temporary(frame: MasterFrame, isTemporary: Boolean): MasterFrame {
        frame.addField('G', when (!isTemporary) {
            true -> 1
            false -> 0
        })

        return frame
    }

    /**
     * Adds 'V' as a top-level field holding the subtotal print kind's value.
     */
    fun insertInToPrintSubtotal_Kind(frame: MasterFrame, printType: SubtotalPrintKind): MasterFrame {
        frame.addField('V', printType.value)

        return frame
    }

    /**
     * Maps the style to top-level 'C' and 'D' flags: EnlargedWidthAndHeight adds both,
     * EnlargedWidth adds only 'C' and EnlargedHeight adds only 'D'. Any other style adds neither.
     * The three checks exclude each other because style holds one value.
     */
    fun insertInToSaveFooter_CalligraphStyle(frame: MasterFrame, style: CalligraphyStyle): MasterFrame {
        if (style == CalligraphyStyle.EnlargedWidthAndHeight) {
            frame.addField('C', 1)
            frame.addField('D', 1)
        }

        if (style == CalligraphyStyle.EnlargedWidth) frame.addField('C', 1);

        if (style == CalligraphyStyle.EnlargedHeight) frame.addField('D', 1)

        return frame
    }

    /**
     * Uses the same style-to-'C'/'D' mapping as the footer version, so a header in EnlargedHeight
     * carries only D=1.
     */
    fun insertInToSaveHeader_CalligraphStyle(frame: MasterFrame, style: CalligraphyStyle): MasterFrame {
        if (style == CalligraphyStyle.EnlargedWidthAndHeight) {
            frame.addField('C', 1)
            frame.addField('D', 1)
        }

        if (style == CalligraphyStyle.EnlargedWidth) frame.addField('C', 1)

        if (style == CalligraphyStyle.EnlargedHeight) frame.addField('D', 1)

        return frame
    }

    /**
     * Adds 'E' as 1 for centred text and 0 otherwise; the header version below writes the same
     * field the same way.
     */
    fun insertInToSaveFooter_Justification(frame: MasterFrame, center: Boolean): MasterFrame {
        frame.addField('E', when (center) {
            true -> 1
            false -> 0
        })
        return frame
    }

    fun insertInToSaveHeader_Justification(frame: MasterFrame, center: Boolean): MasterFrame {
        frame.addField('E', when (center) {
            true -> 1
            false -> 0
        })

        return frame
    }

    /**
     * Adds a top-level field keyed by a space character. It holds 1 when
     * shouldDarkenDisplayAfterDisconect is true and 0 otherwise.
     */
    fun insertInToWriteHardwareSettings_operatorDisplayBitSettings(
        frame: MasterFrame,
        shouldDarkenDisplayAfterDisconect: Boolean
    ): MasterFrame {
        frame.addField(' ', when (shouldDarkenDisplayAfterDisconect) {
            true -> 1
            false -> 0
        })

        return frame
    }

    /**
     * Builds one additional sale line under 'Q': 'D' gets the generator value, 'A' holds the first
     * text and an optional 'B' holds the second. Inside each, the calligraphy picks the key: A for
     * plain or any other style, B for enlarged height, C for enlarged width and D for both.
     */
    fun insertInToSaleAdditionalLInes_TextAndJustification(
        frame: MasterFrame,
        printerLine: PrinterLine
    ): MasterFrame {
        // Adds 'Q' only when it is missing, so the text, QR and C128 setters can fill one shared
        // 'Q' field in any order.
        if (!frame.hasSubField('Q')) frame.addField('Q')

        frame['Q'].insertSubField('D', printerLine.generator.value)
        // Creates the empty 'A' container first; the when below then puts the first text into one
        // of its sub-fields.
        frame['Q'].insertSubField('A')

        when (printerLine.firstCalligraphy) {
            CalligraphyStyle.EnlargedWidthAndHeight -> frame['Q']['A'].insertSubField('D', printerLine.firstText)
            CalligraphyStyle.EnlargedWidth -> frame['Q']['A'].insertSubField('C', printerLine.firstText)
            CalligraphyStyle.EnlargedHeight -> frame['Q']['A'].insertSubField('B', printerLine.firstText)
            else -> frame['Q']['A'].insertSubField('A', printerLine.firstText)
        }

        // An empty secondText means a single line: only then is the justification written to 'C',
        // and no 'B' is created. For example, secondText "" gives 'Q' with 'D', 'A' and 'C'.
        if (printerLine.secondText.isEmpty()) frame['Q'].insertSubField('C', printerLine.justification.value)
        else {
            // With two lines, 'B' holds the second text using the same calligraphy-to-key mapping
            // as 'A', and justification is not written.
            frame['Q'].insertSubField('B')
            when (printerLine.secondCalligraphy) {
                CalligraphyStyle.EnlargedWidthAndHeight -> frame['Q']['B'].insertSubField('D', printerLine.secondText)
                CalligraphyStyle.EnlargedWidth -> frame['Q']['B'].insertSubField('C', printerLine.secondText)
                CalligraphyStyle.EnlargedHeight -> frame['Q']['B'].insertSubField('B', printerLine.secondText)
                else -> frame['Q']['B'].insertSubField('A', printerLine.secondText)
            }
        }

        return frame
    }

    /**
     * The QR code goes to 'Q'/'F'; the guard lets it join an existing sale line.
     */
    fun insertInToSaleAdditionalLInes_QRCode(frame: MasterFrame, code: String): MasterFrame {
        if (!frame.hasSubField('Q')) frame.addField('Q')

        frame['Q'].insertSubField('F', code)

        return frame
    }

    /**
     * The C128 code goes to 'Q'/'E', next to the QR code's 'F'.
     */
    fun insertInToSaleAdditionalLInes_C128(frame: MasterFrame, code: String): MasterFrame {
        if (!frame.hasSubField('Q')) frame.addField('Q')

        frame['Q'].insertSubField('E', code)

        return frame
    }

    /**
     * The operator-display setters share one 'b' field, and each adds it only if missing. 'A'
     * holds the back-light off time, 'C' the intensity, 'D' the screensaver kind and 'E' the
     * colour set number; values are written unchecked.
     */
    fun insertIntoWriteHardwareSettings_OperDispSettings_BackLightOffTime(
        frame: MasterFrame,
        time: Int
    ): MasterFrame {
        if (!frame.hasSubField('b')) frame.addField('b')
        frame['b'].insertSubField('A', time)
        return frame
    }

    fun insertIntoWriteHardwareSettings_OperDispSettings_BacklightIntensity(
        frame: MasterFrame,
        intensity: Int
    ): MasterFrame {
        if (!frame.hasSubField('b')) frame.addField('b')
        frame['b'].insertSubField('C', intensity)

        return frame
    }

    fun insertIntoWriteHardwareSettings_OperDispSettings_ScreensaverKind(
        frame: MasterFrame,
        screensaverKind: Int
    ): MasterFrame {
        if (!frame.hasSubField('b')) frame.addField('b')
        frame['b'].insertSubField('D', screensaverKind)

        return frame
    }

    fun insertIntoWriteHardwareSettings_OperDispSettings_SetNo(
        frame: MasterFrame,
        colorSetNo: Int
    ): MasterFrame {
        if (!frame.hasSubField('b')) frame.addField('b')
        frame['b'].insertSubField('E', colorSetNo)

        return frame
    }

    /**
     * Bit-setting groups store Booleans under punctuation keys (' ', '!', '"', '#') rather than
     * letters. This one puts the flag under the space key of 'c'.
     */
    fun insertIntoWriteHardwareSettings_CustomerDisplayBitSettings_reduceBacklightIntensity(
        frame: MasterFrame,
        reduceBacklightIntensity: Boolean
    ): MasterFrame {
        if (!frame.hasSubField('c')) frame.addField('c')

        frame['c'].insertSubField(' ', reduceBacklightIntensity)

        return frame
    }

    /**
     * Customer-display values share field 'd', using letters A, C and D as the operator display
     * does in 'b'.
     */
    fun insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerBackLightOffTime(
        frame: MasterFrame,
        time: Int
    ): MasterFrame {
        if (!frame.hasSubField('d')) frame.addField('d')
        frame['d'].insertSubField('A', time)

        return frame
    }

    fun insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerBacklightIntensity(
        frame: MasterFrame,
        intensity: Int
    ): MasterFrame {
        if (!frame.hasSubField('d')) frame.addField('d')
        frame['d'].insertSubField('C', intensity)

        return frame
    }

    fun insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerScreensaverKind(
        frame: MasterFrame,
        screensaverKind: Int
    ): MasterFrame {
        if (!frame.hasSubField('d')) frame.addField('d')
        frame['d'].insertSubField('D', screensaverKind)

        return frame
    }

    /**
     * Colours sit one level deeper, in 'd'/'F'. Both 'd' and its 'F' are created on first use, so
     * the seven colour setters can run in any order and share one 'F'.
     */
    fun insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerAllLinesColor(
        frame: MasterFrame,
        color: Int
    ): MasterFrame {
        if (!frame.hasSubField('d')) frame.addField('d')
        // Checks for 'F' inside 'd', not on the frame, because 'F' is also a top-level letter that
        // the Ethernet setters add.
        if (!frame['d'].hasSubField('F')) frame['d'].insertSubField('F')
        frame['d']['F'].insertSubField('A', color)

        return frame
    }

    fun insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerBackgroundColor(
        frame: MasterFrame,
        color: Int
    ): MasterFrame {
        if (!frame.hasSubField('d')) frame.addField('d')
        if (!frame['d'].hasSubField('F')) frame['d'].insertSubField('F')
        frame['d']['F'].insertSubField('B', color)

        return frame
    }

    fun insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerSalePositionColor(
        frame: MasterFrame,
        color: Int
    ): MasterFrame {
        if (!frame.hasSubField('d')) frame.addField('d')
        if (!frame['d'].hasSubField('F')) frame['d'].insertSubField('F')
        frame['d']['F'].insertSubField('C', color)

        return frame
    }

    fun insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerPriceXQuantityColor(
        frame: MasterFrame,
        color: Int
    ): MasterFrame {
        if (!frame.hasSubField('d')) frame.addField('d')
        if (!frame['d'].hasSubField('F')) frame['d'].insertSubField('F')
        frame['d']['F'].insertSubField('D', color)

        return frame
    }

    fun insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerPriceColor(
        frame: MasterFrame,
        color: Int
    ): MasterFrame {
        if (!frame.hasSubField('d')) frame.addField('d')
        if (!frame['d'].hasSubField('F')) frame['d'].insertSubField('F')
        frame['d']['F'].insertSubField('E', color)

        return frame
    }

    fun insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerSubtotalColor(
        frame: MasterFrame,
        color: Int
    ): MasterFrame {
        if (!frame.hasSubField('d')) frame.addField('d')
        if (!frame['d'].hasSubField('F')) frame['d'].insertSubField('F')
        frame['d']['F'].insertSubField('F', color)

        return frame
    }

    fun insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerTotalColor(
        frame: MasterFrame,
        color: Int
    ): MasterFrame {
        if (!frame.hasSubField('d')) frame.addField('d')
        if (!frame['d'].hasSubField('F')) frame['d'].insertSubField('F')
        // The total colour takes 'G', the last letter of the A–G colour range.
        frame['d']['F'].insertSubField('G', color)

        return frame
    }

    /**
     * Energy bits live in 'e': the space key for auto power-off, '"' for keyboard block on power
     * and '#' for keyboard block on accumulator. No '!' key is written here.
     */
    fun insertIntoWriteHardwareSettings_EnergyBitSettings_PowerAutoPowerOff(
        frame: MasterFrame,
        powerAutoPowerOff: Boolean
    ): MasterFrame {
        if (!frame.hasSubField('e')) frame.addField('e')

        frame['e'].insertSubField(' ', powerAutoPowerOff)

        return frame
    }

    fun insertIntoWriteHardwareSettings_EnergyBitSettings_PowerKeyboardBlock(
        frame: MasterFrame,
        powerKeyboardBlock: Boolean
    ): MasterFrame {
        if (!frame.hasSubField('e')) frame.addField('e')

        frame['e'].insertSubField('"', powerKeyboardBlock)

        return frame
    }

    fun insertIntoWriteHardwareSettings_EnergyBitSettings_AccumulatorKeyboardBlock(
        frame: MasterFrame,
        accumulatorKeyboardBlock: Boolean
    ): MasterFrame {
        if (!frame.hasSubField('e')) frame.addField('e')

        frame['e'].insertSubField('#', accumulatorKeyboardBlock)

        return frame
    }

    /**
     * Energy times go to 'f', the value counterpart of bit group 'e', using letters A to D.
     */
    fun insertIntoWriteHardwareSettings_EnergySettings_PowerAutoPowerOffTime(
        frame: MasterFrame,
        powerAutoPowerOffTime: Int
    ): MasterFrame {
        if (!frame.hasSubField('f')) frame.addField('f')

        frame['f'].insertSubField('A', powerAutoPowerOffTime)

        return frame
    }

    fun insertIntoWriteHardwareSettings_EnergySettings_AccumulatorAutoPowerOffTime(
        frame: MasterFrame,
        accumulatorAutoPowerOffTime: Int
    ): MasterFrame {
        if (!frame.hasSubField('f')) frame.addField('f')

        frame['f'].insertSubField('B', accumulatorAutoPowerOffTime)

        return frame
    }

    fun insertIntoWriteHardwareSettings_EnergySettings_PowerKeyboardBlockTime(
        frame: MasterFrame,
        powerKeyboardBlockTime: Int
    ): MasterFrame {
        if (!frame.hasSubField('f')) frame.addField('f')

        frame['f'].insertSubField('C', powerKeyboardBlockTime)

        return frame
    }

    fun insertIntoWriteHardwareSettings_EnergySettings_AccumulatorKeyboardBlockTime(
        frame: MasterFrame,
        accumulatorKeyboardBlockTime: Int
    ): MasterFrame {
        if (!frame.hasSubField('f')) frame.addField('f')

        frame['f'].insertSubField('D', accumulatorKeyboardBlockTime)

        return frame
    }

    /**
     * Buzzer bits fill 'g' with all four punctuation keys, space through '#', one for each beep
     * condition.
     */
    fun insertIntoWriteHardwareSettings_BuzzerBitSettings_BeepOnKeyPressed(
        frame: MasterFrame,
        beepOnKeyPressed: Boolean
    ): MasterFrame {
        if (!frame.hasSubField('g')) frame.addField('g')

        frame['g'].insertSubField(' ', beepOnKeyPressed)

        return frame
    }

    fun insertIntoWriteHardwareSettings_BuzzerBitSettings_BeepOnError(
        frame: MasterFrame,
        beepOnError: Boolean
    ): MasterFrame {
        if (!frame.hasSubField('g')) frame.addField('g')

        frame['g'].insertSubField('!', beepOnError)

        return frame
    }

    fun insertIntoWriteHardwareSettings_BuzzerBitSettings_BeepOnOk(
        frame: MasterFrame,
        beepOnOk: Boolean
    ): MasterFrame {
        if (!frame.hasSubField('g')) frame.addField('g')

        frame['g'].insertSubField('"', beepOnOk)

        return frame
    }

    fun insertIntoWriteHardwareSettings_BuzzerBitSettings_BeepOnLowAccumulator(
        frame: MasterFrame,
        beepOnLowAccumulator: Boolean
    ): MasterFrame {
        if (!frame.hasSubField('g')) frame.addField('g')

        frame['g'].insertSubField('#', beepOnLowAccumulator)

        return frame
    }

    /**
     * The USB host bits in 'k' carry only the space-keyed auto-backup flag.
     */
    fun insertIntoWriteHardwareSettings_UsbHostBitSettings_AutoBackupEjCard(
        frame: MasterFrame,
        autoBackupEjCard: Boolean
    ): MasterFrame {
        if (!frame.hasSubField('k')) frame.addField('k')

        frame['k'].insertSubField(' ', autoBackupEjCard)

        return frame
    }

    /**
     * Printing settings share 'n': 'A' holds the density, 'B' the auto cutting mode and 'E' the
     * graphic factor, all as raw ints.
     */
    fun insertIntoWriteHardwareSettings_PrintingSettings_PrintingDensity(
        frame: MasterFrame,
        printingDensity: Int
    ): MasterFrame {
        if (!frame.hasSubField('n')) frame.addField('n')

        frame['n'].insertSubField('A', printingDensity)

        return frame
    }

    fun insertIntoWriteHardwareSettings_PrintingSettings_AutoCuttingMode(
        frame: MasterFrame,
        autoCuttingMode: Int
    ): MasterFrame {
        if (!frame.hasSubField('n')) frame.addField('n')

        frame['n'].insertSubField('B', autoCuttingMode)

        return frame
    }

    fun insertIntoWriteHardwareSettings_PrintingSettings_PrintableGraphicFacto(
        frame: MasterFrame,
        printableGraphicFacto: Int
    ): MasterFrame {
        if (!frame.hasSubField('n')) frame.addField('n')

        frame['n'].insertSubField('E', printableGraphicFacto)

        return frame
    }

    /**
     * Bluetooth bits go to 'o', and the address, PIN and protocol strings go to 'p'. Here the on
     * flag uses '"' and the master flag uses '!'.
     */
    fun insertIntoWriteHardwareSettings_BluetoothSettings_BluetoothOn(
        frame: MasterFrame,
        bluetoothOn: Boolean
    ): MasterFrame {
        if (!frame.hasSubField('o')) frame.addField('o')

        frame['o'].insertSubField('"', bluetoothOn)
        return frame
    }

    fun insertIntoWriteHardwareSettings_BluetoothSettings_BluetoothMaster(
        frame: MasterFrame,
        bluetoothMaster: Boolean
    ): MasterFrame {
        if (!frame.hasSubField('o')) frame.addField('o')

        frame['o'].insertSubField('!', bluetoothMaster)

        return frame
    }

    /**
     * The pairing address is passed through as a string with no format checks.
     */
    fun insertIntoWriteHardwareSettings_BluetoothSettings_BluetoothPairDeviceAddress(
        frame: MasterFrame,
        bluetoothPairDeviceAddress: String
    ): MasterFrame {
        if (!frame.hasSubField('p')) frame.addField('p')

        frame['p'].insertSubField('A', bluetoothPairDeviceAddress)

        return frame
    }

    /**
     * The PIN string goes to 'p'/'B' as given.
     */
    fun insertIntoWriteHardwareSettings_BluetoothSettings_BluetoothPin(
        frame: MasterFrame,
        bluetoothPin: String
    ): MasterFrame {
        if (!frame.hasSubField('p')) frame.addField('p')

        frame['p'].insertSubField('B', bluetoothPin)

        return frame
    }

    fun insertIntoWriteHardwareSettings_BluetoothSettings_TransmissionProtocol(
        frame: MasterFrame,
        transmissionProtocol: String
    ): MasterFrame {
        if (!frame.hasSubField('p')) frame.addField('p')

        frame['p'].insertSubField('D', transmissionProtocol)

        return frame
    }

    /**
     * Wi-Fi bits go in 'q': '!' for on, '"' for IP mode and '#' for DHCP client.
     */
    fun insertIntoWriteHardwareSettings_WifiSettings_WifiOn(
        frame: MasterFrame, wifiOn: Boolean
    ): MasterFrame {
        if (!frame.hasSubField('q')) frame.addField('q')

        frame['q'].insertSubField('!', wifiOn)

        return frame
    }

    fun insertIntoWriteHardwareSettings_WifiSettings_WifIPMode(
        frame: MasterFrame, wifIPMode: Boolean
    ): MasterFrame {
        if (!frame.hasSubField('q')) frame.addField('q')

        frame['q'].insertSubField('"', wifIPMode)

        return frame
    }

    fun insertIntoWriteHardwareSettings_WifiSettings_WifiIPDHCPClient(
        frame: MasterFrame, wifiIPDHCPClient: Boolean
    ): MasterFrame {
        if (!frame.hasSubField('q')) frame.addField('q')

        frame['q'].insertSubField('#', wifiIPDHCPClient)

        return frame
    }

    /**
     * Wi-Fi values go to field 'r', which is added on first use by whichever of these setters runs
     * first.
     */
    fun insertIntoWriteHardwareSettings_WifiSettings_WifiPassword(
        frame: MasterFrame,
        wifiPassword: String
    ): MasterFrame {
        if (!frame.hasSubField('r')) frame.addField('r')

        frame['r'].insertSubField('#', wifiPassword)

        return frame
    }

    fun insertIntoWriteHardwareSettings_WifiSettings_WifiSsid(
        frame: MasterFrame,
        wifiSsid: String
    ): MasterFrame {
        if (!frame.hasSubField('r')) frame.addField('r')

        frame['r'].insertSubField('#', wifiSsid)

        return frame
    }

    fun insertIntoWriteHardwareSettings_WifiSettings_WifiTransmissionProtocol(
        frame: MasterFrame,
        transmissionProtocol: String
    ): MasterFrame {
        if (!frame.hasSubField('r')) frame.addField('r')

        frame['r'].insertSubField('#', transmissionProtocol)

        return frame
    }

    fun insertIntoWriteHardwareSettings_WifiSettings_WifiIpAdd(
        frame: MasterFrame,
        wifiIpAdd: String
    ): MasterFrame {
        if (!frame.hasSubField('r')) frame.addField('r')

        frame['r'].insertSubField('#', wifiIpAdd)

        return frame
    }

    fun insertIntoWriteHardwareSettings_WifiSettings_WifiIpMask(
        frame: MasterFrame,
        wifiIpMask: String
    ): MasterFrame {
        if (!frame.hasSubField('r')) frame.addField('r')

        frame['r'].insertSubField('#', wifiIpMask)

        return frame
    }

    fun insertIntoWriteHardwareSettings_WifiSettings_WifiIpGateway(
        frame: MasterFrame,
        wifiIpGateway: String
    ): MasterFrame {
        if (!frame.hasSubField('r')) frame.addField('r')

        frame['r'].insertSubField('#', wifiIpGateway)

        return frame
    }

    fun insertIntoWriteHardwareSettings_WifiSettings_WifiIpDns(
        frame: MasterFrame,
        wifiIpDns: String
    ): MasterFrame {
        if (!frame.hasSubField('r')) frame.addField('r')

        frame['r'].insertSubField('#', wifiIpDns)

        return frame
    }

    /**
     * The port is the only Wi-Fi value passed as an Int; the rest are strings.
     */
    fun insertIntoWriteHardwareSettings_WifiSettings_WifiIpPort(
        frame: MasterFrame,
        wifiIpPort: Int
    ): MasterFrame {
        if (!frame.hasSubField('r')) frame.addField('r')

        frame['r'].insertSubField('#', wifiIpPort)

        return frame
    }

    fun insertIntoWriteHardwareSettings_WifiSettings_WifiIpServer(
        frame: MasterFrame,
        wifiIpServer: String
    ): MasterFrame {
        if (!frame.hasSubField('r')) frame.addField('r')

        frame['r'].insertSubField('#', wifiIpServer)

        return frame
    }

    /**
     * USB settings field 't' gets the transmission protocol under 'D', the same letter the
     * Bluetooth, RS and Ethernet protocol setters use.
     */
    fun insertIntoWriteHardwareSettings_UsbSettings_TranssmissionProtocol(
        frame: MasterFrame,
        transmissionProtocol: String
    ): MasterFrame {
        if (!frame.hasSubField('t')) frame.addField('t')

        frame['t'].insertSubField('D', transmissionProtocol)

        return frame
    }

    /**
     * The code page string goes to 'w'/'A'. This is the same field letter as the empty 'w' added
     * by insertLanguageCodeToHardwareSetting.
     */
    fun insertIntoWriteHardwareSettings_LanguageSettings_TransmissionCodePage(
        frame: MasterFrame,
        transmissionCodePage: String
    ): MasterFrame {
        if (!frame.hasSubField('w')) frame.addField('w')

        frame['w'].insertSubField('A', transmissionCodePage)

        return frame
    }

    /**
     * The timeout bit goes in 'x' under the space key; the timeout value itself goes in 'y'.
     */
    fun insertIntoWriteHardwareSettings_TimeoutSettings_Timeout_active(
        frame: MasterFrame,
        timeoutActive: Boolean
    ): MasterFrame {
        if (!frame.hasSubField('x')) frame.addField('x')

        frame['x'].insertSubField(' ', timeoutActive)

        return frame
    }

    fun insertIntoWriteHardwareSettings_TimeoutSettings_TimeoutValue(
        frame: MasterFrame,
        timeoutValue: Int
    ): MasterFrame {
        if (!frame.hasSubField('y')) frame.addField('y')

        frame['y'].insertSubField('A', timeoutValue)

        return frame
    }

    /**
     * RS settings field 'v' holds the protocol under 'D' and the baud rate under 'E', both written
     * as given.
     */
    fun insertIntoWriteHardwareSettings_RsSettings_TransmissionProtocol(
        frame: MasterFrame,
        transmissionProtocol: String
    ): MasterFrame {
        if (!frame.hasSubField('v')) frame.addField('v')

        frame['v'].insertSubField('D', transmissionProtocol)

        return frame
    }

    fun insertIntoWriteHardwareSettings_RsSettings_TransmissionBaudRate(
        frame: MasterFrame,
        transmissionBaudRate: Int
    ): MasterFrame {
        if (!frame.hasSubField('v')) frame.addField('v')

        frame['v'].insertSubField('E', transmissionBaudRate)

        return frame
    }

    /**
     * External display bits use top-level 'A' with the space key, and its settings use 'B'. Both
     * letters are also used as top-level fields by other frame kinds in this class.
     */
    fun insertIntoWriteHardwareSettings_ExternalDisplayBitSettings_AccumulatorAutoBacklightLow(
        frame: MasterFrame,
        accumulatorAutoBacklightLow: Boolean
    ): MasterFrame {
        if (!frame.hasSubField('A')) frame.addField('A')

        frame['A'].insertSubField(' ', accumulatorAutoBacklightLow)

        return frame
    }

    /**
     * External display settings in 'B' follow the customer display layout: 'A' for off time, 'C'
     * for intensity, 'D' for screensaver, and colours under 'B'/'F'.
     */
    fun insertIntoWriteHardwareSettings_ExternalDisplay_AutoBacklightOffTime(
        frame: MasterFrame,
        autoBacklightOffTime: Int
    ): MasterFrame {
        if (!frame.hasSubField('B')) frame.addField('B')

        frame['B'].insertSubField('A', autoBacklightOffTime)

        return frame
    }

    fun insertIntoWriteHardwareSettings_ExternalDisplay_BacklightIntensity(
        frame: MasterFrame,
        backlightIntensity: Int
    ): MasterFrame {
        if (!frame.hasSubField('B')) frame.addField('B')

        frame['B'].insertSubField('C', backlightIntensity)

        return frame
    }

    fun insertIntoWriteHardwareSettings_ExternalDisplay_ScreensaverKind(
        frame: MasterFrame,
        screensaverKind: Int
    ): MasterFrame {
        if (!frame.hasSubField('B')) frame.addField('B')

        frame['B'].insertSubField('D', screensaverKind)

        return frame
    }

    /**
     * The colour setters create 'B' and then its nested 'F' only when missing, so colours A to G
     * collect in one nested field.
     */
    fun insertIntoWriteHardwareSettings_ExternalDisplay_ColorAllLinesExceptTheSalesItem(
        frame: MasterFrame,
        allLinesExceptTheSalesItem: Int
    ): MasterFrame {
        if (!frame.hasSubField('B')) frame.addField('B')
        if (!frame['B'].hasSubField('F')) frame['B'].insertSubField('F')

        frame['B']['F'].insertSubField('A', allLinesExceptTheSalesItem)

        return frame
    }

    fun insertIntoWriteHardwareSettings_ExternalDisplay_ColorBackground(
        frame: MasterFrame,
        background: Int
    ): MasterFrame {
        if (!frame.hasSubField('B')) frame.addField('B')
        if (!frame['B'].hasSubField('F')) frame['B'].insertSubField('F')

        frame['B']['F'].insertSubField('B', background)

        return frame
    }

    fun insertIntoWriteHardwareSettings_ExternalDisplayColor_SaleItemLine(
        frame: MasterFrame,
        saleItemLine: Int
    ): MasterFrame {
        if (!frame.hasSubField('B')) frame.addField('B')
        if (!frame['B'].hasSubField('F')) frame['B'].insertSubField('F')

        frame['B']['F'].insertSubField('C', saleItemLine)

        return frame
    }

    fun insertIntoWriteHardwareSettings_ExternalDisplayColor_PriceXQuantityLine(
        frame: MasterFrame,
        priceXQuantityLine: Int
    ): MasterFrame {
        if (!frame.hasSubField('B')) frame.addField('B')
        if (!frame['B'].hasSubField('F')) frame['B'].insertSubField('F')

        frame['B']['F'].insertSubField('D', priceXQuantityLine)

        return frame
    }

    fun insertIntoWriteHardwareSettings_ExternalDisplay_ColorPrice(
        frame: MasterFrame,
        price: Int
    ): MasterFrame {
        if (!frame.hasSubField('B')) frame.addField('B')
        if (!frame['B'].hasSubField('F')) frame['B'].insertSubField('F')

        frame['B']['F'].insertSubField('E', price)

        return frame
    }

    fun insertIntoWriteHardwareSettings_ExternalDisplay_ColorSubtotal(
        frame: MasterFrame,
        subtotal: Int
    ): MasterFrame {
        if (!frame.hasSubField('B')) frame.addField('B')
        if (!frame['B'].hasSubField('F')) frame['B'].insertSubField('F')

        frame['B']['F'].insertSubField('F', subtotal)

        return frame
    }

    fun insertIntoWriteHardwareSettings_ExternalDisplay_ColorTotal(
        frame: MasterFrame,
        total: Int
    ): MasterFrame {
        if (!frame.hasSubField('B')) frame.addField('B')
        if (!frame['B'].hasSubField('F')) frame['B'].insertSubField('F')

        frame['B']['F'].insertSubField('G', total)

        return frame
    }

    /**
     * Ethernet bits go in 'E': '"' for IP mode and '#' for DHCP client, matching the Wi-Fi bit
     * keys for those two flags.
     */
    fun insertIntoWriteHardwareSettings_EthernetBitSettings_EthernetIpMode(
        frame: MasterFrame,
        ethernetIpMode: Boolean
    ):MasterFrame {
        if(!frame.hasSubField('E')) frame.addField('E')

        frame['E'].insertSubField('"', ethernetIpMode)

        return frame
    }

    fun insertIntoWriteHardwareSettings_EthernetBitSettings_EthernetIpDHCPClient(
        frame: MasterFrame,
        ethernetIpDHCPClient: Boolean
    ): MasterFrame {
        if(!frame.hasSubField('E')) frame.addField('E')

        frame['E'].insertSubField('#', ethernetIpDHCPClient)

        return frame
    }

    /**
     * Ethernet values go to 'F' under letters D and F to K; the protocol takes 'D', as it does for
     * the other interfaces.
     */
    fun insertIntoWriteHardwareSettings_EthernetSettings_TransmissionProtoco(
        frame: MasterFrame,
        transmissionProtoco: String
    ):MasterFrame {
        if(!frame.hasSubField('F')) frame.addField('F')

        frame['F'].insertSubField('D', transmissionProtoco)

        return frame
    }

    fun insertIntoWriteHardwareSettings_EthernetSettings_EthernetIpAddress(
        frame: MasterFrame,
        ethernetIpAddress: String
    ):MasterFrame {
        if(!frame.hasSubField('F')) frame.addField('F')

        frame['F'].insertSubField('F', ethernetIpAddress)

        return frame
    }

    fun insertIntoWriteHardwareSettings_EthernetSettings_EthernetIpMask(
        frame: MasterFrame,
        ethernetIpMask: String
    ):MasterFrame {
        if(!frame.hasSubField('F')) frame.addField('F')

        frame['F'].insertSubField('G', ethernetIpMask)

        return frame
    }

    fun insertIntoWriteHardwareSettings_EthernetSettings_EthernetIpGateway(
        frame: MasterFrame,
        ethernetIpGateway: String
    ):MasterFrame {
        if(!frame.hasSubField('F')) frame.addField('F')

        frame['F'].insertSubField('H', ethernetIpGateway)

        return frame
    }

    fun insertIntoWriteHardwareSettings_EthernetSettings_EthernetIpDns(
        frame: MasterFrame,
        ethernetIpDns: String
    ):MasterFrame {
        if(!frame.hasSubField('F')) frame.addField('F')

        frame['F'].insertSubField('I', ethernetIpDns)

        return frame
    }

    /**
     * The port is written as an Int under 'J'.
     */
    fun insertIntoWriteHardwareSettings_EthernetSettings_EthernetIpPort(
        frame: MasterFrame,
        ethernetIpPort: Int
    ):MasterFrame {
        if(!frame.hasSubField('F')) frame.addField('F')

        frame['F'].insertSubField('J', ethernetIpPort)

        return frame
    }

    fun insertIntoWriteHardwareSettings_EthernetSettings_EthernetIpServe(
        frame: MasterFrame,
        ethernetIpServer: String
    ):MasterFrame {
        if(!frame.hasSubField('F')) frame.addField('F')

        frame['F'].insertSubField('K', ethernetIpServer)

        return frame
    }

    /**
     * Read-request methods add only an empty group field, using the same letter that the matching
     * write setters fill. For example, reading customer display settings adds an empty 'd'.
     */
    fun insertIntoReadHardwareSetting_OperatorDisplayBitSettings(frame: MasterFrame): MasterFrame {
        frame.addField('a')
        return frame
    }

    fun insertIntoReadHardwareSetting_OperatorDisplaySettings(frame: MasterFrame): MasterFrame {
        frame.addField('b')
        return frame
    }

    fun insertIntoReadHardwareSetting_CustomerDisplayBitSettings(frame: MasterFrame): MasterFrame {
        frame.addField('c')
        return frame
    }

    fun insertIntoReadHardwareSetting_CustomerDisplaySettings(frame: MasterFrame): MasterFrame {
        frame.addField('d')
        return frame
    }

    fun insertIntoReadHardwareSetting_EnergyBitSettings(frame: MasterFrame): MasterFrame {
        frame.addField('e')
        return frame
    }

    fun insertIntoReadHardwareSetting_EnergySettings(frame: MasterFrame): MasterFrame {
        frame.addField('f')
        return frame
    }

    fun insertIntoReadHardwareSetting_BuzzerBitSettings(frame: MasterFrame): MasterFrame {
        frame.addField('g')
        return frame
    }

    fun insertIntoReadHardwareSetting_UsbHostBitSettings(frame: MasterFrame): MasterFrame {
        frame.addField('k')
        return frame
    }

    fun insertIntoReadHardwareSetting_PrintingSettings(frame: MasterFrame): MasterFrame {
        frame.addField('n')
        return frame
    }

    fun insertIntoReadHardwareSetting_BluetoothBitSettings(frame: MasterFrame): MasterFrame {
        frame.addField('o')
        return frame
    }

    fun insertIntoReadHardwareSetting_BluetoothSettings(frame: MasterFrame): MasterFrame {
        frame.addField('p')
        return frame
    }

    fun insertIntoReadHardwareSetting_WifiBitSettings(frame: MasterFrame): MasterFrame {
        frame.addField('q')
        return frame
    }

    fun insertIntoReadHardwareSetting_WifiSettings(frame: MasterFrame): MasterFrame {
        frame.addField('r')
        return frame
    }

    /**
     * 's' and 'u' appear only in read methods; no write setter in this class fills them.
     */
    fun insertIntoReadHardwareSetting_UsbBitSettings(frame: MasterFrame): MasterFrame {
        frame.addField('s')
        return frame
    }

    fun insertIntoReadHardwareSetting_UsbSettings(frame: MasterFrame): MasterFrame {
        frame.addField('t')
        return frame
    }

    fun insertIntoReadHardwareSetting_RsBitSettings(frame: MasterFrame): MasterFrame {
        frame.addField('u')
        return frame
    }

    fun insertIntoReadHardwareSetting_LanguageSettings(frame: MasterFrame): MasterFrame {
        frame.addField('w')
        return frame
    }

    fun insertIntoReadHardwareSetting_TimeoutBitSettings(frame: MasterFrame): MasterFrame {
        frame.addField('x')
        return frame
    }

    fun insertIntoReadHardwareSetting_TimeoutSettings(frame: MasterFrame): MasterFrame {
        frame.addField('y')
        return frame
    }

    fun insertIntoReadHardwareSetting_RsSettings(frame: MasterFrame): MasterFrame {
        frame.addField('v')
        return frame
    }

    fun insertIntoReadHardwareSetting_ExternalDisplayBitSettings(frame: MasterFrame): MasterFrame {
        frame.addField('A')
        return frame
    }

    fun insertIntoReadHardwareSetting_ExternalDisplaySettings(frame: MasterFrame): MasterFrame {
        frame.addField('B')
        return frame
    }

    fun insertIntoReadHardwareSetting_EthernetBitSettings(frame: MasterFrame): MasterFrame {
        frame.addField('E')
        return frame
    }

    fun insertIntoReadHardwareSetting_EthernetSettings(frame: MasterFrame): MasterFrame {
        frame.addField('F')
        return frame
    }

    /**
     * Delete-barcode frames take one of three options, each a top-level field: 'A' with the PLU
     * number, 'X' with one barcode, or an empty 'Y'.
     */
    fun insertIntodeleteAditionalBarcodeFrame_PluNumber(frame: MasterFrame, plu: Int): MasterFrame {
        frame.addField('A', plu)
        return frame
    }

    fun insertIntodeleteAditionalBarcodeFrame_barcode(frame: MasterFrame, barcode: String): MasterFrame {
        frame.addField('X', barcode)
        return frame
    }

    /**
     * The empty 'Y' carries no value; its presence alone selects the All variant.
     */
    fun insertIntodeleteAditionalBarcodeFrame_All(frame: MasterFrame): MasterFrame {
        frame.addField('Y')
        return frame
    }

    /**
     * For a sale counters read, 'A' carries the Boolean init flag as is, not as 1/0, and 'B'
     * carries a PLU number.
     */
    fun insertIntoReadSaleCountersFrame_sendFirst(frame: MasterFrame, init: Boolean): MasterFrame {
        frame.addField('A', init)
        return frame
    }

    fun insertIntoReadSaleCountersFrame_PLU(frame: MasterFrame, plu: Int): MasterFrame {
        frame.addField('B', plu)
        return frame
    }

    /**
     * Adds the empty 'W' field, then picks one helper by key.type to fill 'W' with that key kind's
     * sub-fields. The cast to the matching subclass throws ClassCastException when type and class
     * disagree.
     */
    fun insertIntoWriteKey_Key(frame: MasterFrame, key: KeyDefinition): MasterFrame {
        frame.addField('W')

        // The when is the return value, so it must cover every KeyDefinitionType; each branch
        // returns the same frame.
        return when (key.type){
            KeyDefinitionType.FastSale -> insertFastSaleKeyDefinition(frame, key as FastSaleKeyDefinition)
            KeyDefinitionType.Function -> insertFunctionKeyDefinition(frame, key as FunctionKeyDefinition)
            KeyDefinitionType.Payment -> insertPaymentKeyDefinition(frame, key as PaymentKeyDefinition)
            KeyDefinitionType.PaymentInForeignCurrency -> insertPaymentInForeignCurrency(frame, key as PaymentInForeignCurrencyKeyDefinition)
            KeyDefinitionType.ValueDiscountSurcharge -> insertValueDiscountKey(frame, key as ValueDiscountSurchargeKeyDefinition)
            KeyDefinitionType.PercentDiscountSurcharge -> insertPercentDiscountSurchargeKey(frame, key as PercentDiscountSurchargeKeyDefinition)
        }
    }

    /**
     * Fast-sale keys use 'W' sub-fields A to D for the PLU number, one-piece sale, input price and
     * finish-receipt values, as held on the key.
     */
    private fun insertFastSaleKeyDefinition(frame: MasterFrame, key: FastSaleKeyDefinition): MasterFrame {
        frame['W'].insertSubField('A', key.PLUNumber)
        frame['W'].insertSubField('B', key.saleOnePiece)
        frame['W'].insertSubField('C', key.inputPrice)
        frame['W'].insertSubField('D', key.finishReceipt)

        return frame
    }

    /**
     * Function keys write only 'E'.
     */
    private fun insertFunctionKeyDefinition(frame: MasterFrame, key: FunctionKeyDefinition): MasterFrame {
        frame['W'].insertSubField('E', key.functionNumber)

        return frame
    }

    /**
     * The payment key's Int value is turned into a string with two decimal places by
     * Converter.intToDoubleString before going to 'G'.
     */
    private fun insertPaymentKeyDefinition(frame: MasterFrame, key: PaymentKeyDefinition): MasterFrame {
        frame['W'].insertSubField('F', key.paymentNumber)
        frame['W'].insertSubField('G', Converter.intToDoubleString(key.value, 2))

        return frame
    }

    /**
     * Foreign-currency payment uses 'H' and 'I', with the same two-decimal string conversion as
     * the payment key.
     */
    private fun insertPaymentInForeignCurrency(frame: MasterFrame, key: PaymentInForeignCurrencyKeyDefinition): MasterFrame {
        frame['W'].insertSubField('H', key.paymentNumber)
        frame['W'].insertSubField('I', Converter.intToDoubleString(key.value, 2))

        return frame
    }

    /**
     * Value discount writes the amount through Converter.intToDouble with 2 digits to 'L', then
     * the type to 'K' and the discount-or-surcharge choice to 'J'.
     */
    private fun insertValueDiscountKey(frame: MasterFrame, key: ValueDiscountSurchargeKeyDefinition): MasterFrame {
        frame['W'].insertSubField('L', Converter.intToDouble(key.value, 2))
        frame['W'].insertSubField('K', key.discountType.value)
        frame['W'].insertSubField('J', key.discountOrSurcharge.value)

        return frame
    }

    /**
     * Percent discount passes key.value unconverted to 'M', unlike the value discount; the type
     * and direction go to 'N' and 'O'.
     */
    private fun insertPercentDiscountSurchargeKey(frame: MasterFrame, key: PercentDiscountSurchargeKeyDefinition): MasterFrame {
        frame['W'].insertSubField('M', key.value)
        frame['W'].insertSubField('N', key.discountType.value)
        frame['W'].insertSubField('O', key.discountOrSurcharge.value)

        return frame
    }

    /**
     * Adds 'a' and writes each pair's Boolean under its enum's fieldDes key; an empty array leaves
     * an empty 'a'.
     */
    fun insertIntoWriteSaleSetting_BitSetting(frame: MasterFrame, setting: Array<Pair<SaleBitSetting, Boolean>>): MasterFrame{
        frame.addField('a')
        // Duplicate settings in the array each call insertSubField with the same key, in array
        // order.
        setting.forEach { frame['a'].insertSubField(it.first.fieldDes, it.second)}

        return frame
    }

    /**
     * Runs the same loop for 'b' with string values; the key letter comes from each SaleSetting's
     * fieldDes.
     */
    fun insertIntoWriteSaleSetting_Setting(frame: MasterFrame, setting: Array<Pair<SaleSetting, String>>): MasterFrame{
        frame.addField('b')
        setting.forEach { frame['b'].insertSubField(it.first.fieldDes, it.second)}

        return frame
    }

    /**
     * The read counterparts add the empty 'a' or 'b' that the write methods fill.
     */
    fun insertIntoReadSaleSetting_Bit(frame: MasterFrame): MasterFrame {
        frame.addField('a')
        return frame
    }

    fun insertIntoReadSaleSetting_Setting(frame: MasterFrame): MasterFrame {
        frame.addField('b')
        return frame
    }

    /**
     * Writes the clerk to 'e' and the name to 'f'; 'g' with the PLU number is added only when
     * pluNumber is not null.
     */
    fun insertIntoWriteCategoryShortcut_category(
        frame: MasterFrame,
        clerk: Int,
        name: String,
        pluNumber: Int?
    ): MasterFrame {

        frame.addField('e', clerk)
        frame.addField('f', name)
        // let skips the write when pluNumber is null, so 'g' is simply absent.
        pluNumber?.let { frame.addField('g', it.toInt()) }

        return frame
    }

    /**
     * The shortcut variant shares 'e' but uses 'h' for the name and 'i' for the optional function
     * number.
     */
    fun insertIntoWriteCategoryShortcut_shortcut(
        frame: MasterFrame,
        clerk: Int,
        name: String,
        funcNumber: Int?
    ):MasterFrame{
        frame.addField('e', clerk)
        frame.addField('h', name)
        funcNumber?.let { frame.addField('i', it.toInt()) }

        return frame
    }

    /**
     * A null name adds an empty 'f', so 'f' is always present; 'g' appears only for a non-null
     * pluNumber.
     */
    fun insertIntoReadNotes_notes(
        frame: MasterFrame,
        clerk: Int,
        name: String?,
        pluNumber: Int?
    ):MasterFrame{
        frame.addField('e', clerk)
        if(name != null) frame.addField('f', name) else frame.addField('f')
        pluNumber?.let { frame.addField('g', it.toInt()) }

        return frame
    }

    /**
     * Shortcut read follows the same rule as notes: 'h' is always present and 'i' appears only for
     * a non-null functionNumber.
     */
    fun insertIntoReadShortcut_shortcut(
        frame: MasterFrame,
        clerk: Int,
        name: String?,
        functionNumber: Int?
    ): MasterFrame{
        frame.addField('e', clerk)
        if(name != null) frame.addField('h', name) else frame.addField('h')
        functionNumber?.let { frame.addField('i', it.toInt()) }

        return frame
    }

    /**
     * The PLU goes in only together with a name. With name null, 'f' is added empty and plu is
     * ignored even when given.
     */
    fun insertIntoDeleteNotesShortcut_notes(
        frame: MasterFrame,
        clerk: Int,
        name: String?,
        plu: Int?
    ):MasterFrame{
        frame.addField('e', clerk)
        if(name != null) {
            frame.addField('f', name)
            if(plu != null) frame.addField('g', plu.toInt())
        }
        else frame.addField('f')

        return frame
    }

    /**
     * Shortcuts nest the same way: 'i' is written only when both name and function are non-null.
     */
    fun insertIntoDeleteNotesShortcut_shortcut(
        frame: MasterFrame,
        clerk: Int,
        name: String?,
        function: Int?
    ):MasterFrame{
        frame.addField('e', clerk)
        if(name != null) {
            frame.addField('h', name)
            if(function != null) frame.addField('i', function.toInt())
        }
        else frame.addField('h')

        return frame
    }

    /**
     * Guards 'B' and fills it from descriptor pairs. A one-character descriptor names a sub-field
     * of 'B'; a two-character one names a sub-field of a nested sub-field, so "XY" writes the
     * value at B/X/Y.
     */
    fun insertInToWriteTimeServicePeriodSettings_settings(
        frame: MasterFrame,
        settings: Array<Pair<TimeServicePeriodSetting, String>>
    ): MasterFrame {
        if(!frame.hasSubField('B')) frame.addField('B')

        // Descriptors longer than two characters take the else branch and use only their first
        // character. An empty descriptor fails there on index 0 with
        // StringIndexOutOfBoundsException.
        settings.forEach {
            // two-character descriptor addresses a nested sub-field
            if(it.first.descriptos.length == 2){
                // The nested container is inserted once, on the first pair that needs it, and
                // later pairs with the same first character reuse it.
                if(!frame['B'].hasSubField(it.first.descriptos[0])) frame['B'].insertSubField(it.first.descriptos[0])

                frame['B'][it.first.descriptos[0]].insertSubField(it.first.descriptos[1], it.second)
            }
            else frame['B'].insertSubField(it.first.descriptos[0], it.second)
        }

        return frame
    }

    /**
     * Adds 'A' without a guard and writes each Boolean under the key given by its setting's
     * descriptos.
     */
    fun insertIntoWriteTimeServicePeriodBitSetting_bitSetting(
        frame: MasterFrame,
        setting: Array<Pair<TimeServicePeriodBitSetting, Boolean>>
    ):MasterFrame {
        frame.addField('A')

        setting.forEach {
            frame['A'].insertSubField(it.first.descriptos, it.second)
        }

        return frame
    }

    /**
     * Adds an empty 'D' sub-field to an existing 'I' field; no value is carried.
     */
    fun insertInToDiscountOrSurcharge_SettleAdvance(
        frame: MasterFrame
    ): MasterFrame {
        frame['I'].insertSubField('D')

        return frame
    }

    /**
     * Always adds the course field 'a' first, then the contract-price field 'd' only for
     * TaxiContractPriceData. Any other TaxiData throws CydavanDrException with code 0 after 'a' is
     * already on the frame, so the caller's frame is left changed.
     */
    fun insertToOpenRecipeFrame_TaxiData(
        frame: MasterFrame,
        taxiData: TaxiData
    ): MasterFrame {
        // let passes the frame returned by the course step into the contract-price step.
        return insertToOpenRecipeFrame_courseSettlement(frame, taxiData).let {
            when(taxiData){
                is TaxiContractPriceData -> insertToOpenRecipeFrame_cotractPrice(it, taxiData)
                else -> throw CydavanDrException(0, "unsupported taxi data type")
            }
        }
    }

    /**
     * Builds field 'a': plate number in 'A', side number in 'B' only when it is not null, start
     * and end dates via toString in 'C' and 'D', and distance in 'E'.
     */
    private fun insertToOpenRecipeFrame_courseSettlement(
        frame: MasterFrame,
        taxiData: TaxiData
    ): MasterFrame{
        Field('a').also {
            it.insertSubField('A',taxiData.plateNumber)
            taxiData.sideNumber?.let{ num -> it.insertSubField('B', num)}
            it.insertSubField('C', taxiData.startDate.toString())
            it.insertSubField('D', taxiData.endDate.toString())
            // Distance is padded to at least four digits, split before its last three, and joined
            // by Constants.priceSeparator. So 1234 gives 1, separator, 234, and 5 becomes 0005,
            // giving 0, separator, 005.
            it.insertSubField('E', taxiData.distance.toString().padStart(4,'0').let {dist ->
                "${dist.substring(0, dist.length-3)}${Constants.priceSeparator}${dist.substring(dist.length-3, dist.length)}"
            })
            // The field is completed before addField, so the frame receives 'a' with all its
            // sub-fields at once.
            frame.addField(it)
        }
        return frame
    }

    private fun insertToOpenRecipeFrame_cotractPrice(
        frame: MasterFrame,
        taxiData: TaxiContractPriceData
    ): MasterFrame{
        // The contract price goes through intToDouble with Constants.pricePrecision into 'A'; 'B'
        // holds the tax rate's enum name, not a value.
        Field('d').also {
            it.insertSubField('A', taxiData.pricec.intToDouble(Constants.pricePrecision))
            it.insertSubField('B', taxiData.taxRate.name)
            frame.addField(it)
        }
        return frame
    }

    /**
     * Writes the inverse of printOnPaper to 'Z': printing on paper gives false, and not printing
     * on paper gives true.
     */
    fun insertToOpenRecipeFrame_paperForm(
        frame: MasterFrame,
        printOnPaper: Boolean
    ): MasterFrame{
        frame.addField('Z', !printOnPaper)
        return frame
    }

    /**
     * Electronic and normal form differ only in the 'f' value, 1 or 0; the save path goes
     * separately to 'g'.
     */
    fun insertInToInitializePrintOrSearch_electronicForm(
        frame: MasterFrame
    ): MasterFrame {
        frame.addField('f', 1)
        return frame
    }

    fun insertInToInitializePrintOrSearch_normalForm(
        frame: MasterFrame
    ): MasterFrame {
        frame.addField('f', 0)
        return frame
    }

    fun insertInToInitializePrintOrSearch_savePath(
        frame: MasterFrame,
        path: String
    ): MasterFrame {
        frame.addField('g', path)
        return frame
    }

    /**
     * Login and password go to 'A' and 'B' as plain strings; logout instead adds an empty 'C'.
     */
    fun insertInToUserLogin_userData(
        frame: MasterFrame,
        login: String,
        password: String
    ): MasterFrame {
        frame.addField('A', login)
        frame.addField('B', password)
        return frame
    }

    fun insertInToUserLogin_logout(
        frame: MasterFrame
    ): MasterFrame {
        frame.addField('C')
        return frame
    }

    /**
     * Writes the number into 'a' of an existing 'v' field; 'v' is not added here.
     */
    fun insertToReadHeaderLineOnline_nameNumber(
        frame: MasterFrame,
        no: Int
    ): MasterFrame {
        frame['v'].insertSubField('a', no)
        return frame
    }

}
