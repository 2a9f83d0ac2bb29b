/*
 * Turns response frames from the device, already parsed into SlaveFrame objects, into Kotlin
 * values and the domain objects from the enums package. Each method reads fields and nested
 * subfields addressed by single characters and converts them with value, intValue(), doubleValue()
 * or booleanValue(). The class has no fields, so its methods share no state and can be called in
 * any order on one reused instance. Missing or unreadable data is handled in several ways. Some
 * methods keep defaults, return null or return an empty map; some wrap the failure in
 * CydavanDrException with a numeric code; the rest let the exception propagate. Receipt-buffer
 * records go through one dispatcher, fromReadReceiptBufferGetLine, which picks a private builder
 * by the record's type code.
 */
package pl.com.cydavan.stx.stxcomponents

import kotlin.math.pow
import pl.com.cydavan.stx.enums.AddressCityHeaderLine
import pl.com.cydavan.stx.enums.AddressPostHeaderLine
import pl.com.cydavan.stx.enums.AddressStreetHeaderLine
import pl.com.cydavan.stx.enums.AmountCountersKind
import pl.com.cydavan.stx.enums.AmountMeaning
import pl.com.cydavan.stx.enums.Article
import pl.com.cydavan.stx.enums.BarcodePrefixes
import pl.com.cydavan.stx.enums.BufferLine
import pl.com.cydavan.stx.enums.BufferLineClerkLogin
import pl.com.cydavan.stx.enums.BufferLineClerkLogout
import pl.com.cydavan.stx.enums.BufferLineConfirmReadMessage
import pl.com.cydavan.stx.enums.BufferLineFiscalLine
import pl.com.cydavan.stx.enums.BufferLineInvoiceDiscountByDiscountCard
import pl.com.cydavan.stx.enums.BufferLinePayInOrOutOrInitial
import pl.com.cydavan.stx.enums.BufferLinePaymentInInvoice
import pl.com.cydavan.stx.enums.BufferLinePaymentInReceipt
import pl.com.cydavan.stx.enums.BufferLineReceiptDiscountByDiscountCard
import pl.com.cydavan.stx.enums.BufferLineSendMessage
import pl.com.cydavan.stx.enums.BufferLineShiftEndFinancialInformation
import pl.com.cydavan.stx.enums.BufferLineShiftEndStaticInformation1
import pl.com.cydavan.stx.enums.BufferLineShiftEndStaticInformation2
import pl.com.cydavan.stx.enums.BufferLineShiftEndStaticInformation3
import pl.com.cydavan.stx.enums.CalligraphyStyle
import pl.com.cydavan.stx.enums.CashRegisterCounters
import pl.com.cydavan.stx.enums.ClerkCounterFiscalPrintout
import pl.com.cydavan.stx.enums.ClerkData
import pl.com.cydavan.stx.enums.ClerkKind
import pl.com.cydavan.stx.enums.ClerkKindPermission
import pl.com.cydavan.stx.enums.ClerkLogoutMethod
import pl.com.cydavan.stx.enums.Currency
import pl.com.cydavan.stx.enums.DataBits
import pl.com.cydavan.stx.enums.DateTimeType
import pl.com.cydavan.stx.enums.DepartmentData
import pl.com.cydavan.stx.enums.DeviceInfo
import pl.com.cydavan.stx.enums.DiscountCardData
import pl.com.cydavan.stx.enums.DiscountOrSurcharge
import pl.com.cydavan.stx.enums.ExternalDevice
import pl.com.cydavan.stx.enums.ExternalDeviceType
import pl.com.cydavan.stx.enums.FastSaleKeyDefinition
import pl.com.cydavan.stx.enums.FiscalLineType
import pl.com.cydavan.stx.enums.FunctionKeyDefinition
import pl.com.cydavan.stx.enums.HardwareAndSoftwareId
import pl.com.cydavan.stx.enums.HeaderLine
import pl.com.cydavan.stx.enums.HeaderLineType
import pl.com.cydavan.stx.enums.KeyCode
import pl.com.cydavan.stx.enums.KeyDefinition
import pl.com.cydavan.stx.enums.KeyDefinitionDiscountType
import pl.com.cydavan.stx.enums.NIPHeaderLine
import pl.com.cydavan.stx.enums.NameHeaderLine
import pl.com.cydavan.stx.enums.Parity
import pl.com.cydavan.stx.enums.PaymentInForeignCurrencyKeyDefinition
import pl.com.cydavan.stx.enums.PaymentKeyDefinition
import pl.com.cydavan.stx.enums.PaymentKind
import pl.com.cydavan.stx.enums.PaymentMethod
import pl.com.cydavan.stx.enums.PercentDiscountSurchargeKeyDefinition
import pl.com.cydavan.stx.enums.PrinterLine
import pl.com.cydavan.stx.enums.SaleBitSetting
import pl.com.cydavan.stx.enums.SaleSetting
import pl.com.cydavan.stx.enums.ScaleProtocol
import pl.com.cydavan.stx.enums.StopBits
import pl.com.cydavan.stx.enums.TaxRateSymbol
import pl.com.cydavan.stx.enums.TextJustification
import pl.com.cydavan.stx.enums.TimeServiceBitSetting
import pl.com.cydavan.stx.enums.TimeServicePeriodBitSetting
import pl.com.cydavan.stx.enums.TimeServicePeriodSetting
import pl.com.cydavan.stx.enums.TimeServicePricingBitSetting
import pl.com.cydavan.stx.enums.TimeServicePricingSettings
import pl.com.cydavan.stx.enums.TimeServiceSetting
import pl.com.cydavan.stx.enums.ValueDiscountSurchargeKeyDefinition
import pl.com.cydavan.stx.enums.WiFiData
import pl.com.cydavan.stx.enums.doubleToInt
import pl.com.cydavan.stx.exceptions.CydavanDrException
import pl.com.cydavan.stx.stxcomponents.frames.SlaveFrame

class STXTranslator {
    /**
     * Reads the error number from field 'T'; the next method reads the matching text from 'U'.
     * toInt() throws NumberFormatException on any non-digit content, and nothing here catches it.
     */
    fun getErrorNumberFromErrorDescriptionFrame(frame: SlaveFrame) = frame.get('T').value.toInt()

    fun getErrorDescriptionFromErrorDescriptionFrame(frame: SlaveFrame) = frame.get('U').value

    /**
     * Field 'A' is sliced by fixed positions: characters 0–1 give the year, 2–3 the month, 4–5 the
     * day, 6–7 the hour and 8–9 the minute. The seconds are everything from index 10 to the end,
     * so the value must be at least ten characters long or substring throws. The year stays
     * two-digit: "07" becomes 7, not a four-digit year.
     */
    fun getTimeFromTimeRequestFrame(frame: SlaveFrame): DateTimeType {
        val result = DateTimeType()
        result.year = frame.get('A').value.substring(0, 2).toInt()
        result.month = frame.get('A').value.substring(2, 4).toInt()
        result.day = frame.get('A').value.substring(4, 6).toInt()
        result.hour = frame.get('A').value.substring(6, 8).toInt()
        result.min = frame.get('A').value.substring(8, 10).toInt()
        result.sec = frame.get('A').value.substring(10).toInt()
        return result
    }

    fun getReportNumberFromDailyReportNumberFrame(frame: SlaveFrame) = frame.get('A').value.toInt()

    /**
     * Fills DeviceInfo from nested subfields: 'J' holds the FMCU name (D) and number (E), 'F'
     * holds the HW (A), RTOS (B) and fatFS (C) texts, and the top-level fields B to H hold the
     * model and firmware data. Only 'I' is checked for presence; every other lookup is assumed to
     * exist, and the intValue() calls on J.E, E and C must parse.
     */
    fun getDeviceInfo(frame: SlaveFrame) : DeviceInfo {
        val result = DeviceInfo()
        result.FMCUName = frame.get('J').get('D').value
        result.FMCUNumber = frame.get('J').get('E').intValue()
        if(frame.hasSubField('I')) {
            // Takes the field through toString() rather than through its value property, unlike
            // every other member read in this method.
            result.additionalIdentificationInfo = frame.get('I').toString()
        }
        result.fatFS = frame.get('F').get('C').value
        result.RTOS = frame.get('F').get('B').value
        result.HW = frame.get('F').get('A').value
        result.subGroup = frame.get('H').value
        result.group = frame.get('G').value
        result.firmVersionNumber = frame.get('E').intValue()
        result.firmVersionName = frame.get('D').value
        result.modelName = frame.get('B').value
        result.modelNumber = frame.get('C').intValue()
        return result
    }

    /**
     * Encodes subfield S.B with String.toByteArray(), which uses UTF-8, so ASCII content gives one
     * byte per character. The resulting array is what getBitFromByte indexes.
     */
    fun getByteArrayFromReadStatusFrame(frame: SlaveFrame): ByteArray{
        val str = frame.get('S').get('B').value
        return str.toByteArray()
    }

    /**
     * Returns the same S.B text as the method above, without converting it to bytes.
     */
    fun getByteArrayFromReadStatusFrameOnline(frame: SlaveFrame): String {
        return frame.get('S').get('B').value
    }

    /**
     * Reverses the array and treats each element as holding four bits, so the last element carries
     * bits 0–3, the one before it bits 4–7, and so on. Example: bit 6 gives index 6/4 = 1 (second
     * element from the end) and mask 2^(6%4) = 4. The result is 1 if that mask is set in the
     * element and 0 otherwise. Bits above 3 within an element are never tested. A bit number of 4
     * × size or more throws IndexOutOfBoundsException.
     */
    fun getBitFromByte(byteArray: ByteArray, bit:Int):Int{
        val byteArrayReversed = byteArray.reversed()
        // The infix and binds tighter than !=, so this reads as (element and mask) != 0. pow works
        // on Double, but 1, 2, 4 and 8 convert to Int exactly.
        if(byteArrayReversed[bit/4].toInt() and (2.0.pow(bit % 4)).toInt() != 0) return 1
        else return 0
    }

    /**
     * Chooses where to read from by the counter kind. Some kinds allow a per-rate value or the
     * total; some allow only the total (TaxRateSymbol.All); one allows only a single rate. Any
     * other kind is rejected with code 0. Amounts come back as Double, with comma decimals
     * converted to dots in the fallback paths.
     */
    fun getValueInTaxRateFromAmountCounters(frame: SlaveFrame, taxRate:TaxRateSymbol, amountCountersKind: AmountCountersKind):Double{
        if(amountCountersKind == AmountCountersKind.CountersForReceiptFromLastDailyReport ||
                amountCountersKind == AmountCountersKind.CountersForInvoiceFromLastDailyReport ||
                amountCountersKind == AmountCountersKind.CountersForOpenReceiptOrInvoice) {
            // The total comes from subfield D.E. A single rate is looked up inside D.A under the
            // first character of taxRate.toString(), for example 'A' for a symbol whose name
            // starts with A.
            when (taxRate) {
                TaxRateSymbol.All -> {
                    return try{
                        frame.get('D').get('E').doubleValue()
                    }catch (e:Exception){
                        // Fallback when D.E cannot be read: takes D's own value, drops its first
                        // character and changes the decimal comma to a dot, so a remainder of
                        // "12,50" parses as 12.5. In this branch a failure of the fallback itself
                        // is not caught and propagates.
                        val str = frame.get('D').value.substring(1)
                        str.replace(',','.').toDouble()
                    }
                }
                else -> {
                    // This per-rate lookup has no try, so a missing rate subfield propagates
                    // whatever the lookups throw.
                    return frame.get('D').get('A').get(taxRate.toString()[0]).doubleValue()
                }
            }
        }else if(amountCountersKind == AmountCountersKind.CountersForReceiptAndInvoiceFromFiscalizationOrRegisterCurrencyChange){
            // A single rate is refused with code 2 before any field is touched, so a wrong call
            // never reaches the frame.
            if(TaxRateSymbol.All != taxRate) throw CydavanDrException(2, "can not get value for single tax rate in this amount counter kind")
            return try{
                frame.get('D').get('E').doubleValue()
            }catch (e:Exception){
                // The same total-then-fallback read as above; here a failure of both attempts
                // becomes code 3.
                try{
                     val str = frame.get('D').value.substring(1)
                    str.replace(',','.').toDouble()
                }catch(e:Exception) {
                    throw CydavanDrException(3, "Your printer is probable D10 or Zeta, this printer does not support this method")
                }
            }
        }
        else if(amountCountersKind == AmountCountersKind.CanceledReceiptValueFromLastDailyReport ||
                amountCountersKind == AmountCountersKind.CanceledInvoiceValueFromLastDailyReport ||
                amountCountersKind == AmountCountersKind.PaymentValueFromLastDailyReport){
            // Canceled-receipt, canceled-invoice and payment counters follow the same rules as the
            // fiscalization branch: total only, with code 2 for a single rate and code 3 if both
            // reads fail.
            if(TaxRateSymbol.All != taxRate) throw CydavanDrException(2, "can not get value for single tax rate in this amount counter kind")
            return try{
                frame.get('D').get('E').doubleValue()
            }catch (e:Exception){
                try{
                    val str = frame.get('D').value.substring(1)
                    str.replace(',','.').toDouble()
                }catch(e:Exception){
                    throw CydavanDrException(3, "Your printer is probable D10 or Zeta, this printer does not support this method")
                }
            }
        }
        else if(amountCountersKind == AmountCountersKind.CountersSubjectToDiscountOrSurcharge){
            // This is the reverse of the total-only kinds: All is refused with code 2, and a
            // single rate is read from D.A. Any failure of that read becomes code 3.
            if(TaxRateSymbol.All == taxRate) throw CydavanDrException(2, "can not get value for all tax rate in this amount counter kind")
            try{
                return frame.get('D').get('A').get(taxRate.toString()[0]).doubleValue()
            }catch(e:Exception){
                throw CydavanDrException(3, "Your printer is probable D10 or Zeta, this printer does not support this method")
            }
        }else{
            throw CydavanDrException(0, "non coded value")
        }
    }

    /**
     * Looks up the rate inside field 'A' by taxRate.toChar(). The markers "?" and "=" are passed
     * back verbatim. Anything else is parsed with doubleValue() and re-rendered by
     * Double.toString(), so a field whose doubleValue() is 23.0 comes back as "23.0".
     */
    fun getTaxRate(frame: SlaveFrame, taxRate: TaxRateSymbol):String{
        val str = frame.get('A').get(taxRate.toChar()).value
        return if (str == "?" || str == "="){
            str
        }
        else{
            frame.get('A').get(taxRate.toChar()).doubleValue().toString()
        }
    }

    /**
     * An empty 'B' value is reported as 0; any other value must parse as an Int.
     */
    fun getErrorCodeFromCanOpenReceipt(frame: SlaveFrame): Int{
        return if(frame.get('B').value == ""){
            0
        }else {
            frame.get('B').intValue()
        }
    }


    /**
     * Compares the first two characters of the 'F' field's toString(). Only "A0" and "A1" count as
     * not blocked, and every other prefix returns true. A string shorter than two characters
     * throws StringIndexOutOfBoundsException.
     */
    fun fromCheckIfArticleCanBySellGetIsBlock(frame: SlaveFrame): Boolean {
        val status = frame.get('F').toString().substring(0, 2)
        return status != "A0" && status != "A1"
    }

    /**
     * Reads the last used tax rate as a Double from subfield F.B; the next method reads the
     * previous one from F.C.
     */
    fun fromCheckIfArticleCanBySellGetLastUsedTaxRate(frame: SlaveFrame):Double{
        return frame.get('F').get('B').doubleValue()
    }

    fun fromCheckIfArticleCanBySellGetPreviousUsedTaxRat(frame: SlaveFrame):Double{
        return frame.get('F').get('C').doubleValue()
    }

    /**
     * Reads the quantity from 'B' as an Int, so a value with a decimal part fails in intValue().
     */
    fun fromSaleQuantityCountersGetQuantity(frame: SlaveFrame): Int{
           return frame.get('B').intValue()
    }

    /**
     * Text comes from 'B'. The style is chosen from the flags in 'C' and 'D': both "1" gives
     * EnlargedWidthAndHeight, only 'D' "1" gives EnlargedHeight, only 'C' "1" gives EnlargedWidth,
     * and anything else gives Normal. A flag counts only when it is exactly "1".
     */
    fun fromReadFootLineGetLine(frame: SlaveFrame, footNumber: Int): PrinterLine {
        val result = PrinterLine()
        result.firstText = frame.get('B').value
        val heigth = frame.get('C').value
        val doubleWidth = frame.get('D').value
        if (doubleWidth == "1" && heigth == "1"){
            result.firstCalligraphy = CalligraphyStyle.EnlargedWidthAndHeight
        }else{
            if (doubleWidth == "1"){
                result.firstCalligraphy = CalligraphyStyle.EnlargedHeight
            }else{
                if (heigth == "1"){
                    result.firstCalligraphy = CalligraphyStyle.EnlargedWidth
                }else{
                    result.firstCalligraphy = CalligraphyStyle.Normal
                }
            }
        }
        // Only an 'E' value of exactly "1" centres the line; any other value, including "0" or
        // empty, maps to TextJustification.None.
        result.justification = if ( frame.get('E').value == "1") TextJustification.Center else TextJustification.None
        return result
    }

    /**
     * Uses the same field layout and the same flag-to-style mapping as fromReadFootLineGetLine, so
     * a change to one mapping has to be copied to the other.
     */
    fun fromReadHeaderLineGetLine(frame: SlaveFrame, footNumber: Int): PrinterLine {
        val result = PrinterLine()
        result.firstText = frame.get('B').value
        val heigth = frame.get('C').value
        val doubleWidth = frame.get('D').value
        if (doubleWidth == "1" && heigth == "1"){
            result.firstCalligraphy = CalligraphyStyle.EnlargedWidthAndHeight
        }else{
            if (doubleWidth == "1"){
                result.firstCalligraphy = CalligraphyStyle.EnlargedHeight
            }else{
                if (heigth == "1"){
                    result.firstCalligraphy = CalligraphyStyle.EnlargedWidth
                }else{
                    result.firstCalligraphy = CalligraphyStyle.Normal
                }
            }
        }
        result.justification = if ( frame.get('E').value == "1") TextJustification.Center else TextJustification.None
        return result
    }

    fun fromReadUniqueNumberGetUniqueNumber(frame: SlaveFrame): String{
        return frame.get('B').value
    }

    /**
     * Reads the receipt number from 'J' as an Int.
     */
    fun fromReceiptNumberFrameGetNumber(frame: SlaveFrame): Int{
        return frame.get('J').intValue()
    }

    /**
     * Pattern shared by the bit-settings readers below: an absent section yields an empty map. If
     * the section has a ' ' subfield, that subfield's value is used; otherwise the value is the
     * section's raw text with its first character dropped. toMap() hands back a read-only copy.
     */
    fun fromReadHardwareSettingGetOperatorDisplayBitSettings(frame: SlaveFrame): Map<String, String> {
        val result = mutableMapOf<String, String>()
        if(!frame.hasSubField('a')) return result.toMap()
        if(frame.get('a')?.hasSubField(' ') == true){
            result["accumulatorAutoBacklightLow"] = frame.get('a').get(' ').value
        }else{
            result["accumulatorAutoBacklightLow"] = frame.get('a').value.substring(1)
        }
        return result.toMap()
    }

    /**
     * Each key is added only when its subfield exists, so callers must expect any subset of these
     * keys, including none.
     */
    fun fromReadHardwareSettingGetOperatorDisplaySettings(frame: SlaveFrame): Map<String, String> {
        val result = mutableMapOf<String, String>()
        if(!frame.hasSubField('b')) return result.toMap()
        if(frame.get('b')?.hasSubField('A') == true) result["autoBacklightOffTime"] = frame.get('b').get('A').value
        if(frame.get('b')?.hasSubField('C') == true) result["backlightIntensity"] = frame.get('b').get('C').value
        if(frame.get('b')?.hasSubField('D') == true) result["screensaverKind"] = frame.get('b').get('D').value

        return result.toMap()
    }

    fun fromReadHardwareSettingGetCustomerDisplayBitSettings(frame: SlaveFrame): Map<String, String> {
        val result = mutableMapOf<String, String>()
        if(!frame.hasSubField('c')) return result.toMap()
        if(frame.get('c')?.hasSubField(' ') == true){
            result["accumulatorAutoBacklightLow"] = frame.get('c').get(' ').value
        }else{
            result["accumulatorAutoBacklightLow"] = frame.get('c').value.substring(1)
        }
        return result.toMap()
    }

    /**
     * The presence of 'F' alone gates seven colour lookups. Each expects subfields A to G inside
     * 'F', so a partial 'F' block fails on the first missing one.
     */
    fun fromReadHardwareSettingGetCustomerDisplaySettings(frame: SlaveFrame): Map<String, String> {
        val result = mutableMapOf<String, String>()
        if(!frame.hasSubField('d')) return result.toMap()
        if(frame.get('d')?.hasSubField('A') == true) result["autoBacklightOffTime"] = frame.get('d').get('A').value
        if(frame.get('d')?.hasSubField('C') == true) result["backlightIntensity"] = frame.get('d').get('C').value
        if(frame.get('d')?.hasSubField('D') == true) result["screensaverKind"] = frame.get('d').get('D').value
        if(frame.get('d')?.hasSubField('F') == true) result["fontColor"] = frame.get('d').get('F').get('A').value
        if(frame.get('d')?.hasSubField('F') == true) result["backgroundColor"] = frame.get('d').get('F').get('B').value
        if(frame.get('d')?.hasSubField('F') == true) result["saleItemLineColor"] = frame.get('d').get('F').get('C').value
        if(frame.get('d')?.hasSubField('F') == true) result["priceXQuantityLineColor"] = frame.get('d').get('F').get('D').value
        if(frame.get('d')?.hasSubField('F') == true) result["priceColor"] = frame.get('d').get('F').get('E').value
        if(frame.get('d')?.hasSubField('F') == true) result["subtotalColor"] = frame.get('d').get('F').get('F').value
        if(frame.get('d')?.hasSubField('F') == true) result["totalColor"] = frame.get('d').get('F').get('G').value

        return result.toMap()
    }

    /**
     * Reads subfields ' ', '"' and '#' of section 'e' into three keys, each only when present.
     */
    fun fromReadHardwareSettingGetEnergyBitSettings(frame: SlaveFrame): Map<String, String> {
        val result = mutableMapOf<String, String>()
        if(!frame.hasSubField('e')) return result.toMap()

        if(frame.get('e')?.hasSubField(' ') == true) result["powerAutoPowerOff"] = frame.get('e').get(' ').value
        if(frame.get('e')?.hasSubField('"') == true) result["powerKeyboardBlock"] = frame.get('e').get('"').value
        if(frame.get('e')?.hasSubField('#') == true) result["accumulatorKeyboardBlock"] = frame.get('e').get('#').value

        return result.toMap()
    }

    /**
     * Maps subfields A to D of section 'f' to the four power-off and keyboard-block times, as the
     * raw strings the device sent.
     */
    fun fromReadHardwareSettingGetEnergySettings(frame: SlaveFrame): Map<String, String> {
        val result = mutableMapOf<String, String>()
        if(!frame.hasSubField('f')) return result.toMap()

        if(frame.get('f')?.hasSubField('A') == true) result["powerAutoPowerOffTime"] = frame.get('f').get('A').value
        if(frame.get('f')?.hasSubField('B') == true) result["accumulatorAutoPowerOffTime"] = frame.get('f').get('B').value
        if(frame.get('f')?.hasSubField('C') == true) result["powerKeyboardBlockTime"] = frame.get('f').get('C').value
        if(frame.get('f')?.hasSubField('D') == true) result["accumulatorKeyboardBlockTime"] = frame.get('f').get('D').value

        return result.toMap()
    }

    /**
     * Maps the four buzzer bits ' ', '!', '"' and '#' to their keys, each only when present.
     */
    fun fromReadHardwareSettingGetBuzzerBitSettings(frame: SlaveFrame): Map<String, String> {
        val result = mutableMapOf<String, String>()
        if(!frame.hasSubField('g')) return result.toMap()

        if(frame.get('g')?.hasSubField(' ') == true) result["beepOnKeyPressed"] = frame.get('g').get(' ').value
        if(frame.get('g')?.hasSubField('!') == true) result["beepOnError"] = frame.get('g').get('!').value
        if(frame.get('g')?.hasSubField('"') == true) result["beepOnOk"] = frame.get('g').get('"').value
        if(frame.get('g')?.hasSubField('#') == true) result["beepOnLowAccumulator"] = frame.get('g').get('#').value

        return result.toMap()
    }

    /**
     * Uses the same ' '-or-raw-text fallback as the operator display bits, so the key is always
     * set when 'k' exists.
     */
    fun fromReadHardwareSettingGetUsbHostBitSettings(frame: SlaveFrame): Map<String, String> {
        val result = mutableMapOf<String, String>()
        if(!frame.hasSubField('k')) return result.toMap()

        if(frame.get('k')?.hasSubField(' ') == true) result["autoBackupEJCard"] = frame.get('k').get(' ').value
        else{
            result["autoBackupEJCard"] = frame.get('k').value.substring(1)
        }

        return result.toMap()
    }

    /**
     * Maps print settings A to F of section 'n' into string values without any numeric conversion.
     */
    fun fromReadHardwareSettingGetPrintingSettings(frame: SlaveFrame): Map<String, String> {
        val result = mutableMapOf<String, String>()
        if(!frame.hasSubField('n')) return result.toMap()

        if(frame.get('n')?.hasSubField('A') == true) result["printingDensity"] = frame.get('n').get('A').value
        if(frame.get('n')?.hasSubField('B') == true) result["autoCuttingMode"] = frame.get('n').get('B').value
        if(frame.get('n')?.hasSubField('C') == true) result["generatorMainLineMax"] = frame.get('n').get('C').value
        if(frame.get('n')?.hasSubField('D') == true) result["generatorAddLineMaxLen"] = frame.get('n').get('D').value
        if(frame.get('n')?.hasSubField('E') == true) result["printableGraphicFactor"] = frame.get('n').get('E').value
        if(frame.get('n')?.hasSubField('F') == true) result["descriptionLineMaxLen"] = frame.get('n').get('F').value

        return result.toMap()
    }

    fun fromReadHardwareSettingGetBluetoothBitSettings(frame: SlaveFrame): Map<String, String> {
        val result = mutableMapOf<String, String>()
        if(!frame.hasSubField('o')) return result.toMap()

        if(frame.get('o')?.hasSubField(' ') == true) result["bluetoothPresent"] = frame.get('o').get(' ').value
        if(frame.get('o')?.hasSubField(' ') == true) result["bluetoothOn"] = frame.get('o').get('!').value
        if(frame.get('o')?.hasSubField(' ') == true) result["bluetoothMaster"] = frame.get('o').get('"').value

        return result.toMap()
    }

    /**
     * Maps subfields A, B and C of section 'p' into three keys, each only when present.
     */
    fun fromReadHardwareSettingGetBluetoothSettings(frame: SlaveFrame): Map<String, String> {
        val result = mutableMapOf<String, String>()
        if(!frame.hasSubField('p')) return result.toMap()

        if(frame.get('p')?.hasSubField('A') == true) result["bluetoothPairDeviceAddress"] = frame.get('p').get('A').value
        if(frame.get('p')?.hasSubField('B') == true) result["bluetoothPin"] = frame.get('p').get('B').value
        if(frame.get('p')?.hasSubField('C') == true) result["transmissionProtocol"] = frame.get('p').get('C').value

        return result.toMap()
    }

    /**
     * Maps the four Wi-Fi bits ' ', '!', '"' and '#' of section 'q', each only when present.
     */
    fun fromReadHardwareSettingGetWifiBitSettings(frame: SlaveFrame): Map<String, String> {
        val result = mutableMapOf<String, String>()
        if(!frame.hasSubField('q')) return result.toMap()

        if(frame.get('q')?.hasSubField(' ') == true) result["wifiPresent"] = frame.get('q').get(' ').value
        if(frame.get('q')?.hasSubField('!') == true) result["wifiOn"] = frame.get('q').get('!').value
        if(frame.get('q')?.hasSubField('"') == true) result["wifiIpMode"] = frame.get('q').get('"').value
        if(frame.get('q')?.hasSubField('#') == true) result["wifiIpDHCPClient"] = frame.get('q').get('#').value

        return result.toMap()
    }

    /**
     * Copies the Wi-Fi settings, including the password, straight into the map as plain strings.
     */
    fun fromReadHardwareSettingGetWifiSettings(frame: SlaveFrame): Map<String, String> {
        val result = mutableMapOf<String, String>()
        if(!frame.hasSubField('r')) return result.toMap()

        if(frame.get('r')?.hasSubField('A') == true) result["wifiPassword"] = frame.get('r').get('A').value
        if(frame.get('r')?.hasSubField('B') == true) result["wifiSSID"] = frame.get('r').get('B').value
        if(frame.get('r')?.hasSubField('D') == true) result["transmissionProtocol"] = frame.get('r').get('D').value
        if(frame.get('r')?.hasSubField('F') == true) result["wifiIpAddress"] = frame.get('r').get('F').value
        if(frame.get('r')?.hasSubField('G') == true) result["wifiIpMask"] = frame.get('r').get('G').value
        if(frame.get('r')?.hasSubField('H') == true) result["wifiIpGateway"] = frame.get('r').get('H').value
        if(frame.get('r')?.hasSubField('I') == true) result["wifiIpDNS"] = frame.get('r').get('I').value
        if(frame.get('r')?.hasSubField('J') == true) result["wifiIpPort"] = frame.get('r').get('J').value
        if(frame.get('r')?.hasSubField('K') == true) result["wifiIpServer"] = frame.get('r').get('K').value

        return result.toMap()
    }

    /**
     * Uses the ' '-or-raw-text fallback, so usbPresent is always set when section 's' exists.
     */
    fun fromReadHardwareSettingGetUsbBitSettings(frame: SlaveFrame): Map<String, String> {
        val result = mutableMapOf<String, String>()
        if(!frame.hasSubField('s')) return result.toMap()

        if(frame.get('s')?.hasSubField(' ') == true) result["usbPresent"] = frame.get('s').get(' ').value
        else{
            result["usbPresent"] = frame.get('s').value.substring(1)
        }

        return result.toMap()
    }

    /**
     * The fallback here hinges on subfield 'D' rather than ' ': without 'D', the raw text of 't'
     * minus its first character becomes the protocol.
     */
    fun fromReadHardwareSettingGetUsbSettings(frame: SlaveFrame): Map<String, String> {
        val result = mutableMapOf<String, String>()
        if(!frame.hasSubField('t')) return result.toMap()

        if(frame.get('t')?.hasSubField('D') == true) result["transmissionProtocol"] = frame.get('t').get('D').value
        else{
            result["transmissionProtocol"] = frame.get('t').value.substring(1)
        }
        return result.toMap()
    }

    /**
     * Uses the same ' '-or-raw-text fallback for the RS presence flag.
     */
    fun fromReadHardwareSettingGetRsBitSettings(frame: SlaveFrame): Map<String, String> {
        val result = mutableMapOf<String, String>()
        if(!frame.hasSubField('u')) return result.toMap()

        if(frame.get('u')?.hasSubField(' ') == true) result["RSPresent"] = frame.get('u').get(' ').value
        else{
            result["RSPresent"] = frame.get('u').value.substring(1)
        }

        return result.toMap()
    }

    /**
     * Drops the first character of the 'w' value. Unlike
     * fromReadHardwareSettingGetLanguageSettings, it reads 'w' without checking that it exists
     * first.
     */
    fun getLanguageCodeFromHardwareSettingsFrame(slaveFrame: SlaveFrame):String{
        return slaveFrame.get('w').value.substring(1)
    }

    /**
     * Passes field 'B' as the first constructor argument and 'A' as the second.
     */
    fun getIdFromHardwareSettingsFrame(slaveFrame: SlaveFrame): HardwareAndSoftwareId {
        return HardwareAndSoftwareId (slaveFrame.get('B').value, slaveFrame.get('A').value)
    }

    /**
     * Subfield A of 'w' is used when present; otherwise the raw 'w' text minus its first character
     * is used, which matches getLanguageCodeFromHardwareSettingsFrame.
     */
    fun fromReadHardwareSettingGetLanguageSettings(frame: SlaveFrame): Map<String, String> {
        val result = mutableMapOf<String, String>()
        if(!frame.hasSubField('w')) return result.toMap()

        if(frame.get('w')?.hasSubField('A') == true) result["transmissionProtocol"] = frame.get('w').get('A').value
        else{
            result["transmissionProtocol"] = frame.get('w').value.substring(1)
        }
        return result.toMap()
    }

    /**
     * Adds a single key, and only when 'x' and its subfield 'A' both exist.
     */
    fun fromReadHardwareSettingGetTimeoutBitSettings(frame: SlaveFrame): Map<String, String> {
        val result = mutableMapOf<String, String>()
        if(!frame.hasSubField('x')) return result.toMap()

        if(frame.get('x')?.hasSubField('A') == true) result["timeoutActive"] = frame.get('x').get('A').value

        return result.toMap()
    }

    /**
     * Adds a single key, and only when 'y' and its subfield ' ' both exist.
     */
    fun fromReadHardwareSettingGetTimeoutSettings(frame: SlaveFrame): Map<String, String> {
        val result = mutableMapOf<String, String>()
        if(!frame.hasSubField('y')) return result.toMap()

        if(frame.get('y')?.hasSubField(' ') == true) result["timeoutValue"] = frame.get('y').get(' ').value

        return result.toMap()
    }

    /**
     * Adds the protocol from 'D' and the baud rate from 'E' of section 'v', both as strings.
     */
    fun fromReadHardwareSettingGetRsSettings(frame: SlaveFrame): Map<String, String> {
        val result = mutableMapOf<String, String>()
        if(!frame.hasSubField('v')) return result.toMap()

        if(frame.get('v')?.hasSubField('D') == true) result["transmissionProtocol"] = frame.get('v').get('D').value
        if(frame.get('v')?.hasSubField('E') == true) result["transmissionBaudRate"] = frame.get('v').get('E').value

        return result.toMap()
    }

    /**
     * The external display settings use the upper-case sections 'A' and 'B', while the operator
     * and customer displays use the lower-case 'a' to 'd'.
     */
    fun fromReadHardwareSettingGetExternalDisplayBitSettings(frame: SlaveFrame): Map<String, String> {
        val result = mutableMapOf<String, String>()
        if(!frame.hasSubField('A')) return result.toMap()

        if(frame.get('A')?.hasSubField(' ') == true) result["accumulatorAutoBacklightLow"] = frame.get('A').get(' ').value

        return result.toMap()
    }

    /**
     * Mirrors the customer-display reader, including its rule that 'F' must carry all seven colour
     * subfields A to G.
     */
    fun fromReadHardwareSettingGetExternalDisplaySettings(frame: SlaveFrame): Map<String, String> {
        val result = mutableMapOf<String, String>()
        if(!frame.hasSubField('B')) return result.toMap()

        if(frame.get('B').hasSubField('A')) result["autoBacklightOffTime"] = frame.get('B').get('A').value
        if(frame.get('B').hasSubField('C')) result["backlightIntensity"] = frame.get('B').get('C').value
        if(frame.get('B').hasSubField('D')) result["screensaverKind"] = frame.get('B').get('D').value
        if(frame.get('B').hasSubField('F')) result["fontColor"] = frame.get('B').get('F').get('A').value
        if(frame.get('B').hasSubField('F')) result["backgroundColor"] = frame.get('B').get('F').get('B').value
        if(frame.get('B').hasSubField('F')) result["saleItemLineColor"] = frame.get('B').get('F').get('C').value
        if(frame.get('B').hasSubField('F')) result["priceXQuantityLineColor"] = frame.get('B').get('F').get('D').value
        if(frame.get('B').hasSubField('F')) result["priceColor"] = frame.get('B').get('F').get('E').value
        if(frame.get('B').hasSubField('F')) result["subtotalColor"] = frame.get('B').get('F').get('F').value
        if(frame.get('B').hasSubField('F')) result["totalColor"] = frame.get('B').get('F').get('G').value

        return result.toMap()
    }

    /**
     * The IP mode and DHCP keys are read only when the ' ' subfield exists. In the raw-text
     * fallback, only ethernetPresent is set.
     */
    fun fromReadHardwareSettingGetEthernetBitSettings(frame: SlaveFrame): Map<String, String> {
        val result = mutableMapOf<String, String>()
        if(!frame.hasSubField('E')) return result.toMap()

        if(frame.get('E').hasSubField(' ')){
            result["ethernetPresent"] = frame.get('E').get(' ').value

            if(frame.get('E').hasSubField('"')) result["ethernetIpMode"] = frame.get('E').get('"').value
            if(frame.get('E').hasSubField('#')) result["ethernetIpDHCPClient"] = frame.get('E').get('#').value
        }else{
            result["ethernetPresent"] = frame.get('E').value.substring(1)
        }

        return result.toMap()
    }

    /**
     * Each network setting from 'D' and 'F' to 'K' is added only when present and is kept as text.
     */
    fun fromReadHardwareSettingGetEthernetSettings(frame: SlaveFrame): Map<String, String> {
        val result = mutableMapOf<String, String>()
        if(!frame.hasSubField('F')) return result.toMap()

        if(frame.get('F').hasSubField('D')) result["transmissionProtocol"] = frame.get('F').get('D').value
        if(frame.get('F').hasSubField('F')) result["ethernetIpAddress"] = frame.get('F').get('F').value
        if(frame.get('F').hasSubField('G')) result["ethernetIpMask"] = frame.get('F').get('G').value
        if(frame.get('F').hasSubField('H')) result["ethernetIpGateway"] = frame.get('F').get('H').value
        if(frame.get('F').hasSubField('I')) result["ethernetIpDNS"] = frame.get('F').get('I').value
        if(frame.get('F').hasSubField('J')) result["ethernetIpPort"] = frame.get('F').get('J').value
        if(frame.get('F').hasSubField('K')) result["ethernetIpServer"] = frame.get('F').get('K').value

        return result.toMap()
    }

    /**
     * Drops the first character of 'U', turns the decimal comma into a dot and scales by 100:
     * "12,34" gives 12.34 and then 1234. toInt() truncates any fraction left after scaling instead
     * of rounding it.
     */
    fun fromReadClerkCountersGetClerkTotal(frame: SlaveFrame): Int{
        val str = frame.get('U').value.substring(1)
        var result = str.replace(',', '.').toDouble()
        result *= 100
        return result.toInt()
    }

    /**
     * Payment methods 1 to 6 read subfields A to F of 'U'. Every other number, including 0,
     * negatives and 7 or more, reads 'G'. The value is scaled by 100 and truncated to Int.
     */
    fun fromReadClerkCountersGetClerkRegisteredCurrency(frame: SlaveFrame, paymentMethodNumber: Int): Int{
        var result = when(paymentMethodNumber){
            1 -> frame.get('U').get('A').doubleValue()
            2 -> frame.get('U').get('B').doubleValue()
            3 -> frame.get('U').get('C').doubleValue()
            4 -> frame.get('U').get('D').doubleValue()
            5 -> frame.get('U').get('E').doubleValue()
            6 -> frame.get('U').get('F').doubleValue()
            else -> frame.get('U').get('G').doubleValue()
        }

        result *= 100
        return result.toInt()
    }

    /**
     * Currencies 1 to 7 map to subfields A to G, and every other number falls through to 'H'. The
     * value is then scaled by 100 and truncated.
     */
    fun fromReadClerkCountersGetClerkForeignCurrency(frame: SlaveFrame, foreignCurrencyNumber: Int): Int{
        var result = when(foreignCurrencyNumber){
            1 -> frame.get('U').get('A').doubleValue()
            2 -> frame.get('U').get('B').doubleValue()
            3 -> frame.get('U').get('C').doubleValue()
            4 -> frame.get('U').get('D').doubleValue()
            5 -> frame.get('U').get('E').doubleValue()
            6 -> frame.get('U').get('F').doubleValue()
            7 -> frame.get('U').get('G').doubleValue()
            else -> frame.get('U').get('H').doubleValue()
        }
        result *= 100
        return result.toInt()
    }

    /**
     * Three printout kinds map to A, B and C of 'U'. Every other ClerkCounterFiscalPrintout value
     * reads 'D'.
     */
    fun fromReadClerkCountersGetClerkFiscalPrintout(frame: SlaveFrame, type: ClerkCounterFiscalPrintout): Int{
        val result = when(type){
            ClerkCounterFiscalPrintout.NumberOfReceiptsIssued -> frame.get('U').get('A').intValue()
            ClerkCounterFiscalPrintout.NumberOfReceiptsCanceled -> frame.get('U').get('B').intValue()
            ClerkCounterFiscalPrintout.NumberOfInvoiceIssued -> frame.get('U').get('C').intValue()
            else -> frame.get('U').get('D').intValue()
        }
        return result
    }

    /**
     * Leaves parsing of U.F to DateTimeType's String constructor.
     */
    fun fromReadClerkCountersGetClerkDate(frame: SlaveFrame): DateTimeType {
        return DateTimeType(frame.get('U').get('F').value)
    }

    fun fromReadOperatorNameGetName(frame: SlaveFrame): String{
        return frame.get('K').value
    }

    fun fromReadDeviceNumberGetNumber(frame: SlaveFrame): String{
        return frame.get('F').value
    }
// region Article

    fun fromReadArticleFrameGetArticle(frame: SlaveFrame): Article{
        // Builds the Article from the three required fields: number 'A', name 'B' and tax rate 'C'
        // via TaxRateSymbol.from. Any failure in these three propagates.
        val result = Article(frame.get('A').intValue(), frame.get('B').value, TaxRateSymbol.from(frame.get('C').intValue()))

        try {
            // Each optional field has its own try block, so a missing or malformed field leaves
            // Article's default for that member and does not stop the fields after it.
            result.groupNumber = frame.get('D').intValue()
        }catch (e:Exception){

        }

        try {
            result.quantityPrecision = frame.get('E').intValue()
        }catch (e:Exception){

        }

        try {
            result.unitNumber = frame.get('F').intValue()
        }catch (e:Exception){

        }

        try {
            result.saleBlock = frame.get('G').booleanValue()
        }catch (e:Exception){

        }

        try {
            result.barkode = frame.get('H').value
        }catch (e:Exception){

        }

        try {
            // The price is read as a Double and converted with the doubleToInt() extension from
            // the enums package.
            result.price = frame.get('I').doubleValue().doubleToInt()
        }catch (e:Exception){

        }

        try {
            result.isPack = frame.get('J').booleanValue()
        }catch (e:Exception){

        }

        try{
            result.discountSurchargeBlock = frame.get('K').booleanValue()
        }catch(e:Exception){

        }

        try {
            result.allowFreePrice = frame.get('L').booleanValue()
        }catch (e:Exception){

        }

        try{
            result.onHandyList = frame.get('M').booleanValue()
        }catch(e:Exception){

        }

        try {
            result.scaleNumber = frame.get('N').intValue()
        }catch (e:Exception){

        }

        try {
            result.lastSaleDataTime = frame.get('O').value
        }catch (e:Exception){

        }

        try {
            result.linkPlu = frame.get('P').intValue()
        }catch (e:Exception){

        }
        return result
    }

    /**
     * Reads the next PLU number from 'Q' as an Int.
     */
    fun fromReadArticleGetNExtPLU(frame: SlaveFrame): Int{
        return frame.get('Q').intValue()
    }
//endregion

//region ArticleInformation

    fun fromReadArticleInformationGetMaxQuantityOfArticle(frame: SlaveFrame): Int{
        // Reads the maximum number of articles from 'R'; the next three methods read the free PLU
        // count and the lowest and highest defined PLU from 'S', 'T' and 'U'.
        return frame.get('R').intValue()
    }

    fun fromReadArticleInformationGetFreePLuNumber(frame: SlaveFrame): Int{
        return frame.get('S').intValue()
    }

    fun fromReadArticleInformationGetMinDefPlu(frame: SlaveFrame): Int{
        return frame.get('T').intValue()
    }

    fun fromReadArticleInformationGetMaxDefPlu(frame: SlaveFrame): Int{
        return frame.get('U').intValue()
    }

    /**
     * Returns null when 'V' or either of its subfields cannot be read, or when 'A' is not an Int,
     * so callers can tell "no barcode" from a value.
     */
    fun fromReadAdditionalBarcodeGetPair(frame: SlaveFrame): Pair<Int, String>?{
        return try {
            Pair(frame.get('V').get('A').intValue(), frame.get('V').get('B').value)
        }catch(e:Exception){
            null
        }
    }
//endregion

//region sale counter

    fun fromReadSaleCountersGetCounter(frame: SlaveFrame): CashRegisterCounters? {
        // Sale counters live in section 'C' and return counters in section 'D'. The amount is
        // converted with doubleToInt(2), while the quantity stays as the device's text. Any
        // failure yields null rather than a partial object.
        try{
            val counters = CashRegisterCounters()
            counters.pluNumber = frame.get('C').get('A').intValue()
            counters.amount = frame.get('C').get('C').doubleValue().doubleToInt(2)
            counters.quantity = frame.get('C').get('B').value
            return counters
        }catch(e: Exception){
            return null
        }
    }
    fun fromReadReturnCountersGetCounter(frame: SlaveFrame): CashRegisterCounters? {
        try{
            val counters = CashRegisterCounters()
            counters.pluNumber = frame.get('D').get('A').intValue()
            counters.amount = frame.get('D').get('C').doubleValue().doubleToInt(2)
            counters.quantity = frame.get('D').get('B').value
            return counters
        }catch(e: Exception){
            return null
        }
    }
//endregion

    fun fromReadTotalizersGetToltalizers(frame: SlaveFrame): Array<Pair<TaxRateSymbol, Int>>{
        // Removes every comma before toInt(), so "1234,56" becomes 123456. Any other non-digit
        // character, such as a dot, throws NumberFormatException. The array always has seven
        // pairs, in the fixed order A to G.
        return arrayOf(
            Pair(TaxRateSymbol.A, frame.get('K').get('A').value.replace(",","").toInt()),
            Pair(TaxRateSymbol.B, frame.get('K').get('B').value.replace(",","").toInt()),
            Pair(TaxRateSymbol.C, frame.get('K').get('C').value.replace(",","").toInt()),
            Pair(TaxRateSymbol.D, frame.get('K').get('D').value.replace(",","").toInt()),
            Pair(TaxRateSymbol.E, frame.get('K').get('E').value.replace(",","").toInt()),
            Pair(TaxRateSymbol.F, frame.get('K').get('F').value.replace(",","").toInt()),
            Pair(TaxRateSymbol.G, frame.get('K').get('G').value.replace(",","").toInt())
            )
    }

    /**
     * Reads the buffer item's name from 'M' as text.
     */
    fun fromReadReceiptItemBufferNameGetName(frame: SlaveFrame): String{
        return frame.get('M').value
    }


//region receipt buffer

        private fun insertDateToDateType(dateFormat: String, date: DateTimeType): DateTimeType{
            // Writes characters 0–1, 2–3 and 4–5 into year, month and day of the passed object,
            // mutates it and returns the same instance. The callers assign it back to the field
            // they passed in.
            date.year = dateFormat.substring(0, 2).toInt()
            date.month = dateFormat.substring(2, 4).toInt()
            date.day = dateFormat.substring(4, 6).toInt()
            return date
        }

        private fun insertTimeToDateType(timeFormat: String, date : DateTimeType): DateTimeType{
            // Writes hour, minute and second from characters 0–5. Like insertDateToDateType, it
            // mutates and returns the passed instance. The two helpers touch disjoint fields, so
            // the order in which they are called does not change the result.
            date.hour = timeFormat.substring(0, 2).toInt()
            date.min = timeFormat.substring(2, 4).toInt()
            date.sec = timeFormat.substring(4, 6).toInt()
            return date
        }

        /**
         * Reached for every type code the dispatcher does not list. Only codes 1, 10, 11, 12, 18,
         * 19, 20 and 21 are accepted; any other code, for example 0, 2, 9 or 24, throws a plain
         * Exception with no message.
         */
        private fun getBufferFiscalLine(frame: SlaveFrame): BufferLineFiscalLine{
            val result = BufferLineFiscalLine()
            val type = when(frame.get('O').get('A').intValue()){
                1 -> FiscalLineType.SellOrReturnPackageInReceipt
                10 -> FiscalLineType.CorrectionInReceipt
                11 -> FiscalLineType.SellOrPackageReturnInCanceledReceipt
                12 -> FiscalLineType.CorrectedPositionInCanceledReceipt
                18 -> FiscalLineType.SellOrReturnPackageInInvoice
                19 -> FiscalLineType.CorrectionInInvoice
                20 -> FiscalLineType.SellOrPackageReturnInCanceledInvoice
                21 -> FiscalLineType.CorrectedPositionInCanceledInvoice
                else -> throw Exception()
            }

            result.lineType = type
            // The rest of the record is laid out in subfields B to P and R of 'O'. 'I' and 'J'
            // carry the date and time, and the amounts stay as text.
            result.fiscalReportNumber = frame.get('O').get('B').intValue()
            result.receiptNumber = frame.get('O').get('C').intValue()
            result.receiptItemNumber = frame.get('O').get('D').intValue()
            result.isReturn = frame.get('O').get('E').booleanValue()
            result.pluNumber = frame.get('O').get('F').intValue()
            result.saleQuantity = frame.get('O').get('G').value
            result.saleAmountFinal = frame.get('O').get('H').value
            result.bufferItemDate = this.insertDateToDateType(frame.get('O').get('I').value, result.bufferItemDate)
            result.bufferItemDate = this.insertTimeToDateType(frame.get('O').get('J').value, result.bufferItemDate)
            result.taxRate = TaxRateSymbol.from(frame.get('O').get('K').intValue())
            result.clerkNumber = frame.get('O').get('L').intValue()
            result.saleAmountTransit = frame.get('O').get('M').value
            result.saleAmountInit = frame.get('O').get('N').value
            result.salesmanNumber = frame.get('O').get('O').intValue()
            result.barcode = frame.get('O').get('P').value
            result.printoutNumber = frame.get('O').get('R').intValue()
            // The price-modification flags come from the nested block Q, whose subfields ' ' to
            // '\'' map in order onto eight booleans. Every one of them must be present.
            result.priceModification.grantedByCardToReceipt = frame.get('O').get('Q').get(' ').booleanValue()
            result.priceModification.manuallyGrantedToReceipt = frame.get('O').get('Q').get('!').booleanValue()
            result.priceModification.automaticDiscount = frame.get('O').get('Q').get('"').booleanValue()
            result.priceModification.automaticGrantedToReceipt = frame.get('O').get('Q').get('#').booleanValue()
            result.priceModification.automaticGrantedToGroupInReceipt = frame.get('O').get('Q').get('$').booleanValue()
            result.priceModification.automaticGrantedToPosition = frame.get('O').get('Q').get('%').booleanValue()
            result.priceModification.surchargeGrantedManuallyOrAutomaticToPosition = frame.get('O').get('Q').get('&').booleanValue()
            result.priceModification.discountGrantedManuallyOrAutomaticToPosition = frame.get('O').get('Q').get('\'').booleanValue()

            return result
        }

        /**
         * Type code 3. Fields B to E plus R of 'O' are copied; the percent and card text stay
         * strings.
         */
        private fun getDiscountCard(frame: SlaveFrame): BufferLineReceiptDiscountByDiscountCard{
            val result = BufferLineReceiptDiscountByDiscountCard()
            result.fiscalReportNumber = frame.get('O').get('B').intValue()
            result.receiptNumber = frame.get('O').get('C').intValue()
            result.percentDiscount = frame.get('O').get('D').value
            result.cardText = frame.get('O').get('E').value
            result.printoutNumber = frame.get('O').get('R').intValue()
            return result
        }

        /**
         * Type code 4. Both the currency amount ('G') and the basic-currency amount ('H') are kept
         * as text, and 'F' marks change given.
         */
        private fun getPaymentInReceipt(frame: SlaveFrame): BufferLinePaymentInReceipt{
            val result = BufferLinePaymentInReceipt()
            result.fiscalReportNumber = frame.get('O').get('B').intValue()
            result.receiptNumber = frame.get('O').get('C').intValue()
            result.paymentNumber = frame.get('O').get('D').intValue()
            result.currencyNumber = frame.get('O').get('E').intValue()
            result.isChange = frame.get('O').get('F').booleanValue()
            result.amountInCurrency = frame.get('O').get('G').value
            result.amountInBasicCurrency = frame.get('O').get('H').value
            result.printoutNumber = frame.get('O').get('R').intValue()
            return result
        }

        /**
         * Type code 5. The amount meaning is mapped by AmountMeaning.fromValue, and the date and
         * time come from 'H' and 'I'.
         */
        private fun getPayInOrOutOrInit(frame: SlaveFrame): BufferLinePayInOrOutOrInitial{
            val result = BufferLinePayInOrOutOrInitial()
            result.clerkNumber = frame.get('O').get('B').intValue()
            result.clerkShiftNumber = frame.get('O').get('C').intValue()
            result.paymentNumber = frame.get('O').get('D').intValue()
            result.currencyNumber = frame.get('O').get('E').intValue()
            result.amountMeaning = AmountMeaning.fromValue(frame.get('O').get('F').intValue())
            result.amountInCurrency = frame.get('O').get('G').value
            result.bufferItemDate = this.insertDateToDateType(frame.get('O').get('H').value, result.bufferItemDate)
            result.bufferItemDate = this.insertTimeToDateType(frame.get('O').get('I').value, result.bufferItemDate)
            return result
        }

        private fun getFinancialInformation(frame: SlaveFrame): BufferLineShiftEndFinancialInformation{
            val result = BufferLineShiftEndFinancialInformation()
            result.clerkNumber = frame.get('O').get('B').intValue()
            result.clerkShiftNumber = frame.get('O').get('C').intValue()
            result.paymentNumber = frame.get('O').get('D').intValue()
            result.currencyNumber = frame.get('O').get('E').intValue()
            result.amountMeaning = AmountMeaning.fromValue(frame.get('O').get('F').intValue())
            result.amountInCurrency = frame.get('O').get('G').value
            result.startShiftDate = this.insertDateToDateType(frame.get('O').get('H').value, result.startShiftDate)
            result.startShiftDate = this.insertTimeToDateType(frame.get('O').get('I').value, result.startShiftDate)
            result.endShiftDate = this.insertDateToDateType(frame.get('O').get('J').value, result.endShiftDate)
            result.endShiftDate = this.insertTimeToDateType(frame.get('O').get('K').value, result.endShiftDate)
            return result
        }

        /**
         * Type code 7. The date and time both go into bufferItemTime. The counts are Ints and the
         * amounts stay as text.
         */
        private fun getStaticInformation1(frame: SlaveFrame): BufferLineShiftEndStaticInformation1{
            val result = BufferLineShiftEndStaticInformation1()
            result.clerkNumber = frame.get('O').get('B').intValue()
            result.clerkShiftNumber = frame.get('O').get('C').intValue()
            result.bufferItemTime = this.insertDateToDateType(frame.get('O').get('D').value, result.bufferItemTime)
            result.bufferItemTime = this.insertTimeToDateType(frame.get('O').get('E').value, result.bufferItemTime)
            result.clerkShiftReceiptNumber = frame.get('O').get('F').intValue()
            result.clerkShiftReceiptAmount = frame.get('O').get('G').value
            result.clerkShiftCorrectItemNumber = frame.get('O').get('H').intValue()
            result.clerkShiftCorrectItemAmount = frame.get('O').get('I').value
            result.clerkShiftCancelReceiptNumber = frame.get('O').get('J').intValue()
            result.clerkShiftCancelReceiptAmount = frame.get('O').get('K').value
            result.clerkShiftDrawerOpenNumber = frame.get('O').get('L').intValue()
            result.clerkShiftInvoiceNumber = frame.get('O').get('M').intValue()
            result.clerkShiftCancelInvoiceNumber = frame.get('O').get('N').intValue()
            result.clerkShiftCancelInvoiceAmount = frame.get('O').get('O').value
            result.clerkShiftInvoiceAmount = frame.get('O').get('P').value
            return result
        }

        /**
         * Type code 8. After the date and time from 'D' and 'E', the discount, surcharge and pack
         * amounts come from F to K as text.
         */
        private fun getStaticInformation2(frame: SlaveFrame): BufferLineShiftEndStaticInformation2{
            val result = BufferLineShiftEndStaticInformation2()
            result.clerkNumber = frame.get('O').get('B').intValue()
            result.clerkShiftNumber = frame.get('O').get('C').intValue()
            result.bufferItemDate = this.insertDateToDateType(frame.get('O').get('D').value, result.bufferItemDate)
            result.bufferItemDate = this.insertTimeToDateType(frame.get('O').get('E').value, result.bufferItemDate)
            result.itemDiscountAmount = frame.get('O').get('F').value
            result.receiptDiscountAmount = frame.get('O').get('G').value
            result.itemSurchargeAmount = frame.get('O').get('H').value
            result.receiptSurchargeAmount = frame.get('O').get('I').value
            result.packReturnAmount = frame.get('O').get('J').value
            result.packSaleAmount = frame.get('O').get('K').value
            return result
        }

        /**
         * Type code 17. The cancel amounts and the cash-back amount stay as text, and the item
         * counts by barcode and by keyboard are Ints.
         */
        private fun getStaticInformation3(frame: SlaveFrame): BufferLineShiftEndStaticInformation3 {
            val result = BufferLineShiftEndStaticInformation3()
            result.clerkNumber = frame.get('O').get('B').intValue()
            result.clerkShiftNumber = frame.get('O').get('C').intValue()
            result.bufferItemDate = this.insertDateToDateType(frame.get('O').get('D').value, result.bufferItemDate)
            result.bufferItemDate = this.insertTimeToDateType(frame.get('O').get('E').value, result.bufferItemDate)
            result.cancelDiscountAmount = frame.get('O').get('F').value
            result.cancelSurchargeAmount = frame.get('O').get('G').value
            result.sellByBarcodeItemNumber = frame.get('O').get('H').intValue()
            result.sellByKeyBoardItemNumber = frame.get('O').get('I').intValue()
            result.caschBackAmount = frame.get('O').get('J').value
            return result
        }

        /**
         * Type code 13. The clerk bits come from block 'G', subfields '"' to '\''. The interrupted
         * flag and the entered password come from 'H' and 'I'.
         */
        private fun getLogin(frame: SlaveFrame): BufferLineClerkLogin{
            val result = BufferLineClerkLogin()
            result.previousClerkNumber = frame.get('O').get('B').intValue()
            result.clerkShiftNumber = frame.get('O').get('C').intValue()
            result.bufferItemDate = this.insertDateToDateType(frame.get('O').get('D').value, result.bufferItemDate)
            result.bufferItemDate = this.insertTimeToDateType(frame.get('O').get('E').value, result.bufferItemDate)
            result.loginClerkNumber = frame.get('O').get('F').intValue()
            result.clerkBits.isPasswordIncorect = frame.get('O').get('G').get('"').booleanValue()
            result.clerkBits.isCancelLoginOrInitialAmount = frame.get('O').get('G').get('#').booleanValue()
            result.clerkBits.isSpecialPassword = frame.get('O').get('G').get('$').booleanValue()
            result.clerkBits.isCashierShiftOpenedDuringLogin = frame.get('O').get('G').get('%').booleanValue()
            result.clerkBits.isPassEnteredFromReaderInSaleModeOrInLoginFunction = frame.get('O').get('G').get('&').booleanValue()
            result.clerkBits.isPassEnteredFromReaderInSaleMode = frame.get('O').get('G').get('\'').booleanValue()
            result.isEnteringPassWasInterrupted = frame.get('O').get('H').booleanValue()
            result.enteredPassword = frame.get('O').get('I').value
            return result
        }

        /**
         * Type code 14. The date is in 'D', the time in 'E', and the logout method is mapped from
         * 'F' by ClerkLogoutMethod.fromValue.
         */
        private fun getLogout(frame: SlaveFrame): BufferLineClerkLogout{
            val result = BufferLineClerkLogout()
            result.clerkNumber = frame.get('O').get('B').intValue()
            result.bufferItemDate = this.insertDateToDateType(frame.get('O').get('D').value, result.bufferItemDate)
            result.bufferItemDate = this.insertTimeToDateType(frame.get('O').get('E').value, result.bufferItemDate)
            result.logoutMethod = ClerkLogoutMethod.fromValue(frame.get('O').get('F').intValue())
            return result
        }

        /**
         * Type code 15. It holds the clerk, the date and time, and the ID of the message confirmed
         * as read.
         */
        private fun getReadMessage(frame: SlaveFrame): BufferLineConfirmReadMessage{
            val result = BufferLineConfirmReadMessage()
            result.clerkNumber = frame.get('O').get('B').intValue()
            result.bufferItemDate = this.insertDateToDateType(frame.get('O').get('D').value, result.bufferItemDate)
            result.bufferItemDate = this.insertTimeToDateType(frame.get('O').get('E').value, result.bufferItemDate)
            result.messageID = frame.get('O').get('F').intValue()
            return result
        }

        /**
         * Type code 16. It holds the message text and its fragment number from 'F' and 'G'.
         */
        private fun getSendMessage(frame: SlaveFrame): BufferLineSendMessage{
            val result = BufferLineSendMessage()
            result.clerkNumber = frame.get('O').get('B').intValue()
            result.bufferItemDate = this.insertDateToDateType(frame.get('O').get('D').value, result.bufferItemDate)
            result.bufferItemDate = this.insertTimeToDateType(frame.get('O').get('E').value, result.bufferItemDate)
            result.fragmentNumber = frame.get('O').get('F').intValue()
            result.message = frame.get('O').get('G').value
            return result
        }

        /**
         * Type code 22. It has the same layout as getDiscountCard, stored in the invoice variant.
         */
        private fun getInvoiceDiscountByCard(frame: SlaveFrame): BufferLineInvoiceDiscountByDiscountCard{
            val result = BufferLineInvoiceDiscountByDiscountCard()
            result.fiscalReportNumber = frame.get('O').get('B').intValue()
            result.receiptNumber = frame.get('O').get('C').intValue()
            result.percent = frame.get('O').get('D').value
            result.cardText = frame.get('O').get('E').value
            result.printoutNumber = frame.get('O').get('R').intValue()
            return result
        }

        /**
         * Type code 23. It has the same layout as getPaymentInReceipt, stored in the invoice
         * class.
         */
        private fun getPaymentMethodInInvoice(frame: SlaveFrame): BufferLinePaymentInInvoice{
            val result = BufferLinePaymentInInvoice()
            result.fiscalReportNumber = frame.get('O').get('B').intValue()
            result.receiptNumber = frame.get('O').get('C').intValue()
            result.paymentNumber = frame.get('O').get('D').intValue()
            result.currencyNumber = frame.get('O').get('E').intValue()
            result.isChange = frame.get('O').get('F').booleanValue()
            result.amountInCurency = frame.get('O').get('G').value
            result.ammountInBasicCurrency = frame.get('O').get('H').value
            result.printoutNumber = frame.get('O').get('R').intValue()
            return result
        }

        /**
         * A frame without an 'O' field gives null, which lets callers tell "no record" from a
         * parse failure. Otherwise the type code in O.A picks the builder.
         */
        fun fromReadReceiptBufferGetLine(frame: SlaveFrame): BufferLine?{

            if(!frame.hasSubField('O')) return null

            // Codes 3 to 8, 13 to 17, 22 and 23 have dedicated builders, and every other code goes
            // to getBufferFiscalLine. For example, code 11 yields a fiscal line and code 9 ends in
            // that method's exception.
            return when(frame.get('O').get('A').intValue()){
                22 -> this.getInvoiceDiscountByCard(frame)
                23 -> this.getPaymentMethodInInvoice(frame)
                3 -> this.getDiscountCard(frame)
                4 -> this.getPaymentInReceipt(frame)
                5 -> this.getPayInOrOutOrInit(frame)
                6 -> this.getFinancialInformation(frame)
                7 -> this.getStaticInformation1(frame)
                8 -> this.getStaticInformation2(frame)
                13 -> this.getLogin(frame)
                14 -> this.getLogout(frame)
                15 -> this.getReadMessage(frame)
                16 -> this.getSendMessage(frame)
                17 -> this.getStaticInformation3(frame)
                else -> {
                    this.getBufferFiscalLine(frame)
                }
            }
        }
//endregion

        fun fromReadClerkDataGetClerkData(frame: SlaveFrame): ClerkData{
            // Every field from A to E is required: number and kind must parse as Int, the shift
            // flag as Boolean, and the password is copied as text.
            val result = ClerkData()
            result.number = frame.get('A').intValue()
            result.name = frame.get('B').value
            result.password= frame.get('C').value
            result.kindNumber = frame.get('D').intValue()
            result.isShiftOpen = frame.get('E').booleanValue()
            return result
        }

        fun fromReadClerkKindGetClerk(frame: SlaveFrame): ClerkKind{
            // The constructor arguments are replaced at once by the number from 'D' and the name
            // from 'F'.
            val result = ClerkKind(1, "")

            result.number = frame.get('D').intValue()
            result.name = frame.get('F').value
            val temp = ArrayList<Pair<ClerkKindPermission, Boolean>>()
            // Each subfield of 'G' becomes a permission pair, keyed by its descriptor through
            // ClerkKindPermission.getPermissionByDescriptyor and kept in the frame's order.
            for(f in frame.get('G').subFieldsList){
                temp.add(Pair(ClerkKindPermission.getPermissionByDescriptyor(f.descriptor), f.booleanValue()))
            }

            result.permisions = temp.toTypedArray()

            // The report permissions are fixed bit positions: ' ' to '$' inside 'H' for reports
            // that do not clear counters, and inside 'I' for reports that do.
            result.notClearReportSet.financial = frame.get('H').get(' ').booleanValue()
            result.notClearReportSet.detailSale = frame.get('H').get('!').booleanValue()
            result.notClearReportSet.saleByDepartment = frame.get('H').get('"').booleanValue()
            result.notClearReportSet.returnPackage = frame.get('H').get('#').booleanValue()
            result.notClearReportSet.currentClerkState = frame.get('H').get('$').booleanValue()

            result.clearReportSet.dailyReport = frame.get('I').get(' ').booleanValue()
            result.clearReportSet.detailedSale = frame.get('I').get('!').booleanValue()
            result.clearReportSet.saleByDepartment = frame.get('I').get('"').booleanValue()
            result.clearReportSet.returnPackage = frame.get('I').get('#').booleanValue()
            result.clearReportSet.endOfCurrencyShift = frame.get('I').get('$').booleanValue()

            result.maxDiscount = frame.get('J').value
            result.maxSurcharge = frame.get('K').value


            // One list is reused for the four optional arrays. toTypedArray() copies the elements
            // into a new array, so the clear() after each one leaves the stored arrays intact. An
            // absent field leaves that array at ClerkKind's default.
            val temp2 = ArrayList<String>()
            if(frame.hasSubField('L')) {
                for (f in frame.get('L').subFieldsList) {
                    temp2.add(f.value)
                }
                result.definedPercentDiscount = temp2.toTypedArray()
                temp2.clear()
            }

            if(frame.hasSubField('M')) {
                for (f in frame.get('M').subFieldsList) {
                    temp2.add(f.value)
                }
                result.definedValueDiscount = temp2.toTypedArray()
                temp2.clear()
            }

            if(frame.hasSubField('N')) {
                for (f in frame.get('N').subFieldsList) {
                    temp2.add(f.value)
                }
                result.definedPercentSurcharge = temp2.toTypedArray()
                temp2.clear()
            }

            if(frame.hasSubField('O')) {
                for (f in frame.get('O').subFieldsList) {
                    temp2.add(f.value)
                }
                result.definedValueSurcharge = temp2.toTypedArray()
                temp2.clear()
            }

            return result
        }

        fun fromReadDiscountCardGetDiscountCard(frame: SlaveFrame): DiscountCardData{

            // Fields A to F fill the constructor; A, B, D, E and F must parse as Int.
            val result =  DiscountCardData(frame.get('A').intValue(), frame.get('B').intValue(), frame.get('C').value,
                    frame.get('D').intValue(), frame.get('E').intValue(), frame.get('F').intValue())
            result.EANCheckSumEnable = frame.get('G').booleanValue()

            // Reads the ten table entries from subfields 'a' to 'j' of 'H' (character codes 97 to
            // 106), so discountTableArray needs at least ten slots.
            for(i in 0 until 10){
                result.discountTableArray[i] = frame.get('H').get((i+97).toChar()).value

            }

            return result
        }

        fun fromReadUnitNameGetUnitName(frame: SlaveFrame) : String{
                return frame.get('H').value
        }

        fun fromReadDepartmentGetDepartment(frame: SlaveFrame): DepartmentData{
            // The presence of 'c' gates all four extra fields. When 'c' exists, 'd', 't' and 'u'
            // are expected too.
            val result =  DepartmentData(frame.get('I').intValue(), frame.get('J').value)
            if(frame.hasSubField('c')){
                result.maxDiscount = frame.get('c').value
                result.maxSurcharge = frame.get('d').value
                result.isDiscountSurchargeBlock = frame.get('t').booleanValue()
                result.isOrderPrinter = frame.get('u').booleanValue()
            }
            return result
        }

        /**
         * The number of entries read is set by the size of the arrays in BarcodePrefixes. Entry i
         * uses subfield 'A'+i, so index 0 reads 'A' and index 2 reads 'C'.
         */
        fun fromReadBarcodePrefiqesGetPrefixes(frame: SlaveFrame): BarcodePrefixes{
            val result = BarcodePrefixes()

            for(i in result.quality.indices){
                result.quality[i] = frame.get('K').get((i+65).toChar()).value
            }

            // The values are in field 'L', as writeBarcodePrefixes sends them.
            for(i in result.value.indices){
                result.value[i] = frame.get('L').get((i+65).toChar()).value
            }
            return result
        }

        fun fromReadPaymentgetPayment(frame: SlaveFrame): PaymentMethod{
            // Number 'M' and name 'N' are required. The kind, over-receipt flag, terminal,
            // external device and payment-date flag are each set only when present.
            val result = PaymentMethod(frame.get('M').intValue(), frame.get('N').value)

            if(frame.hasSubField('X')){
                result.paymentKind = PaymentKind.fromValue(frame.get('X').intValue())
            }

            if(frame.hasSubField('r')){
                result.isOverReceipt = frame.get('r').booleanValue()
            }

            if(frame.hasSubField('s')){
                result.terminalNumber = frame.get('s').intValue()
            }

            if(frame.hasSubField('t')){
                result.externalDeviceNumber = frame.get('t').value
            }

            if(frame.hasSubField('u')){
                result.hasPaymentdate = frame.get('u').booleanValue()
            }

            return result
        }

        fun fromReadCurrencyGetCurrency(frame: SlaveFrame): Currency{
            // Number 'O' and the two texts 'P' and 'Q' are required. The payment name in 'N' is
            // optional.
            val result = Currency(frame.get('O').intValue(), frame.get('P').value, frame.get('Q').value)

            if(frame.hasSubField('N')){
                result.paymentName = frame.get('N').value
            }
            return result
        }

        fun fromReadKeyGetKey(frame: SlaveFrame): KeyDefinition{

            // The type of key definition is picked by which subfield 'W' carries, tested in the
            // order A, E, F, H, J. The first match wins, and a 'W' with none of them is read as a
            // percent discount or surcharge.
            val key = frame.get('W')

            if(key.hasSubField('A')){
                return  this.readFastSaleKeyDefinition(frame)
            }else if(key.hasSubField('E')) {
                return this.readFunctionKeyDefinition(frame)
            }else if(key.hasSubField('F')){
                return this.readPaymentKeyDefinition(frame)
            }else if(key.hasSubField('H')){
                return this.readPaymentInForeignCurrencyKeyDefinition(frame)
            }else if(key.hasSubField('J')){
                return this.readValueDiscountKeyDefinition(frame)
            }else{
                return this.readPercentDiscountKeyDefinition(frame)
            }

        }

        private fun readPercentDiscountKeyDefinition(frame: SlaveFrame): PercentDiscountSurchargeKeyDefinition{
            // Every key builder maps the key code from 'V' through KeyCode.map. This one reads the
            // value as text from W.M.
            var result = PercentDiscountSurchargeKeyDefinition(KeyCode.map(frame.get('V').value))
            result.value = frame.get('W').get('M').value
            result.discountType = KeyDefinitionDiscountType.getFromValue(frame.get('W').get('N').intValue())
            result.discountOrSurcharge = DiscountOrSurcharge.getFromValue(frame.get('W').get('O').intValue())
            return result
        }

        private fun readValueDiscountKeyDefinition(frame: SlaveFrame): ValueDiscountSurchargeKeyDefinition{
            var result = ValueDiscountSurchargeKeyDefinition(KeyCode.map(frame.get('V').value))
            // The value key uses W.L, W.K and W.J, the reverse letter order of the percent key's
            // M, N and O. Its value is converted with Converter.doubleToInt(…, 2).
            result.value = Converter.doubleToInt(frame.get('W').get('L').doubleValue(), 2)
            result.discountType = KeyDefinitionDiscountType.getFromValue(frame.get('W').get('K').intValue())
            result.discountOrSurcharge = DiscountOrSurcharge.getFromValue(frame.get('W').get('J').intValue())
            return result
        }

        private fun readPaymentInForeignCurrencyKeyDefinition(frame: SlaveFrame): PaymentInForeignCurrencyKeyDefinition{
            var result = PaymentInForeignCurrencyKeyDefinition(KeyCode.map(frame.get('V').value))
            // Reads the foreign-currency amount from W.I and the payment number from W.H.
            result.value = Converter.doubleToInt(frame.get('W').get('I').doubleValue(), 2)
            result.paymentNumber = frame.get('W').get('H').intValue()
            return result
        }

        private fun readPaymentKeyDefinition(frame: SlaveFrame): PaymentKeyDefinition {
            var result = PaymentKeyDefinition(KeyCode.map(frame.get('V').value))
            // Reads the payment number from W.F and the amount from W.G, converted the same way as
            // the other amount keys.
            result.paymentNumber = frame.get('W').get('F').intValue()
            result.value = Converter.doubleToInt(frame.get('W').get('G').doubleValue(), 2)
            return result
        }

        private fun readFunctionKeyDefinition(frame: SlaveFrame): FunctionKeyDefinition{
            var result = FunctionKeyDefinition(KeyCode.map(frame.get('V').value))
            // Only the function number in W.E is read.
            result.functionNumber = frame.get('W').get('E').intValue()
            return result
        }

        private fun readFastSaleKeyDefinition(frame: SlaveFrame): FastSaleKeyDefinition {
            var result = FastSaleKeyDefinition(KeyCode.map((frame.get('V').value)))
            // Reads the PLU from W.A, then three Boolean options from B to D.
            result.PLUNumber = frame.get('W').get('A').intValue()
            result.saleOnePiece = frame.get('W').get('B').booleanValue()
            result.inputPrice = frame.get('W').get('C').booleanValue()
            result.finishReceipt = frame.get('W').get('D').booleanValue()
            return result
        }

        /**
         * Reads 'a' without checking that it exists. Any descriptor that
         * SaleBitSetting.getFromValue or booleanValue() fails on is skipped, so the result can
         * hold fewer pairs than the frame.
         */
        fun fromReadSaleSettingGetBitSetting(frame: SlaveFrame): Array<Pair<SaleBitSetting, Boolean>>{

            val result = ArrayList<Pair<SaleBitSetting, Boolean>>()

            for(setting in frame.get('a').subFieldsList){
                try {
                    result.add(Pair(SaleBitSetting.getFromValue(setting.descriptor), setting.booleanValue()))
                }catch (e: Exception){

                }
            }
            return result.toTypedArray()
        }

        /**
         * Returns an empty array when 'a' is absent. Entries that fail to map are skipped, as in
         * the bit-setting reader above.
         */
        fun fromReadSaleSettingGetSetting(frame: SlaveFrame): Array<Pair<SaleSetting, String>>{

            val result = ArrayList<Pair<SaleSetting, String>>()

            if(!frame.hasSubField('a')) return result.toTypedArray()

            for(setting in frame.get('a').subFieldsList){
                try{
                    result.add(Pair(SaleSetting.getFromValue(setting.descriptor), setting.value))
                }catch(e: Exception){

                }
            }
            return result.toTypedArray()
        }

        /**
         * The four readers below return null when their field ('f', 'g', 'h' or 'i') is absent.
         */
        fun fromReadNotesNameGetName(frame: SlaveFrame): String?{
            if(frame.hasSubField('f')) return frame.get('f').value
            return null
        }

        fun fromReadNotesElementGetElement(frame: SlaveFrame): Int?{
            if(frame.hasSubField('g')) return frame.get('g').intValue()
            return null
        }

        fun fromReadShortcutNameGetName(frame: SlaveFrame): String?{
            if(frame.hasSubField('h')) return frame.get('h').value
            return null
        }

        fun fromReadShortcutElementGetElement(frame: SlaveFrame): Int?{
            if(frame.hasSubField('i')) return frame.get('i').intValue()
            return null
        }

        fun fromReadExternalDeviceGetDevice(frame: SlaveFrame): ExternalDevice?{

            // Presence of 'j' decides whether a device exists. When it does, fields 'k' to 'r' are
            // all required, and the numeric ones are mapped through their enums' getFromValue.
            return if(frame.hasSubField('j')){
                ExternalDevice(frame.get('j').value, ExternalDeviceType.getFromValue(frame.get('k').intValue()), frame.get('l').intValue(),
                        DataBits.getFromValue(frame.get('m').intValue()), Parity.getFromValue(frame.get('n').intValue()),
                        StopBits.getFromValue(frame.get('o').intValue()), frame.get('p').intValue(), ScaleProtocol.getFromValue(frame.get('q').intValue()),
                        frame.get('r').value)
            }else{
                null
            }
        }

        fun fromReadWiFiDataGetWiFi(frame: SlaveFrame): WiFiData?{
            // Both 'A' and 'B' must be present to build the object, and then C to G are expected
            // as well. The password from 'H' is optional.
            return if(frame.hasSubField('A') && frame.hasSubField('B')){
                val result = WiFiData(frame.get('A').value, frame.get('B').booleanValue(), frame.get('G').value, frame.get('C').value,
                        frame.get('D').value, frame.get('E').value, frame.get('F').value)

                if(frame.hasSubField('H')) result.password = frame.get('H').value
                return result
            }else{
                null
            }
        }

        /**
         * There is no try around the mapping here, so any exception from getFromValue or
         * booleanValue() propagates to the caller.
         */
        fun fromReadTimeServiceBitSettingGetSettings(frame: SlaveFrame): Array<Pair<TimeServiceBitSetting, Boolean>>{

            val result = ArrayList<Pair<TimeServiceBitSetting, Boolean>>()

            for(setting in frame.get('A').subFieldsList){
                result.add(Pair(TimeServiceBitSetting.getFromValue(setting.descriptor), setting.booleanValue()))
            }

            return result.toTypedArray()
        }

        /**
         * Any failure while mapping descriptors is rethrown as CydavanDrException code 4, and the
         * original exception is dropped.
         */
        fun fromReadTimeServiceSettingGetSettings(frame: SlaveFrame): Array<Pair<TimeServiceSetting, String>>{
            try{
                val result = ArrayList<Pair<TimeServiceSetting, String>>()
                for(i in frame.get('A').subFieldsList){
                    result.add(Pair(TimeServiceSetting.getFromValue(i.descriptor), i.value))
                }
                return result.toTypedArray()
            }catch (e:Exception){
                throw CydavanDrException(4, "not expect field")
            }
        }

        /**
         * Like the time-service bit reader, this lets mapping failures propagate unchanged.
         */
        fun fromReadTimeServicePricingBitSettingGetSettings(frame: SlaveFrame): Array<Pair<TimeServicePricingBitSetting, Boolean>>{

            val result = ArrayList<Pair<TimeServicePricingBitSetting, Boolean>>()

            for(setting in frame.get('A').subFieldsList){
                result.add(Pair(TimeServicePricingBitSetting.getFromValue(setting.descriptor), setting.booleanValue()))
            }

            return result.toTypedArray()
        }

        /**
         * Failures become CydavanDrException with code 3 here, not the code 4 used by the
         * non-pricing reader.
         */
        fun fromReadTimeServicePricingSettingGetSettings(frame: SlaveFrame): Array<Pair<TimeServicePricingSettings, String>>{
            try{
                val result = ArrayList<Pair<TimeServicePricingSettings, String>>()
                for(i in frame.get('A').subFieldsList){
                    result.add(Pair(TimeServicePricingSettings.getFromValue(i.descriptor), i.value))
                }
                return result.toTypedArray()
            }catch (e:Exception){
                throw CydavanDrException(3, "not expected field")
            }
        }

        /**
         * For nested subfields, the key is the parent descriptor followed by the child's: subfield
         * 'B' under 'A' looks up "AB". A leaf subfield uses its own descriptor alone.
         */
        fun fromReadTimeServicesPeriodSettingsGetSettings(frame: SlaveFrame): Array<Pair<TimeServicePeriodSetting, String>>{
            val result = ArrayList<Pair<TimeServicePeriodSetting, String>>()

            for(f in frame.get('B').subFieldsList){
                val str = f.descriptor.toString()
                if(f.hasSubField){
                    for(i in f.subFieldsList){
                        val subKey = str + i.descriptor
                        result.add(Pair(TimeServicePeriodSetting.getFromValue(subKey), i.value))
                    }
                }
                else{
                    result.add(Pair(TimeServicePeriodSetting.getFromValue(str), f.value))
                }
            }
            return result.toTypedArray()
        }

        /**
         * Always returns exactly one pair, isActive, read from A.' '.
         */
        fun fromReadTimeBitServicesPeriodSettingsGetBitSettings(frame: SlaveFrame): Array<Pair<TimeServicePeriodBitSetting, Boolean>>{
            val result = ArrayList<Pair<TimeServicePeriodBitSetting, Boolean>>()
            result.add(Pair(TimeServicePeriodBitSetting.isActive, frame.get('A').get(' ').booleanValue()))
            return result.toTypedArray()
        }

        /**
         * Address lines read section 'w', the name line 'v' and the NIP line 'x'. In each section,
         * C, D and E give the wide-font, tall-font and centring flags.
         */
        fun fromReadHeaderOnlineGetLine(frame: SlaveFrame, type: HeaderLineType): HeaderLine{
            return when(type){
                HeaderLineType.AddressStreet ->{
                    // The street line takes three texts from 'c', 'd' and 'e'; the city line takes
                    // two from 'f' and 'g'; the post line takes one from 'h'.
                    val init = AddressStreetHeaderLine(frame.get('w').get('c').value, frame.get('w').get('d').value, frame.get('w').get('e').value)
                    init.fontWide = frame.get('w').get('C').booleanValue()
                    init.fontHight = frame.get('w').get('D').booleanValue()
                    init.centerText = frame.get('w').get('E').booleanValue()
                    init
                }
                HeaderLineType.AddressCity -> {
                    val init = AddressCityHeaderLine(frame.get('w').get('f').value, frame.get('w').get('g').value)
                    init.fontWide = frame.get('w').get('C').booleanValue()
                    init.fontHight = frame.get('w').get('D').booleanValue()
                    init.centerText = frame.get('w').get('E').booleanValue()
                    init
                }
                HeaderLineType.AddressPost -> {
                    val init = AddressPostHeaderLine(frame.get('w').get('h').value)
                    init.fontWide = frame.get('w').get('C').booleanValue()
                    init.fontHight = frame.get('w').get('D').booleanValue()
                    init.centerText = frame.get('w').get('E').booleanValue()
                    init
                }
                HeaderLineType.Name -> {
                    // The name line also takes an Int from 'a' as its second constructor argument.
                    val init = NameHeaderLine(frame.get('v').get('b').value, frame.get('v').get('a').intValue())
                    init.fontWide = frame.get('v').get('C').booleanValue()
                    init.fontHight = frame.get('v').get('D').booleanValue()
                    init.centerText = frame.get('v').get('E').booleanValue()
                    init
                }

                HeaderLineType.NIP -> {
                    val init = NIPHeaderLine(frame.get('x').get('i').value)
                    init.fontWide = frame.get('x').get('C').booleanValue()
                    init.fontHight = frame.get('x').get('D').booleanValue()
                    init.centerText = frame.get('x').get('E').booleanValue()
                    init
                }
            }
        }

        /**
         * Replaces each two-character sequence of a slash followed by a backslash with a single
         * slash, so "dir/\file" becomes "dir/file".
         */
        fun fromReadSearchEReceiptGetPath(frame: SlaveFrame) : String{
            return frame.get('g').value.replace("/\\", "/")
        }

        internal fun fromOpenFileGet(frame: SlaveFrame): String{
            return frame.get('E').value
        }

        /**
         * A frame without 'G' yields an empty string rather than an exception.
         */
        internal fun fromReadFileGetData(frame: SlaveFrame): String{
            if(!frame.hasSubField('G')) return ""
            return frame.get('G').value
        }

        /**
         * Returns only the text of v.b, without the font flags read by
         * fromReadHeaderOnlineGetLine.
         */
        fun fromReadHeaderLineOnlineGetLineText(frame: SlaveFrame):String{
            return frame.get('v').get('b').value
        }

}
