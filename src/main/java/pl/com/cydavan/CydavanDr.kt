/*
 * Drives a device through a request–reply frame protocol. Most public methods ask
 * CommandDescriptorFactory for a MasterFrame and may pass it through Decorator methods that return
 * an extended frame. The method then writes the frame, reads the SlaveFrame matching its frameID,
 * runs checkError on it and, for reads, lets STXTranslator turn the reply into a Kotlin value. The
 * factory, translator, decorator, streams, charset, timeout and logging settings all sit in one
 * CommandsBase, and many methods simply delegate to it. Receipts, invoices, non-fiscal printouts
 * and file reads follow an open call, then content calls, then a close call.
 */
package pl.com.cydavan

import java.io.BufferedWriter
import java.io.InputStream
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.nio.charset.Charset

import pl.com.cydavan.stx.enums.AmountCountersKind
import pl.com.cydavan.stx.enums.AmountOrPercent
import pl.com.cydavan.stx.enums.ArticleDataBasePrints
import pl.com.cydavan.stx.enums.CalligraphyStyle
import pl.com.cydavan.stx.enums.ClerkCounterFiscalPrintout
import pl.com.cydavan.stx.enums.ClerkCounterForeignCurrency
import pl.com.cydavan.stx.enums.ClerkCounterRegisteredCurrency
import pl.com.cydavan.stx.enums.ClerkCounterTotal
import pl.com.cydavan.stx.enums.CodePage
import pl.com.cydavan.stx.enums.DateTimeType
import pl.com.cydavan.stx.enums.DeviceInfo
import pl.com.cydavan.stx.enums.DiscountOrSurcharge
import pl.com.cydavan.stx.enums.DiscountSurchargeInfo
import pl.com.cydavan.stx.enums.FiscalPrints
import pl.com.cydavan.stx.enums.HardwareAndSoftwareId
import pl.com.cydavan.stx.enums.NonFiscalPrintType
import pl.com.cydavan.stx.enums.NormalOrCorrection
import pl.com.cydavan.stx.enums.PackSaleItemOrReturnItem
import pl.com.cydavan.stx.enums.PackageItem
import pl.com.cydavan.stx.enums.PaymentData
import pl.com.cydavan.stx.enums.PaymentKind
import pl.com.cydavan.stx.enums.PaymentOrChange
import pl.com.cydavan.stx.enums.PaymentSetOrAddOrSubtract
import pl.com.cydavan.stx.enums.PeriodicReportKind
import pl.com.cydavan.stx.enums.PrinterLine
import pl.com.cydavan.stx.enums.PrintoutsFilter
import pl.com.cydavan.stx.enums.PrintoutsRange
import pl.com.cydavan.stx.enums.QuantityCounterKind
import pl.com.cydavan.stx.enums.ReceiptItem
import pl.com.cydavan.stx.enums.ReceiptOrInvoice
import pl.com.cydavan.stx.enums.RemotePrintoutDest
import pl.com.cydavan.stx.enums.RemotePrintoutKind
import pl.com.cydavan.stx.enums.SearchOrPrint
import pl.com.cydavan.stx.enums.SubtotalPrintKind
import pl.com.cydavan.stx.enums.TaxRateSymbol
import pl.com.cydavan.stx.enums.TaxRateValueKind
import pl.com.cydavan.stx.enums.TaxiData
import pl.com.cydavan.stx.enums.TextJustification
import pl.com.cydavan.stx.enums.doubleToInt
import pl.com.cydavan.stx.enums.intToDouble
import pl.com.cydavan.stx.exceptions.CydavanDrException
import pl.com.cydavan.stx.stxcomponents.CommandDescriptorFactory
import pl.com.cydavan.stx.stxcomponents.CommandsBase
import pl.com.cydavan.stx.stxcomponents.Decorator
import pl.com.cydavan.stx.stxcomponents.STXTranslator
import pl.com.cydavan.stx.stxcomponents.frames.MasterFrame
import pl.com.cydavan.stx.stxcomponents.frames.SlaveFrame
import pl.com.cydavan.stx.stxcomponents.frames.components.Converter
import pl.com.cydavan.tools.StatusFlagChecker

/**
 * Both streams go to a single CommandsBase at construction, and every exchange below runs through
 * that object. Each method writes its request and reads the reply carrying the same frame id
 * before it returns.
 */
class CydavanDr(
        private val outPut: OutputStream, private val input: InputStream) {

    /**
     * Holds all shared state: the factory, translator and decorator reached through the properties
     * below, plus the logging, charset and timeout settings exposed further down.
     */
    private val base:CommandsBase = CommandsBase(outPut,input)
    /**
     * Read-through view of base.factory. The setter discards its argument, so assigning here
     * changes nothing and the getter always returns base's current factory.
     */
    private inline var factory:CommandDescriptorFactory
    get() = base.factory
    set(value) {}

    /**
     * Same read-through pattern for the translator that parses reply frames into values.
     */
    private inline var translator:STXTranslator
        get() = base.translator
        set(value) {}

    /**
     * Same read-through pattern for the decorator, whose insert methods take a frame and return
     * the frame to be sent.
     */
    private inline var decorator:Decorator
        get() = base.decorator
        set(value) {}

    /**
     * Sends a request frame through base. Callers in this class follow it with getFrame using the
     * same frame's frameID.
     */
    private fun write(frame: MasterFrame) = base.write(frame)

    /**
     * Reads the reply for the given request id. The id comes from the MasterFrame just written,
     * which is how a reply is paired with its request.
     */
    private fun getFrame(frameNumber:Long):SlaveFrame = base.getFrame(frameNumber)

    /**
     * Hands a reply to base for error checking. Methods call it before giving the reply to the
     * translator, so this runs before any field is parsed from it.
     */
    private fun checkError(frame: SlaveFrame) = base.checkError(frame)


    /**
     * Logging writer stored only in base; reading it returns whatever base currently holds.
     */
    var logBuffer:BufferedWriter?
        get() = base.logBuffer
        set(value) {base.logBuffer = value}

    /**
     * Charset stored in base. readFile decodes every chunk of a device file with it, so changing
     * it between calls changes how later file contents become text.
     */
    var charset:Charset
        get() = base.charset
        set(value) {base.charset = value}

    /**
     * Timeout stored in base for its own use. The wait methods below take their own timeOut
     * parameter, which shadows this property and does not read it.
     */
    var timeOut:Int
        get() = base.timeOut
        set(value) {base.timeOut = value}

    /**
     * Console logging switch, also kept in base.
     */
    var logOnConsole:Boolean
        get() = base.logOnConsole
        set(value) {base.logOnConsole = value}

    /**
     * Sends a last-error request and parses the error number out of its reply.
     */
    fun readCancellationReasonNumber(): Int {
        val frame = factory.lastErrorRequestFrame()
        write(frame)
        return translator.getErrorNumberFromErrorDescriptionFrame(getFrame(frame.frameID))
    }

    /**
     * Forwards to readCancellationReasonNumber.
     */
    @Deprecated(
            "use readCancellationReasonNumber() instead",
            ReplaceWith("readCancellationReasonNumber()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun cancellationReasonNumber(): Int = readCancellationReasonNumber()

    /**
     * Forwards to writeTime with seconds defaulting to 0, so changeTime(14, 30) sets 14:30:00.
     */
    @Deprecated(
            "use writeTime() instead",
            ReplaceWith("writeTime(hour,min,sec)", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun changeTime(hour: Int, min: Int, sec: Int = 0) = writeTime(hour, min, sec)

    /**
     * Only the hour, min and sec fields of time are passed on; its date fields are not sent.
     */
    fun writeTime(time: DateTimeType) = writeTime(time.hour, time.min, time.sec)

    /**
     * Pads to two digits: 7 becomes "07", while 15 stays "15".
     */
    private fun unitToStr(value: Int): String = when {
        value < 10 -> "0$value"
        else -> "$value"
    }

    /**
     * Forwards to readTime; the two methods below likewise forward to readDailyReportNumber and
     * printDailyReport.
     */
    @Deprecated(
            "use readTime() instead",
            ReplaceWith("readTime()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun readClock(): DateTimeType = readTime()

    @Deprecated(
            "use readDailyReportNumber() instead",
            ReplaceWith("readDailyReportNumber()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun dailyReportNumber(): Int = readDailyReportNumber()

    @Deprecated(
            "use printDailyReport() instead",
            ReplaceWith("printDailyReport(unconditionally)", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun dailyReport(unconditionally: Boolean = false) = printDailyReport(unconditionally)

    /**
     * The flag is inserted only when given. Null sends the factory's open frame untouched, while
     * true or false both add the paper-form field, so false is sent explicitly rather than
     * omitted.
     */
    fun openReceipt(printOnPaper: Boolean? = null) {

        var frame: MasterFrame = factory.openRecipeFrame()
        if (printOnPaper != null) {
            frame = decorator.insertToOpenRecipeFrame_paperForm(
                    frame = frame, printOnPaper)
        }
        write(frame)
        checkError(getFrame(frame.frameID))

    }

    /**
     * Zero-argument overload. A call written as openReceipt() resolves here rather than to the
     * defaulted version and passes null, so no paper-form field is added.
     */
    fun openReceipt() = openReceipt(null)

    @Deprecated(
            "use openReceipt() instead",
            ReplaceWith("openReceipt()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun receiptBegin() {
        openReceipt()
    }

    /**
     * Common path for lines of an open receipt. The item becomes a receipt-line frame, and
     * sellOrCorrection plus the optional discount decide its kind.
     */
    fun receiptItem(itemToSell: ReceiptItem, sellOrCorrection: NormalOrCorrection, discountInfo: DiscountSurchargeInfo? = null) {
        // TaxRateSymbol.All is what readTotal uses to sum counters over every rate. Here it is
        // rejected with code 2 before any frame is built or written.
        if (itemToSell.taxRate == TaxRateSymbol.All) {
            throw CydavanDrException(
                    2,
                    "Article have to be in the taxRate"
            )
        }
        val frame = factory.receiptLine(itemToSell, sellOrCorrection, discountInfo)
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Builds a ReceiptItem from loose values and sends it as a Normal line. scale and
     * additionalInformation fill their constructor positions without names.
     */
    fun addReceiptItem(name: String, taxRate: TaxRateSymbol, additionalInformation: Array<String>,
                       quantity: Int, scale: Int, unit: String, price: Int, value: Int, discountInfo: DiscountSurchargeInfo? = null) =
            receiptItem(itemToSell = ReceiptItem(
                    name = name,
                    taxRate = taxRate,
                    price = price,
                    quantity = quantity,
                    scale,
                    unit = unit,
                    value = value,
                    additionalInformation),
                    sellOrCorrection = NormalOrCorrection.Normal,
                    discountInfo = discountInfo)

    /**
     * Sends an already built item as a Normal line.
     */
    fun addReceiptItem(receiptItem: ReceiptItem, discountInfo: DiscountSurchargeInfo? = null) =
            receiptItem(itemToSell = receiptItem, sellOrCorrection = NormalOrCorrection.Normal, discountInfo = discountInfo)


    /**
     * Same construction as addReceiptItem, but the line goes out as NormalOrCorrection.Correction
     * instead of Normal.
     */
    fun removeReceiptItem(name: String, taxRate: TaxRateSymbol, additionalInformation: Array<String>,
                          quantity: Int, scale: Int, unit: String, price: Int, value: Int, discountInfo: DiscountSurchargeInfo? = null) =
            receiptItem(itemToSell = ReceiptItem(
                    name = name,
                    taxRate = taxRate,
                    price = price,
                    quantity = quantity,
                    scale,
                    unit = unit,
                    value = value,
                    additionalInformation),
                    sellOrCorrection = NormalOrCorrection.Correction,
                    discountInfo = discountInfo)
    /**
     * Sends an already built item as a Correction line.
     */
    fun removeReceiptItem(receiptItem: ReceiptItem, discountInfo: DiscountSurchargeInfo? = null) =
            receiptItem(itemToSell = receiptItem, sellOrCorrection = NormalOrCorrection.Correction, discountInfo = discountInfo)

    /**
     * The caller picks Normal or Correction directly, and no discount is ever attached.
     */
    @Deprecated(
            "use addReceiptItem() or removeReceiptItem() instead",
            ReplaceWith("addReceiptItem()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun receiptItem(toSell: NormalOrCorrection, name: String, taxRate: TaxRateSymbol, additionalInformation: Array<String>, quantity: Int, scale: Int, unit: String, price: Int, value: Int) = receiptItem(
            itemToSell = ReceiptItem(
                    name = name,
                    taxRate = taxRate,
                    price = price,
                    quantity = quantity,
                    scale,
                    unit = unit,
                    value = value,
                    additionalInformation),
            sellOrCorrection = toSell,
            discountInfo = null)


    /**
     * Sums two separate reads of the All-rate counters since the last daily report, one for
     * receipts and one for invoices. Each read is its own exchange.
     */
    fun readTotal():Int{
        return readAmountCounter(TaxRateSymbol.All, AmountCountersKind.CountersForReceiptFromLastDailyReport) +
               readAmountCounter(TaxRateSymbol.All, AmountCountersKind.CountersForInvoiceFromLastDailyReport)
    }
    /**
     * Passes value, percentOrAmount and discountOrSurcharge to closeReceipt in that method's own
     * parameter order: value, amount-or-percent, kind.
     */
    @Deprecated(
            "use closeReceipt(), readAmountCounter() and sendDiscount() instead",
            replaceWith = ReplaceWith("closeReceipt()", "pl.com.cydavan.stx.elzabdr.CydavanDr"),
            level = DeprecationLevel.WARNING)

    fun receiptEndEx2(value: Int, discountOrSurcharge: DiscountOrSurcharge, percentOrAmount: AmountOrPercent, taxRateA: Int = 0,
                      taxRateB: Int = 0, taxRateC: Int = 0, taxRateD: Int = 0, taxRateE: Int = 0, taxRateF: Int = 0, taxRateG: Int = 0) {
        closeReceipt(value,percentOrAmount, discountOrSurcharge)
    }


    @Deprecated(
            "use closeReceipt() instead",
            ReplaceWith("closeReceipt()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    /**
     * Maps the numeric code: 0 is a percent discount, 1 an amount discount and 2 an amount
     * surcharge. Any other code matches no branch, so no frame is sent.
     */
    fun receiptEndEx(value: Int, typRabatuNarzutu: Int) {
        when (typRabatuNarzutu) {
            0 -> closeReceipt(value, AmountOrPercent.Percent, DiscountOrSurcharge.Discount)
            1 -> closeReceipt(value, AmountOrPercent.Amount, DiscountOrSurcharge.Discount)
            2 -> closeReceipt(value, AmountOrPercent.Amount, DiscountOrSurcharge.Surcharge)
        }
    }

    /**
     * Closes the open receipt in up to three exchanges: an optional discount, a read of the
     * open-receipt totals for all rates, and the end frame carrying that total. The total is read
     * after the discount, so the end frame holds the figure the device reports at that moment.
     */
    fun closeReceipt(discountValue: Int = 0, amountOrPercent: AmountOrPercent = AmountOrPercent.Amount, type: DiscountOrSurcharge = DiscountOrSurcharge.Discount) {
        // Zero or negative values skip the discount step. closeReceipt() with its defaults
        // therefore sends only the totals read and the end frame.
        if (discountValue > 0) {
            sendDiscount(discountValue, amountOrPercent, type)
        }
        var frame = factory.receiptEnd()
        // positiveReceiptEnd gets the running total converted by intToDouble with scale 2, the
        // same integer-to-decimal step writeVat applies to rates.
        frame = decorator.positiveReceiptEnd(frame, intToDouble(readOpenReceiptOrInvoiceTotalizers(TaxRateSymbol.All), 2))
        write(frame)
        checkError(getFrame(frame.frameID))
    }
    /**
     * Invoices close through exactly the same frames and steps as receipts.
     */
    fun closeInvoice(discountValue: Int = 0, amountOrPercent: AmountOrPercent = AmountOrPercent.Amount, type: DiscountOrSurcharge = DiscountOrSurcharge.Discount) =
    closeReceipt(discountValue,amountOrPercent,type)
    /**
     * Maps the Boolean: true gives AmountOrPercent.Percent and false gives Amount, then closes as
     * closeReceipt does.
     */
    @Deprecated(
            "use closeReceipt() instead",
            ReplaceWith("closeReceipt()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun receiptEnd(discountValue: Int = 0, isPercent: Boolean = false,
                   type: DiscountOrSurcharge = DiscountOrSurcharge.Discount) =
            closeReceipt(discountValue,
                    amountOrPercent = when {
                        isPercent -> AmountOrPercent.Percent
                        else -> AmountOrPercent.Amount
                    },
                    type = type)
    /**
     * Everything comes from info's fields: discount or surcharge, amount or percent, the rate, the
     * description and Normal or Correction.
     */
    fun addDiscountOrSurchargeToSubtotal(info: DiscountSurchargeInfo) {
        val frame = factory.discountOrSurcharge(info)
        write(frame)
        checkError(getFrame(frame.frameID))
    }
    /**
     * Packs loose arguments into DiscountSurchargeInfo. With the defaults it is a Normal discount
     * over TaxRateSymbol.All with an empty description.
     */
    @Deprecated(
            "use addDiscountOrSurchargeToSubtotal() instead",
            ReplaceWith("addDiscountOrSurchargeToSubtotal()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun sendDiscount(discountValue: Int, type: AmountOrPercent,
                     discountOrSurcharge: DiscountOrSurcharge = DiscountOrSurcharge.Discount,
                     description: String = "",
                     normalOrCorrection: NormalOrCorrection = NormalOrCorrection.Normal,
                     taxRate: TaxRateSymbol = TaxRateSymbol.All) {
        addDiscountOrSurchargeToSubtotal(DiscountSurchargeInfo(
                value = discountValue,
                type = type,
                discountOrSurcharge = discountOrSurcharge,
                taxRate = taxRate,
                description = description,
                normalOrCorrection = normalOrCorrection))
    }


    /**
     * Fixes the kind to Discount and the mode to Normal. addSurchargeToSubtotal below differs only
     * in using DiscountOrSurcharge.Surcharge.
     */
    fun addDiscountToSubtotal(discountValue: Int, type: AmountOrPercent, taxRate: TaxRateSymbol = TaxRateSymbol.All, description: String = "") {
        addDiscountOrSurchargeToSubtotal(DiscountSurchargeInfo(
                value = discountValue,
                type = type,
                discountOrSurcharge = DiscountOrSurcharge.Discount,
                taxRate = taxRate,
                description = description,
                normalOrCorrection = NormalOrCorrection.Normal))
    }
    fun addSurchargeToSubtotal(discountValue: Int, type: AmountOrPercent, taxRate: TaxRateSymbol = TaxRateSymbol.All, description: String = "") {
        addDiscountOrSurchargeToSubtotal(DiscountSurchargeInfo(
                value = discountValue,
                type = type,
                discountOrSurcharge = DiscountOrSurcharge.Surcharge,
                taxRate = taxRate,
                description = description,
                normalOrCorrection = NormalOrCorrection.Normal))
    }

    /**
     * Targets a named item in one rate. All is refused with code 2 before any frame is built.
     */
    fun addDiscountToAnyItem(name: String, value: Int, taxRate: TaxRateSymbol, description: String) {
        if (taxRate == TaxRateSymbol.All) throw CydavanDrException(2, "taxRate can't be set as ALL")
        val frame = factory.discountToAnyItem(name = name, value = value,
                discountOrSurcharge = DiscountOrSurcharge.Discount,
                taxRate = taxRate, description = description,
                normalOrCorrection = NormalOrCorrection.Normal)
        write(frame)
        checkError(getFrame(frame.frameID))
    }
    /**
     * Same discountToAnyItem frame as the method above, with DiscountOrSurcharge.Surcharge in
     * place of Discount.
     */
    fun addSurchargeToAnyItem(name: String, value: Int, taxRate: TaxRateSymbol, description: String) {
        val frame = factory.discountToAnyItem(name = name, value = value,
                discountOrSurcharge = DiscountOrSurcharge.Surcharge,
                taxRate = taxRate, description = description,
                normalOrCorrection = NormalOrCorrection.Normal)
        write(frame)
        checkError(getFrame(frame.frameID))
    }
    /**
     * Reads the counters of the receipt or invoice still open and returns the value for one rate.
     * closeReceipt calls it with All to get the total for its end frame.
     */
    fun readOpenReceiptOrInvoiceTotalizers(taxRate: TaxRateSymbol): Int {
        val frame = factory.amountCountersReadFrame(AmountCountersKind.CountersForOpenReceiptOrInvoice)
        write(frame)
        val rep = getFrame(frame.frameID)
        checkError(rep)
        // The translator yields a Double, and doubleToInt turns it back into the integer form the
        // public methods of this class use.
        return doubleToInt(translator.getValueInTaxRateFromAmountCounters(rep, taxRate, AmountCountersKind.CountersForOpenReceiptOrInvoice))
    }

    /**
     * Non-fiscal printouts have three phases: a Start frame here, any number of Line frames, then
     * End in closeNonfiscalPrintout.
     */
    fun openNonfiscalPrintout() {
        val frame = factory.nonFiscalPrint(NonFiscalPrintType.Start)
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    @Deprecated(
            "use openNonfiscalPrintout() instead",
            ReplaceWith("openNonfiscalPrintout()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun nonFiscalPrintoutBegin() {
        openNonfiscalPrintout()
    }

    /**
     * One text line, with its style and justification carried inside printerLine.
     */
    fun addNonfiscalLine(printerLine: PrinterLine) {
        val frame = factory.nonFiscalPrint(NonFiscalPrintType.Line, printerLine)
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    @Deprecated("use addNonfiscalLine() instead",
            ReplaceWith("addNonfiscalLine()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    /**
     * Wraps bare text in PrinterLine(text), so style and justification take whatever that
     * constructor gives by default.
     */
    fun addNonFiscalPrintoutLine(text: String) {
        val frame = factory.nonFiscalPrint(NonFiscalPrintType.Line, PrinterLine(text))
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * The barcode is sent as a Line frame built with no PrinterLine, and the decorator places the
     * code content into that frame.
     */
    fun addNonfiscalC128Barcode(code: String) {
        val frame = factory.nonFiscalPrint(NonFiscalPrintType.Line)
        decorator.insertC128CodeToNonFiscalPrint(frame, code)
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Same Line-frame route as the barcode method, with a QR code inserted instead.
     */
    fun addNonfiscalQrCode(QrCode: String) {
        val frame = factory.nonFiscalPrint(NonFiscalPrintType.Line)
        decorator.insertQRCodeToNonFiscalPrint(frame, QrCode)
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Ends the non-fiscal printout started by openNonfiscalPrintout.
     */
    fun closeNonfiscalPrintout() {
        val frame = factory.nonFiscalPrint(NonFiscalPrintType.End)
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    @Deprecated("use closeNonfiscalPrintout() instead",
            ReplaceWith("closeNonfiscalPrintout()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun nonFiscalPrintoutEnd() {
        closeNonfiscalPrintout()
    }

    /**
     * Keeps only the modelName part of readDeviceType's result.
     */
    @Deprecated("use readDeviceType() instead",
            ReplaceWith("readDeviceType()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun deviceName():String = readDeviceType().modelName

    /**
     * Reads the language code from the offline hardware settings and maps it to a CodePage through
     * CodePage.from.
     */
    fun readCodePage(): CodePage {
        var frame:MasterFrame = factory.readHardwareSettingOffline()
        decorator.insertLanguageCodeToHardwareSetting(frame = frame)
        write(frame)
        var response = getFrame(frame.frameID)
        checkError(response)
        return CodePage.from(
                translator.getLanguageCodeFromHardwareSettingsFrame(response)
        )
    }

    /**
     * True only when the code page just read equals CP1250. Every call does a fresh device read.
     */
    @Deprecated("use readCodePage() instead",
            ReplaceWith("readCodePage()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun isCodePage1250() : Boolean {
        return readCodePage() == CodePage.CP1250
    }

    @Deprecated("use printLockedArticlesReport() instead",
            ReplaceWith("printLockedArticlesReport()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun lockedArticlesReport() = printLockedArticlesReport()

    @Deprecated("use printMonthlyReport() instead",
            ReplaceWith("printMonthlyReport()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun monthlyReport(fiscal: Boolean, year: Int, month: Int) =
            printMonthlyReport(fiscal, year, month)

    @Deprecated("use printPeriodicReport() instead",
            ReplaceWith("printPeriodicReport()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    /**
     * A positive fiscal value prints a Detailed periodic report over the number range, and zero or
     * negative prints a Shortened one. isFiscal is always 1 or 0, so one branch always runs.
     */
    fun numberReport(fiscal: Int, firstNumber: Int, lastNumber: Int) {
        val isFiscal = when {
            fiscal > 0 -> 1
            else -> 0
        }
        if (isFiscal == 1) printPeriodicReport(PeriodicReportKind.Detailed, firstNumber, lastNumber)
        else if (isFiscal == 0) printPeriodicReport(PeriodicReportKind.Shortened, firstNumber, lastNumber)
    }

    /**
     * Single-frame command with no parameters.
     */
    fun openDrawer() {
        val frame = factory.openDrawer()
        write(frame)
        checkError(getFrame(frame.frameID))
    }


    @Deprecated("use addPackageItem() instead",
            ReplaceWith("addPackageItem()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    /**
     * Maps the numeric code: 0 is Sale/Normal, 1 Return/Normal, 2 Sale/Correction and 3
     * Return/Correction. Any other code throws code 2 before a frame is built.
     */
    fun packageItem(param: Int, number: Int, quantity: Int, singleItemPrice: Int) {
        val item = PackageItem()
        item.quantity = quantity
        item.price = singleItemPrice
        item.packNumber = number
        when (param) {
            0 -> {
                item.saleOrReturn = PackSaleItemOrReturnItem.Sale
                item.sellOrCorrection = NormalOrCorrection.Normal
            }
            1 -> {
                item.saleOrReturn = PackSaleItemOrReturnItem.Return
                item.sellOrCorrection = NormalOrCorrection.Normal
            }
            2 -> {
                item.saleOrReturn = PackSaleItemOrReturnItem.Sale
                item.sellOrCorrection = NormalOrCorrection.Correction
            }
            3 -> {
                item.saleOrReturn = PackSaleItemOrReturnItem.Return
                item.sellOrCorrection = NormalOrCorrection.Correction
            }
            else -> {
                throw CydavanDrException(
                        2,
                        "incorrect value of param"
                )
            }
        }
        addPackageItem(item)
    }
    /**
     * Sends one package line built from the PackageItem's fields.
     */
    fun addPackageItem(packageItemToSell: PackageItem) {
        val frame = factory.packageItem(packageItemToSell)
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    //0 = wait until printing is possible, otherwise check once
    @Deprecated("use canPrint() or waitUntilPrintoutIsPossible instead",
            ReplaceWith("canPrint()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    /**
     * Each pass of the waiting branch is a full canPrint call, and canPrint itself makes up to
     * three status exchanges.
     */
    fun printControl(beforePrinting: Int): Boolean {
        return if (beforePrinting == 0) {
            while (!canPrint()) {
            }
            true
        } else {
            canPrint()
        }
    }

    /**
     * The timeOut checked here is this parameter, which shadows the class property. Only the
     * sleeps are added to timePassed, so time spent in canPrint's exchanges makes the real wait
     * longer than timeOut.
     */
    fun waitUntilPrintoutIsPossible(timeOut: Int) {
        var timePassed: Long = 0
        // This polls every 400 ms until timePassed exceeds timeOut. With timeOut = 1000, checks
        // run at 0, 400 and 800 ms. Then 1200 > 1000 ends the loop and throws CydavanDrException
        // with code 1.
        while (timePassed <= timeOut) {
            if (canPrint()) {
                return
            }
            Thread.sleep(400)
            timePassed += 400
        }
        throw CydavanDrException(1, "TimeOut")
    }

    /**
     * Same polling as waitUntilPrintoutIsPossible, with isReceiptEnd as the condition.
     * makeTaxiReceipt passes 10000, giving checks at 0, 400, … 10000 ms, 26 in all, and code 1 is
     * thrown after the 26th sleep, about 10.4 s of sleeping.
     */
    fun waitUntilReceiptEn(timeOut: Int) {
        var timePassed: Long = 0
        while (timePassed <= timeOut) {
            if (isReceiptEnd()) {
                return
            }
            Thread.sleep(400)
            timePassed += 400
        }
        throw CydavanDrException(1, "TimeOut")
    }

    /**
     * Reads online status group 2 and tests it with StatusFlagChecker against a fixed mask. The
     * result is negated, so true means that flag is clear. isReceiptOpen reads the same group with
     * another mask.
     */
    fun isReceiptEnd(): Boolean {
        val frame = factory.readStatusOnline(2)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        val status = translator.getByteArrayFromReadStatusFrameOnline(response)

        return !StatusFlagChecker.checkFlag(status, 0x10020000)
    }

    /**
     * Reads status groups 2, 3 and 4 in turn, each in its own exchange, and returns false at the
     * first listed bit that is set. Once a check fails, the later groups are not read. It returns
     * true only when none of the listed bits is set.
     */
    fun canPrint(): Boolean {
        // group 2
        var frame = factory.readStatus(2)
        write(frame)
        var response = getFrame(frame.frameID)
        checkError(response)
        var statusBytes = translator.getByteArrayFromReadStatusFrame(response)
        if (translator.getBitFromByte(statusBytes, 0) == 1) return false // Fiscal printer is not installed
        if (translator.getBitFromByte(statusBytes, 9) == 1) return false // The control panel
        if (translator.getBitFromByte(statusBytes, 2) == 1) return false // Printer fault/Cover open
        if (translator.getBitFromByte(statusBytes, 4) == 1) return false // No paper
        if (translator.getBitFromByte(statusBytes, 2) == 1) return false //Printer fatal error
        if (translator.getBitFromByte(statusBytes, 1) == 1) return false //Blocade NIP


        //Group 3

        frame = factory.readStatus(3)
        write(frame)
        response = getFrame(frame.frameID)
        checkError(response)
        statusBytes = translator.getByteArrayFromReadStatusFrame(response)

        if (translator.getBitFromByte(statusBytes, 5) == 1) return false //Closed receipt is not resolved. To solve the problem of performing continuation printing command.

        if (translator.getBitFromByte(statusBytes, 0) == 1) return false //No of recipes in stream >100;

        if (translator.getBitFromByte(statusBytes, 19) == 1) return false //Exceeding a tax rate due to the issuance of the return receipt.

        if (translator.getBitFromByte(statusBytes, 22) == 1) return false //Error of return for paid whole receipt

        if (translator.getBitFromByte(statusBytes, 23) == 1) return false // Error for returning at least one position in the closed receipt

        //Group 4


        frame = factory.readStatus(4)
        write(frame)
        response = getFrame(frame.frameID)
        checkError(response)
        statusBytes = translator.getByteArrayFromReadStatusFrame(response)

        if (translator.getBitFromByte(statusBytes, 13) == 1) return false //Printer in offline mode
        if (translator.getBitFromByte(statusBytes, 11) == 1) return false //Printer ejection error

        // The last check is folded into the return value: bit 9 of group 4 being clear gives true.
        return translator.getBitFromByte(statusBytes, 9) != 1 //Printing longer than 1 minute the same reading

    }

    /**
     * Sends the continuation-printing command. canPrint reports false while group 3 bit 5 is set,
     * and that bit's comment names this command as the way to resolve it.
     */
    fun resumePrinting() {

        val frame = factory.continuationPrinting()
        write(frame)
        checkError(getFrame(frame.frameID))

    }

    /**
     * Forwards to resumePrinting.
     */
    @Deprecated("use resumePrinting() instead",
            ReplaceWith("resumePrinting()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun printResume() {
        resumePrinting()
    }

    /**
     * The default PrintAndDisplay sends the factory frame as it is. Any other kind is written into
     * the frame by the decorator.
     */
    fun printSubtotal(printKind: SubtotalPrintKind = SubtotalPrintKind.PrintAndDisplay) {
        var frame = factory.printSubtotal()
        if (printKind != SubtotalPrintKind.PrintAndDisplay) {
            frame = decorator.insertInToPrintSubtotal_Kind(frame, printKind)
        }
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Forwards to printStatusReport.
     */
    @Deprecated("use printStatusReport() instead",
            ReplaceWith("printStatusReport()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun printerStatusReport() {
        printStatusReport()
    }

    /**
     * Uses the same receipt-end frame as closeReceipt, decorated as a cancellation instead. No
     * totals are read and no discount is sent.
     */
    fun cancelReceipt() {
        var frame = factory.receiptEnd()
        frame = decorator.cancelReceiptEnd(frame)
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Invoices are cancelled with the same frame as receipts.
     */
    fun cancelInvoice() = cancelReceipt()

    @Deprecated("use cancelReceipt() instead",
            ReplaceWith("cancelReceipt()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun receiptCancel() {
        cancelReceipt()
    }

    /**
     * The seven pairs go to writeVat in the same order.
     */
    @Deprecated("use writeVat() instead",
            ReplaceWith("writeVat()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun setVAT(A: Pair<TaxRateValueKind, Int>, B: Pair<TaxRateValueKind, Int>,
               C: Pair<TaxRateValueKind, Int>, D: Pair<TaxRateValueKind, Int>,
               E: Pair<TaxRateValueKind, Int>, F: Pair<TaxRateValueKind, Int>,
               G: Pair<TaxRateValueKind, Int>) {
        writeVat(A, B, C, D, E, F, G)
    }
    /**
     * Converts the integer code with PaymentOrChange.from and leaves the payment name and
     * set/add/subtract fields unset.
     */
    @Deprecated("use addCurrencyPayment() instead",
            ReplaceWith("addCurrencyPayment()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun additionalCurrencyPayment(number: Int, paymentOrChange: Int, foreignPaymentName: String,
                                  paidInForeignCurrency: Int, exchangeRate: Int, scale: Int,
                                  foreignPaymentEquiv: Int? = null) =
            addCurrencyPayment(number, foreignPaymentName,
                    paidInForeignCurrency, exchangeRate, scale,
                    PaymentOrChange.from(paymentOrChange),
                    foreignPaymentEquiv, null, null)


    /**
     * Builds the foreign-currency payment frame from five required values. paymentOrChange is
     * always inserted; payment name, equivalent and set/add/subtract are added only when non-null,
     * in that order.
     */
    fun addCurrencyPayment(number: Int, foreignPaymentName: String,
                                  paidInForeignCurrency: Int, exchangeRate: Int, scale: Int,
                                  paymentOrChange: PaymentOrChange = PaymentOrChange.Payment,
                                  foreignPaymentEquiv: Int? = null,
                           paymentSetOrAddOrSub: PaymentSetOrAddOrSubtract? = null,
                           paymentName: String? = null) {

        var frame: MasterFrame = factory.additionalCurrencyPayment(number, foreignPaymentName,
                paidInForeignCurrency, exchangeRate, scale)
        frame = decorator.
                insertInToAdditionalCurrencyPaymentPaymentOrChange(frame, paymentOrChange)

        paymentName?.let {
            frame = decorator.insertInTOAdditionalCurrencyPayment_PaymentName(frame,
                    it)
        }

        foreignPaymentEquiv?.let {
            frame = decorator.insertInToAdditionalCurrencyPaymentForeignPaymentEquiv(frame,
                    it)
        }
        paymentSetOrAddOrSub?.let {
            frame = decorator.insertInToAdditionalCurrencyPaymentPaymentSetOrAddOrSub(frame,
                    it)
        }
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * True when the article is not blocked, since the block flag parsed from the reply is negated.
     */
    fun checkIfArticleCanBeSold(name: String): Boolean {

        val frame = factory.checkIfArticleCanBySell(name)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return !(translator.fromCheckIfArticleCanBySellGetIsBlock(response))

    }

    /**
     * Same request as checkIfArticleCanBeSold. The rate is read as a Double and scaled to
     * hundredths, so 23.0 becomes 2300 and 8.5 becomes 850. The try wraps only the translator
     * call, so whatever checkError does with an error reply is not turned into -1.
     */
    fun checkArticleLastUsedTaxRate(name: String): Int {
        val frame = factory.checkIfArticleCanBySell(name)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        // -1 when the rate can't be read from the response
        var result: Double = try {
            translator.fromCheckIfArticleCanBySellGetLastUsedTaxRate(response)
        } catch (e: Exception) {
            return -1
        }
        return (result * 100).toInt()
    }

    /**
     * Same flow as checkArticleLastUsedTaxRate, reading the previously used rate from the same
     * reply kind.
     */
    fun checkArticlePreviousUsedTaxRate(name: String): Int {
        val frame = factory.checkIfArticleCanBySell(name)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        // -1 when the rate can't be read from the response
        var result: Double = try {
            translator.fromCheckIfArticleCanBySellGetPreviousUsedTaxRat(response)
        } catch (e: Exception) {
            return -1
        }
        return (result * 100).toInt()

    }


    /**
     * The article report has three phases: a Start frame, one Line frame per name in array order,
     * then End. An empty array still sends Start and End.
     */
    fun printArticleReport(articles: Array<String>) {
        var frame: MasterFrame = factory.articleBaseReport(ArticleDataBasePrints.Start)
        write(frame)
        checkError(getFrame(frame.frameID))
        articles.forEach { article ->
            frame = factory.articleBaseReport(ArticleDataBasePrints.Line, article)
            write(frame)
            checkError(getFrame(frame.frameID))
        }
        frame = factory.articleBaseReport(ArticleDataBasePrints.End)
        write(frame)
        checkError(getFrame(frame.frameID))

    }

    /**
     * Forwards to printArticleReport.
     */
    @Deprecated("use printArticleReport() instead",
            ReplaceWith("printArticleReport()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun controlPrintout(articles: Array<String>) {
        printArticleReport(articles)
    }

    /**
     * Forwards to readErrorDescription, including its local fallback text.
     */
    @Deprecated("use readErrorDescription() instead",
            ReplaceWith("readErrorDescription()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun errorMessage(errorNumber: Int): String = readErrorDescription(errorNumber)

    /**
     * Unpacks every PaymentData field, paymentKind included, into the long form below.
     */
    fun addPayment(paymentData: PaymentData) =
            addPayment(paymentData.paymentNumber, paymentData.paymentName,
                    paymentData.paymentValue, paymentData.paymentOrChange,
                    paymentData.paymentSetOrAddOrSub, paymentData.paymentKind)


    /**
     * Payment frame from number, name and value. paymentOrChange is always inserted;
     * set/add/subtract and the payment kind are added only when given.
     */
    fun addPayment(paymentNumber: Int, paymentName: String, paymentValue: Int,
                          paymentOrChange: PaymentOrChange = PaymentOrChange.Payment,
                          paymentSetOrAddOrSub: PaymentSetOrAddOrSubtract? = null,
                   paymentKindONLINE: PaymentKind? = null) {
        var frame: MasterFrame = factory.fillPayment(paymentNumber, paymentName, paymentValue)
        frame = decorator.insertInToFillPayment_PaymentOrChange(frame, paymentOrChange)
        paymentSetOrAddOrSub?.let {
            frame = decorator.insertInToFillPayment_PaymentSetOrAddOrSub(frame, it)
        }
        paymentKindONLINE?.let {
            frame = decorator.insertInToFillPayment_PaymentKindONLINE(frame, it)
        }
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Forwards without a payment kind, so that field never reaches the frame.
     */
    @Deprecated("use addPayment() instead",
            ReplaceWith("addPayment()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun fillPayment(paymentNumber: Int, paymentName: String, paymentValue: Int,
                    paymentOrChange: PaymentOrChange = PaymentOrChange.Payment,
                    paymentSetOrAddOrSub: PaymentSetOrAddOrSubtract? = null) =
    addPayment(paymentNumber, paymentName,
            paymentValue,paymentOrChange, paymentSetOrAddOrSub)

    /**
     * Opens an invoice by number. Type, copies and signature flag are each inserted only when
     * non-null, so omitted ones are left out of the frame rather than sent as defaults.
     */
    fun openInvoice(number: String, type: String? = null, copiesNumber: Int? = null,
                     printSignature: Boolean? = null) {
        var frame: MasterFrame = factory.openInvoice(invoiceNumber = number)
        type?.let {
            frame = decorator.insertInToOpenInvoice_Type(frame, it)
        }
        copiesNumber?.let {
            frame = decorator.insertInToOpenInvoice_Copies(frame, it)
        }
        printSignature?.let {
            frame = decorator.insertInToOpenInvoice_PrintSignature(frame, it)
        }
        write(frame)
        checkError(getFrame(frame.frameID))
    }


    /**
     * Drawer and purchaser names and info lines are required. Payment form and maturity date are
     * optional fields added only when present.
     */
    fun addInvoiceInformation(drawerName: String, drawerInfo: Array<String>,
                              purchaserName: String, purchaserInfo: Array<String>,
                              paymentForm: String? = null, dateOfMaturity: String? = null) {

        var frame: MasterFrame = factory.additionalInfoToInvoice(drawerName, drawerInfo,
                purchaserName, purchaserInfo)
        paymentForm?.let {
            frame = decorator.insertInToAdditionalInfoToInvoice_PaymentForm(frame, it)
        }
        dateOfMaturity?.let {
            frame = decorator.insertInToAdditionalInfoToInvoice_DateOfMaturity(frame,
                    it)
        }

        write(frame)
        checkError(getFrame(frame.frameID))
    }

    @Deprecated("use addInvoiceInformation() instead",
            ReplaceWith("addInvoiceInformation()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun invoiceInformation(drawerName: String, drawerInfo: Array<String>,
                           purchaserName: String, purchaserInfo: Array<String>,
                           paymentForm: String? = null, dateOfMaturity: String? = null) =
            addInvoiceInformation(
                    drawerName, drawerInfo, purchaserName, purchaserInfo,
                    paymentForm, dateOfMaturity
            )



    /**
     * Generic counter read. The counter kind picks the request, and the same kind plus the rate
     * tell the translator which value to extract. readTotal and readSellTotal build their sums
     * from it.
     */
    fun readAmountCounter(taxRate: TaxRateSymbol, amountCountersKind: AmountCountersKind): Int {
        val frame = factory.amountCountersReadFrame(amountCountersKind)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return doubleToInt(translator.getValueInTaxRateFromAmountCounters(response, taxRate, amountCountersKind))
    }

    /**
     * Invoice plus receipt counters since the last daily report for one rate. readTotal makes the
     * same sum for All.
     */
    @Deprecated("use readAmountCounter() instead",
            ReplaceWith("readAmountCounter()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun readSellTotal(taxRate:TaxRateSymbol):Int {
        return readAmountCounter(taxRate, AmountCountersKind.CountersForInvoiceFromLastDailyReport) +
               readAmountCounter(taxRate, AmountCountersKind.CountersForReceiptFromLastDailyReport)
     }

    /**
     * The request number comes from the enum's value, and a dedicated translator method reads the
     * clerk total from the reply.
     */
    fun readClerkCounters(clerkTotal: ClerkCounterTotal):Int {
        val frame = factory.readClerkCounters(clerkTotal.value)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadClerkCountersGetClerkTotal(response)
    }

    /**
     * paymentMethodNumber is not sent. It only selects which entry the translator reads from the
     * reply.
     */
    fun readClerkCounters(type: ClerkCounterRegisteredCurrency,paymentMethodNumber:Int):Int {
        val frame = factory.readClerkCounters(type.value)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadClerkCountersGetClerkRegisteredCurrency(response,paymentMethodNumber)
    }

    /**
     * foreignCurrencyNumber is likewise used only when reading the reply, not in the request.
     */
    fun readClerkCounters(type:ClerkCounterForeignCurrency, foreignCurrencyNumber:Int):Int {
        val frame = factory.readClerkCounters(type.value)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadClerkCountersGetClerkForeignCurrency(response,foreignCurrencyNumber)
    }

    /**
     * The request number is the fixed 11 here, not taken from type. type only selects the field
     * the translator returns.
     */
    fun readClerkCounters(type:ClerkCounterFiscalPrintout):Int {
        val frame = factory.readClerkCounters(11)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadClerkCountersGetClerkFiscalPrintout(response,type)
    }

    /**
     * Sends the same fixed request as the fiscal-printout overload and reads a date and time from
     * its reply instead.
     */
    fun readClerkShiftStartTime():DateTimeType {
        val frame = factory.readClerkCounters(11 )
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadClerkCountersGetClerkDate(response)
    }

    /**
     * Forwards to readHeaderLine.
     */
    @Deprecated("use readHeaderLine() instead",
            ReplaceWith("readHeaderLine(lineNumber)", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun readUser(lineNumber:Int):PrinterLine = readHeaderLine(lineNumber)


    /**
     * Sends the NIP value and adds the address field only when one is given.
     */
    fun addPurchaserInformation(NIP: String, address: String? = null) {
        var frame:MasterFrame = factory.printNIP(NIP)
        address?.let {
            frame = decorator.insertInToPrintNIP_Address(frame, it)
        }
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Shorthand that never adds an address.
     */
    fun addNip(NIP:String) = addPurchaserInformation(NIP)

    /**
     * Forwards both arguments to addPurchaserInformation.
     */
    @Deprecated("use addPurchaserInformation() or addNip() instead",
            ReplaceWith("addPurchaserInformation(lineNumber)", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun receiptPurchaserNIP(NIP: String, address: String? = null) =
            addPurchaserInformation(NIP,address)

    /**
     * Stores the operator name. The temporary flag is inserted only when non-null; otherwise the
     * frame carries no such field.
     */
    fun writeOperatorName(name:String, isTemporary:Boolean? = null) {
        var frame:MasterFrame = factory.saveOperatorName(name = name)
        isTemporary?.let {
            frame = decorator.insertInToOperatorName_Temporary(frame, it)
        }
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Reads the operator name. A non-null isTemporary adds the same kind of flag to ask for the
     * temporary one.
     */
    fun readOperatorName(isTemporary: Boolean? = null):String {
        var frame:MasterFrame = factory.readOperatorName()
        isTemporary?.let {
            frame = decorator.insertInToReadOperatorName_Temporary(frame, it)
        }
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadOperatorNameGetName(response)
    }

    /**
     * Two exchanges in fixed order: the device number is written first, then the operator name,
     * both without a temporary flag.
     */
    fun writeECRCashierCode(number: String, name: String) {
        writeDeviceNumber(number)
        writeOperatorName(name)
    }

    /**
     * Unique number reading is done entirely by base, as are the header and footer line methods.
     */
    fun readUniqueNumber():String {
        return base.readUniqueNumber()
    }

    fun writeFooterLine(number:Int, text:PrinterLine) {
        base.writeFooterLine(number, text)
    }

    /**
     * An extra line attached to the sale rather than to a non-fiscal printout. The
     * additional-lines frame carries the PrinterLine's text and justification.
     */
    fun addNonfiscalLineUnderFiscalPrintout(printerLine: PrinterLine) {
        var frame:MasterFrame = factory.saleAdditionalLInes()
        frame = decorator.insertInToSaleAdditionalLInes_TextAndJustification(frame,printerLine)
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Routes to addNonfiscalLine, a line of a non-fiscal printout, with Normal style and
     * TextJustification.None.
     */
    @Deprecated("use addNonfiscalLineUnderFiscalPrintout() instead",
            ReplaceWith("addNonfiscalLineUnderFiscalPrintout(lineNumber)", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun fillLines(text: String) =
            addNonfiscalLine(PrinterLine(text,CalligraphyStyle.Normal, TextJustification.None))


    /**
     * Same additional-lines frame, carrying a QR code instead of text.
     */
    fun addNonfiscalQrCodeUnderFiscalPrintout(QrCode: String) {
        var frame:MasterFrame = factory.saleAdditionalLInes()
        frame = decorator.insertInToSaleAdditionalLInes_QRCode(frame, QrCode)
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Same additional-lines frame, carrying a C128 code.
     */
    fun addNonfiscalC128BarcodeUnderFiscalPrintout(code: String) {
        var frame:MasterFrame = factory.saleAdditionalLInes()
        frame = decorator.insertInToSaleAdditionalLInes_C128(frame, code)
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * howMuch goes straight to the factory's paper-feed frame.
     */
    fun writeLineFeed(howMuch:Int){
        val frame:MasterFrame = factory.paperFeed(howMuch)
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Writes the USB transmission protocol through the regular hardware-settings write frame.
     */
    fun writeUsbSettings(transmissionProtocol:String) {
        var frame:MasterFrame = factory.writeHardwareSettings()
        frame = decorator.insertIntoWriteHardwareSettings_UsbSettings_TranssmissionProtocol(frame, transmissionProtocol)
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Starts from the offline hardware-settings write frame. readLanguageSettings and readCodePage
     * also use the offline variant for this group.
     */
    fun writeLanguageSettings(transmissionCodePage:String) {
        var frame:MasterFrame = factory.writeHardwareSettingsOffline()
        frame = decorator.insertIntoWriteHardwareSettings_LanguageSettings_TransmissionCodePage(frame, transmissionCodePage)
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Single flag inserted into the regular hardware-settings write frame.
     */
    fun writeTimeoutBitSettings(timeoutActive:Boolean) {
        var frame:MasterFrame = factory.writeHardwareSettings()
        frame = decorator.insertIntoWriteHardwareSettings_TimeoutSettings_Timeout_active(frame, timeoutActive)
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Single value inserted into the same regular write frame.
     */
    fun writeTimeoutSettings(timeoutValue:Int) {
        var frame:MasterFrame = factory.writeHardwareSettings()
        frame = decorator.insertIntoWriteHardwareSettings_TimeoutSettings_TimeoutValue(frame, timeoutValue)
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Each non-null argument adds its field. With both null, the bare settings frame is still
     * written.
     */
    fun writeRsSettings(transmissionProtocol:String?,
                        transmissionBaudRate:Int?){
        var frame:MasterFrame = factory.writeHardwareSettings()
        transmissionProtocol?.let {
            frame = decorator.insertIntoWriteHardwareSettings_RsSettings_TransmissionProtocol(frame, transmissionProtocol)
        }
        transmissionBaudRate?.let {
            frame = decorator.insertIntoWriteHardwareSettings_RsSettings_TransmissionBaudRate(frame, transmissionBaudRate)
        }
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Single flag always inserted into the regular write frame.
     */
    fun writeExternalDisplayBitSettings(accumulatorAutoBacklightLow:Boolean) {
        var frame:MasterFrame = factory.writeHardwareSettings()
        frame = decorator.insertIntoWriteHardwareSettings_ExternalDisplayBitSettings_AccumulatorAutoBacklightLow(frame, accumulatorAutoBacklightLow)
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Backlight time, intensity and screensaver kind are optional. The seven colour values are
     * always inserted in fixed order: lines, background, sale item, price × quantity, price,
     * subtotal, total.
     */
    fun writeExternalDisplaySettings(autoBacklightOffTime: Int?, backlightIntensity: Int?,screensaverKind: Int?,
                                     allLinesExceptTheSalesItem: Int, background: Int,
                                     saleItemLine: Int, priceXQuantityLine: Int, price: Int, subtotal: Int,
                                     total: Int){

        var frame:MasterFrame = factory.writeHardwareSettings()

            autoBacklightOffTime?.let {
                frame = decorator.insertIntoWriteHardwareSettings_ExternalDisplay_AutoBacklightOffTime(frame,it)
            }

            backlightIntensity?.let {
                frame = decorator.insertIntoWriteHardwareSettings_ExternalDisplay_BacklightIntensity(frame,it)
            }
            // Works like the let blocks above: when screensaverKind is null, the elvis keeps the
            // current frame.
            frame = screensaverKind?.let {
                decorator.insertIntoWriteHardwareSettings_ExternalDisplay_ScreensaverKind(frame,it)
            } ?: frame


        frame = decorator.insertIntoWriteHardwareSettings_ExternalDisplay_ColorAllLinesExceptTheSalesItem(frame,
                    allLinesExceptTheSalesItem)

        frame = decorator.insertIntoWriteHardwareSettings_ExternalDisplay_ColorBackground(frame,
                    background)

        frame = decorator.insertIntoWriteHardwareSettings_ExternalDisplayColor_SaleItemLine(frame,
                    saleItemLine)

        frame = decorator.insertIntoWriteHardwareSettings_ExternalDisplayColor_PriceXQuantityLine(frame,
                    priceXQuantityLine)

        frame = decorator.insertIntoWriteHardwareSettings_ExternalDisplay_ColorPrice(frame,
                    price)

        frame = decorator.insertIntoWriteHardwareSettings_ExternalDisplay_ColorSubtotal(frame,
                    subtotal)

        frame = decorator.insertIntoWriteHardwareSettings_ExternalDisplay_ColorTotal(frame,
                    total )


        write(frame)
        checkError(getFrame(frame.frameID))
    }
    /**
     * Only the three optional display values; no colour fields are inserted.
     */
    fun writeExternalDisplaySettings(autoBacklightOffTime: Int?, backlightIntensity: Int?,screensaverKind: Int?){

        var frame:MasterFrame = factory.writeHardwareSettings()

        autoBacklightOffTime?.let {
            frame = decorator.insertIntoWriteHardwareSettings_ExternalDisplay_AutoBacklightOffTime(frame,it)
        }

        backlightIntensity?.let {
            frame = decorator.insertIntoWriteHardwareSettings_ExternalDisplay_BacklightIntensity(frame,it)
        }
        screensaverKind?.let {
            frame = decorator.insertIntoWriteHardwareSettings_ExternalDisplay_ScreensaverKind(frame,it)
        }

        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Either Ethernet flag may be omitted, and each one given adds its own field.
     */
    fun writeEthernetBitSettings(ethernetIpMode:Boolean?, ethernetIpDHCPClient:Boolean?){
        var frame: MasterFrame = factory.writeHardwareSettings()
        ethernetIpMode?.let {
            frame = decorator.insertIntoWriteHardwareSettings_EthernetBitSettings_EthernetIpMode(frame,ethernetIpMode)
        }
        ethernetIpDHCPClient?.let {
            frame = decorator.insertIntoWriteHardwareSettings_EthernetBitSettings_EthernetIpDHCPClient(frame, it)
        }
        write(frame)
        checkError(getFrame(frame.frameID))
    }
    /**
     * Seven optional Ethernet fields, each inserted only when non-null, in the order protocol,
     * address, mask, gateway, DNS, port, server.
     */
    fun writeEthernetSettings(transmissionProtocol:String?,ethernetIpAddress:String?,
                              ethernetIpMask:String?,ethernetIpGateway:String?,ethernetIpDns:String?,
                              ethernetIpPort:Int?,ethernetIpServer:String?) {
        var frame: MasterFrame = factory.writeHardwareSettings()
        transmissionProtocol?.let {
            frame = decorator.insertIntoWriteHardwareSettings_EthernetSettings_TransmissionProtoco(frame,
                    it)
        }
        ethernetIpAddress?.let {
            frame = decorator.insertIntoWriteHardwareSettings_EthernetSettings_EthernetIpAddress(frame,
                    ethernetIpAddress = it)
        }
        ethernetIpMask?.let {
            frame = decorator.insertIntoWriteHardwareSettings_EthernetSettings_EthernetIpMask(frame,
                    ethernetIpMask = it)
        }
        ethernetIpGateway?.let {
            frame = decorator.insertIntoWriteHardwareSettings_EthernetSettings_EthernetIpGateway(frame,
                    ethernetIpGateway = it)
        }
        ethernetIpDns?.let {
            frame = decorator.insertIntoWriteHardwareSettings_EthernetSettings_EthernetIpDns(frame,
                    ethernetIpDns = it)
        }
        ethernetIpPort?.let {
            frame = decorator.insertIntoWriteHardwareSettings_EthernetSettings_EthernetIpPort(frame,
                    ethernetIpPort = it)
        }
        ethernetIpServer?.let {
            frame = decorator.insertIntoWriteHardwareSettings_EthernetSettings_EthernetIpServe(frame,
                    ethernetIpServer = it)
        }
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * The read*Settings methods share one shape: a hardware-settings read frame, a decorator call
     * naming the wanted group, then a translator call returning that group as a name-to-value map.
     */
    fun readOperatorDisplayBitSettings():Map<String,String> {
        var frame:MasterFrame = factory.readHardwareSetting()
        frame = decorator.insertIntoReadHardwareSetting_OperatorDisplayBitSettings(frame)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadHardwareSettingGetOperatorDisplayBitSettings(response)
    }

    /**
     * Operator display values, as opposed to the bit flags read just above.
     */
    fun readOperatorDisplaySettings():Map<String,String> {
        var frame:MasterFrame = factory.readHardwareSetting()
        frame = decorator.insertIntoReadHardwareSetting_OperatorDisplaySettings(frame)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadHardwareSettingGetOperatorDisplaySettings(response)
    }

    /**
     * Customer display bit flags; the next method reads that display's values.
     */
    fun readCustomerDisplayBitSettings():Map<String,String> {
        var frame:MasterFrame = factory.readHardwareSetting()
        frame = decorator.insertIntoReadHardwareSetting_CustomerDisplayBitSettings(frame)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadHardwareSettingGetCustomerDisplayBitSettings(response)
    }

    fun readCustomerDisplaySettings():Map<String,String> {
        var frame:MasterFrame = factory.readHardwareSetting()
        frame = decorator.insertIntoReadHardwareSetting_CustomerDisplaySettings(frame)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadHardwareSettingGetCustomerDisplaySettings(response)
    }

    /**
     * Energy bit flags; readEnergySettings reads the numeric energy values.
     */
    fun readEnergyBitSettings():Map<String,String> {
        var frame:MasterFrame = factory.readHardwareSetting()
        frame = decorator.insertIntoReadHardwareSetting_EnergyBitSettings(frame)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadHardwareSettingGetEnergyBitSettings(response)
    }

    fun readEnergySettings():Map<String,String> {
        var frame:MasterFrame = factory.readHardwareSetting()
        frame = decorator.insertIntoReadHardwareSetting_EnergySettings(frame)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadHardwareSettingGetEnergySettings(response)
    }

    /**
     * Buzzer bit flags, matching what writeBuzzerBitSettings sets.
     */
    fun readBuzzerBitSettings():Map<String,String> {
        var frame:MasterFrame = factory.readHardwareSetting()
        frame = decorator.insertIntoReadHardwareSetting_BuzzerBitSettings(frame)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadHardwareSettingGetBuzzerBitSettings(response)
    }

    fun readUsbHostBitSettings():Map<String,String> {
        var frame:MasterFrame = factory.readHardwareSetting()
        frame = decorator.insertIntoReadHardwareSetting_UsbHostBitSettings(frame)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadHardwareSettingGetUsbHostBitSettings(response)
    }

    /**
     * Printing values, matching the fields writePrintingSettings may set.
     */
    fun readPrintingSettings():Map<String,String> {
        var frame:MasterFrame = factory.readHardwareSetting()
        frame = decorator.insertIntoReadHardwareSetting_PrintingSettings(frame)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadHardwareSettingGetPrintingSettings(response)
    }

    /**
     * Bluetooth flags; readBluetoothSettings reads the address, PIN and protocol group.
     */
    fun readBluetoothBitSettings():Map<String,String>  {
        var frame:MasterFrame = factory.readHardwareSetting()
        frame = decorator.insertIntoReadHardwareSetting_BluetoothBitSettings(frame)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadHardwareSettingGetBluetoothBitSettings(response)
    }

    fun readBluetoothSettings():Map<String,String>  {
        var frame:MasterFrame = factory.readHardwareSetting()
        frame = decorator.insertIntoReadHardwareSetting_BluetoothSettings(frame)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadHardwareSettingGetBluetoothSettings(response)
    }

    /**
     * Wi-Fi flags; the next method reads the Wi-Fi address and network values.
     */
    fun readWifiBitSettings():Map<String,String>  {
        var frame:MasterFrame = factory.readHardwareSetting()
        frame = decorator.insertIntoReadHardwareSetting_WifiBitSettings(frame)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadHardwareSettingGetWifiBitSettings(response)
    }

    fun readWifiSettings():Map<String,String>  {
        var frame:MasterFrame = factory.readHardwareSetting()
        frame = decorator.insertIntoReadHardwareSetting_WifiSettings(frame)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadHardwareSettingGetWifiSettings(response)
    }

    /**
     * USB bit flags; readUsbSettings reads the value group that writeUsbSettings writes.
     */
    fun readUsbBitSettings():Map<String,String>  {
        var frame:MasterFrame = factory.readHardwareSetting()
        frame = decorator.insertIntoReadHardwareSetting_UsbBitSettings(frame)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadHardwareSettingGetUsbBitSettings(response)
    }

    fun readUsbSettings():Map<String,String>  {
        var frame:MasterFrame = factory.readHardwareSetting()
        frame = decorator.insertIntoReadHardwareSetting_UsbSettings(frame)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadHardwareSettingGetUsbSettings(response)
    }

    fun readRsBitSettings():Map<String,String>  {
        var frame:MasterFrame = factory.readHardwareSetting()
        frame = decorator.insertIntoReadHardwareSetting_RsBitSettings(frame)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadHardwareSettingGetRsBitSettings(response)
    }

    /**
     * Reads through the offline hardware-settings read frame, like readCodePage.
     */
    fun readLanguageSettings():Map<String,String>  {
        var frame:MasterFrame = factory.readHardwareSettingOffline()
        frame = decorator.insertIntoReadHardwareSetting_LanguageSettings(frame)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadHardwareSettingGetLanguageSettings(response)
    }

    /**
     * Timeout bit flags; readTimeoutSettings returns the value group.
     */
    fun readTimeoutBitSettings():Map<String,String>  {
        var frame:MasterFrame = factory.readHardwareSetting()
        frame = decorator.insertIntoReadHardwareSetting_TimeoutBitSettings(frame)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadHardwareSettingGetTimeoutBitSettings(response)
    }

    fun readTimeoutSettings():Map<String,String>  {
        var frame:MasterFrame = factory.readHardwareSetting()
        frame = decorator.insertIntoReadHardwareSetting_TimeoutSettings(frame)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadHardwareSettingGetTimeoutSettings(response)
    }

    /**
     * RS values, matching what writeRsSettings sets.
     */
    fun readRsSettings():Map<String,String>  {
        var frame:MasterFrame = factory.readHardwareSetting()
        frame = decorator.insertIntoReadHardwareSetting_RsSettings(frame)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadHardwareSettingGetRsSettings(response)
    }

    /**
     * External display flags and, below, its values including the colour fields.
     */
    fun readExternalDisplayBitSettings():Map<String,String> {
        var frame:MasterFrame = factory.readHardwareSetting()
        frame = decorator.insertIntoReadHardwareSetting_ExternalDisplayBitSettings(frame)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadHardwareSettingGetExternalDisplayBitSettings(response)
    }

    fun readExternalDisplaySettings(): Map<String, String> {
        var frame:MasterFrame = factory.readHardwareSetting()
        frame = decorator.insertIntoReadHardwareSetting_ExternalDisplaySettings(frame)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadHardwareSettingGetExternalDisplaySettings(response)
    }

    /**
     * Ethernet flags and, below, the address group written by writeEthernetSettings.
     */
    fun readEthernetBitSettings() :Map<String,String> {
        var frame:MasterFrame = factory.readHardwareSetting()
        frame = decorator.insertIntoReadHardwareSetting_EthernetBitSettings(frame)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadHardwareSettingGetEthernetBitSettings(response)
    }

    fun readEthernetSettings() :Map<String,String> {
        var frame:MasterFrame = factory.readHardwareSetting()
        frame = decorator.insertIntoReadHardwareSetting_EthernetSettings(frame)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadHardwareSettingGetEthernetSettings(response)
    }

    /**
     * Single-frame command with no parameters.
     */
    fun initiatingCard() {
        val frame:MasterFrame = factory.initiatingCard()
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Shared by the three printEJPrintoutsOffline overloads. It always sends a Print request, with
     * the range kind, filter, text range ends and numeric filter bounds supplied by the caller.
     */
    internal fun EJPrintOffline(range:PrintoutsRange, printoutsFilter:PrintoutsFilter,
                               startRange:String, endRange:String, startFilter:Int, endFilter:Int) {
        val searchOrPrint = SearchOrPrint.Print
        val frame = factory.initializePrintOrSearchOffline(range,
                searchOrPrint, printType = printoutsFilter,
                startRange, endRange, startFilter, endFilter)
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Range filters need both bounds: ReceiptFromRange with lowerRange = 5 and upperRange = null
     * throws code 2 and sends nothing. Other filters accept missing bounds, which are sent as 0.
     */
    fun printEJPrintoutsOffline(startNumber:Int,endNumber:Int,
                                filter: PrintoutsFilter, lowerRange:Int?=null, upperRange:Int?=null) {
        if (filter == PrintoutsFilter.ReceiptFromRange ||
                filter == PrintoutsFilter.AllPrintsFromRange ||
                filter == PrintoutsFilter.InvoiceFromRange) {
            if (lowerRange == null || upperRange == null)
                throw CydavanDrException(2,
                        "Range must be set when filter is one of {ReceiptFromRange, InvoiceFromRange, AllPrintsFromRange}")
        }
        // Numbers travel as text, so startNumber 12 becomes "12".
        EJPrintOffline(range = PrintoutsRange.Number, printoutsFilter = filter,
                startRange = "$startNumber", endRange = "$endNumber",
                startFilter = lowerRange ?: 0, endFilter = upperRange ?: 0)
    }

    /**
     * Same validation as the number overload, with the dates turned into text by
     * DateTimeType.toDate.
     */
    fun printEJPrintoutsOffline(startDate:DateTimeType,endDate:DateTimeType,
                                filter:PrintoutsFilter, lowerRange:Int?=null, upperRange:Int?=null) {
        if (filter == PrintoutsFilter.ReceiptFromRange ||
                filter == PrintoutsFilter.AllPrintsFromRange ||
                filter == PrintoutsFilter.InvoiceFromRange) {
            if (lowerRange == null || upperRange == null)
                throw CydavanDrException(2,
                        "Range must be set when filter is one of {ReceiptFromRange, InvoiceFromRange, AllPrintsFromRange}")
        }
        EJPrintOffline(range = PrintoutsRange.Date, printoutsFilter = filter,
                startRange = startDate.toDate(), endRange = endDate.toDate(),
                startFilter = lowerRange ?: 0, endFilter = upperRange ?: 0)
    }

    /**
     * LastInvoice or LastReceipt selects the printout, and the range ends are sent as empty
     * strings. Any value other than Invoice falls back to LastReceipt.
     */
    fun printEJPrintoutsOffline(receiptOrInvoice: ReceiptOrInvoice,
                                filter:PrintoutsFilter, lowerRange:Int?=null, upperRange: Int?=null) {
        if (filter == PrintoutsFilter.ReceiptFromRange ||
                filter == PrintoutsFilter.AllPrintsFromRange ||
                filter == PrintoutsFilter.InvoiceFromRange) {
            if (lowerRange == null || upperRange == null)
                throw CydavanDrException(2,
                        "Range must be set when filter is one of {ReceiptFromRange, InvoiceFromRange, AllPrintsFromRange}")
        }
        EJPrintOffline(range = when {
            receiptOrInvoice == ReceiptOrInvoice.Invoice -> PrintoutsRange.LastInvoice
            else -> PrintoutsRange.LastReceipt
        }, printoutsFilter = filter, startRange = "", endRange = "",
                startFilter = lowerRange ?: 0, endFilter = upperRange ?: 0 )
    }

    /**
     * Offline Wi-Fi flags. Each non-null argument adds one field to a single offline settings
     * write.
     */
    fun writeWifiBitSettingsOffline(wifiOn:Boolean?, wifiIPMode:Boolean?, wifiIPDHCPClient:Boolean?){
        var frame = factory.writeHardwareSettingsOffline()

        if (wifiOn != null) {
            frame = decorator.insertIntoWriteHardwareSettings_WifiSettings_WifiOn(frame, wifiOn)
        }
        if (wifiIPMode != null) {
            frame = decorator.insertIntoWriteHardwareSettings_WifiSettings_WifIPMode(frame, wifiIPMode)
        }
        if (wifiIPDHCPClient != null) {
            frame = decorator.insertIntoWriteHardwareSettings_WifiSettings_WifiIPDHCPClient(frame, wifiIPDHCPClient)
        }

        write(frame)
        checkError(getFrame(frame.frameID))
    }


    /**
     * Up to nine Wi-Fi fields, each added only when non-null, followed by one write.
     */
    fun writeWifiSettingsOffline(wifiPassword:String?, wifiSsid:String?, transmissionProtocol:String?,
                                 wifiIpAdd:String?, wifiIpMask:String?, wifiIpGateway:String?,
                                 wifiIpDns:String?, wifiIpPort:Int?, wifiIpServer:String?){

        var frame = factory.writeHardwareSettingsOffline()

        if (wifiPassword != null) {
            frame = decorator.insertIntoWriteHardwareSettings_WifiSettings_WifiPassword(frame, wifiPassword)
        }

        if (wifiSsid != null) {
            frame = decorator.insertIntoWriteHardwareSettings_WifiSettings_WifiSsid(frame, wifiSsid)
        }

        if (transmissionProtocol != null){
            frame = decorator.insertIntoWriteHardwareSettings_WifiSettings_WifiTransmissionProtocol(frame, transmissionProtocol)
        }
        if (wifiIpAdd != null) {
            frame = decorator.insertIntoWriteHardwareSettings_WifiSettings_WifiIpAdd(frame, wifiIpAdd)
        }
        if (wifiIpMask != null) {
            frame = decorator.insertIntoWriteHardwareSettings_WifiSettings_WifiIpMask(frame, wifiIpMask)
        }
        if (wifiIpGateway != null) {
            frame = decorator.insertIntoWriteHardwareSettings_WifiSettings_WifiIpGateway(frame, wifiIpGateway)
        }
        if (wifiIpDns != null) {
            frame = decorator.insertIntoWriteHardwareSettings_WifiSettings_WifiIpDns(frame, wifiIpDns)
        }
        if (wifiIpPort != null) {
            frame = decorator.insertIntoWriteHardwareSettings_WifiSettings_WifiIpPort(frame,wifiIpPort)
        }
        if (wifiIpServer != null) {
            frame = decorator.insertIntoWriteHardwareSettings_WifiSettings_WifiIpServer(frame, wifiIpServer)
        }

        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Bluetooth flags, each optional, in one offline write.
     */
    fun writeBluetoothBitSettingsOffline(bluetoothOn:Boolean?, bluetoothMaster:Boolean?){
        var frame = factory.writeHardwareSettingsOffline()

        if (bluetoothOn != null) {
            frame = decorator.insertIntoWriteHardwareSettings_BluetoothSettings_BluetoothOn(frame, bluetoothOn)
        }
        if (bluetoothMaster != null) {
            frame = decorator.insertIntoWriteHardwareSettings_BluetoothSettings_BluetoothMaster(frame, bluetoothMaster)
        }

        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Pairing address, PIN and protocol, each optional, in one offline write.
     */
    fun writeBluetoothSettingsOffline(bluetoothPairDeviceAddress:String?, bluetoothPin:String?, transmissionProtocol:String?){
        var frame = factory.writeHardwareSettingsOffline()

        if (bluetoothPairDeviceAddress != null) {
            frame = decorator.insertIntoWriteHardwareSettings_BluetoothSettings_BluetoothPairDeviceAddress(frame, bluetoothPairDeviceAddress)
        }
        if (bluetoothPin != null) {
            frame = decorator.insertIntoWriteHardwareSettings_BluetoothSettings_BluetoothPin(frame, bluetoothPin)
        }
        if (transmissionProtocol != null) {
            frame = decorator.insertIntoWriteHardwareSettings_BluetoothSettings_TransmissionProtocol(frame, transmissionProtocol)
        }

        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Density, cutting mode and graphic factor, each optional, in one offline write.
     */
    fun writePrintingSettingsOffline(printingDensity:Int?, autoCuttingMode:Int?, printableGraphicFactor:Int?){
        var frame = factory.writeHardwareSettingsOffline()

        if (printingDensity != null) {
            frame = decorator.insertIntoWriteHardwareSettings_PrintingSettings_PrintingDensity(frame, printingDensity)
        }
        if (autoCuttingMode != null) {
            frame = decorator.insertIntoWriteHardwareSettings_PrintingSettings_AutoCuttingMode(frame, autoCuttingMode)
        }
        if (printableGraphicFactor != null) {
            frame = decorator.insertIntoWriteHardwareSettings_PrintingSettings_PrintableGraphicFacto(frame, printableGraphicFactor)
        }

        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Starts from the regular writeHardwareSettings frame, not the offline one used by most
     * methods ending in Offline.
     */
    fun writeUsbHostBitSettingsOffline(autoBackupEjCard: Boolean){
        var frame:MasterFrame = factory.writeHardwareSettings()

        frame = decorator.insertIntoWriteHardwareSettings_UsbHostBitSettings_AutoBackupEjCard(frame, autoBackupEjCard)

        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Buzzer flags, each optional, in one offline write.
     */
    fun writeBuzzerBitSettingsOffline(beepOnKeyPressed:Boolean?, beepOnError:Boolean?,beepOnOk:Boolean?,
                                      beepOnLowAccumulator:Boolean?){
        var frame = factory.writeHardwareSettingsOffline()

        if (beepOnKeyPressed != null) {
            frame = decorator.insertIntoWriteHardwareSettings_BuzzerBitSettings_BeepOnKeyPressed(frame, beepOnKeyPressed)
        }
        if (beepOnError != null) {
            frame = decorator.insertIntoWriteHardwareSettings_BuzzerBitSettings_BeepOnError(frame, beepOnError)
        }
        if (beepOnOk != null) {
            frame =decorator.insertIntoWriteHardwareSettings_BuzzerBitSettings_BeepOnOk(frame, beepOnOk)
        }
        if (beepOnLowAccumulator != null) {
            frame = decorator.insertIntoWriteHardwareSettings_BuzzerBitSettings_BeepOnLowAccumulator(frame, beepOnLowAccumulator)
        }

        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Energy flags, each optional, in one offline write.
     */
    fun writeEnergyBitSettingsOffline(powerAutoPowerOff:Boolean?, powerKeyboardBlock:Boolean?,
                                      accumulatorKeyboardBlock:Boolean?){
        var frame = factory.writeHardwareSettingsOffline()

        if (powerAutoPowerOff != null) {
            frame = decorator.insertIntoWriteHardwareSettings_EnergyBitSettings_PowerAutoPowerOff(frame, powerAutoPowerOff)
        }
        if (powerKeyboardBlock != null) {
            frame = decorator.insertIntoWriteHardwareSettings_EnergyBitSettings_PowerKeyboardBlock(frame, powerKeyboardBlock)
        }
        if (accumulatorKeyboardBlock != null) {
            frame = decorator.insertIntoWriteHardwareSettings_EnergyBitSettings_AccumulatorKeyboardBlock(frame, accumulatorKeyboardBlock)
        }

        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Four energy timing values, each inserted only when non-null.
     */
    fun writeEnergySettingsOffline(powerAutoPowerOffTime:Int?, accumulatorAutoPowerOffTime:Int?,
                                   powerKeyboardBlockTime:Int?, accumulatorKeyboardBlockTime:Int?){
        var frame = factory.writeHardwareSettingsOffline()

        if (powerAutoPowerOffTime != null) {
            frame = decorator.insertIntoWriteHardwareSettings_EnergySettings_PowerAutoPowerOffTime(
                    frame, powerAutoPowerOffTime)
        }
        if (accumulatorAutoPowerOffTime != null) {
            frame = decorator.insertIntoWriteHardwareSettings_EnergySettings_AccumulatorAutoPowerOffTime(
                    frame, accumulatorAutoPowerOffTime)
        }
        if (powerKeyboardBlockTime != null) {
            frame = decorator.insertIntoWriteHardwareSettings_EnergySettings_PowerKeyboardBlockTime(
                    frame, powerKeyboardBlockTime)
        }
        if (accumulatorKeyboardBlockTime != null){
            frame = decorator.insertIntoWriteHardwareSettings_EnergySettings_AccumulatorKeyboardBlockTime(
                    frame, accumulatorKeyboardBlockTime)
        }

        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Also built on the regular writeHardwareSettings frame rather than the offline one.
     */
    fun writeOperatorDisplayBitSettingsOffline(accumulatorAutoBacklightLow:Boolean){
        var frame = factory.writeHardwareSettings()
        frame = decorator.insertInToWriteHardwareSettings_operatorDisplayBitSettings(frame,accumulatorAutoBacklightLow)
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * All four values are optional with null defaults, so a call with no arguments writes the bare
     * offline settings frame.
     */
    fun writeOperatorDisplaySettingsOffline(autoBacklightOffTime:Int?=null,backlightIntensity:Int?=null,
                                            screensaverKind:Int?=null, colorSetNo:Int?=null){
        var frame = factory.writeHardwareSettingsOffline()

        if (autoBacklightOffTime != null) {
            frame = decorator.insertIntoWriteHardwareSettings_OperDispSettings_BackLightOffTime(frame,
                    autoBacklightOffTime)
        }
        if (backlightIntensity != null) {
            frame = decorator.insertIntoWriteHardwareSettings_OperDispSettings_BacklightIntensity(frame,
                    backlightIntensity)
        }
        if (screensaverKind != null) {
            frame = decorator.insertIntoWriteHardwareSettings_OperDispSettings_ScreensaverKind(frame,
                    screensaverKind)
        }
        if (colorSetNo != null) {
            frame = decorator.insertIntoWriteHardwareSettings_OperDispSettings_SetNo(frame,
                    colorSetNo)
        }
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Single flag always inserted into the offline write frame.
     */
    fun writeCustomerDisplayBitSettingsOffline(reduceBacklightIntensity:Boolean){
        var frame = factory.writeHardwareSettingsOffline()
        frame = decorator.insertIntoWriteHardwareSettings_CustomerDisplayBitSettings_reduceBacklightIntensity(frame, reduceBacklightIntensity)
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Three optional values and no colour fields.
     */
    fun writeCustomerDisplaySettingsOffline(autoBacklightOffTime:Int?=null,backlightIntensity:Int?=null,
                                            screensaverKind:Int?=null){
        var frame = factory.writeHardwareSettingsOffline()

        if (autoBacklightOffTime != null) {
            frame = decorator.insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerBackLightOffTime(frame,autoBacklightOffTime)
        }
        if (backlightIntensity != null) {
            frame = decorator.insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerBacklightIntensity(frame,backlightIntensity)
        }
        if(screensaverKind != null) {
            frame = decorator.insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerScreensaverKind(frame, screensaverKind)
        }

        write(frame)
        checkError(getFrame(frame.frameID))
    }
/**
 * Colours are always inserted first, then the three optional values. This is the reverse of
 * writeExternalDisplaySettings, which inserts optional values before colours.
 */
fun writeCustomerDisplaySettingsOffline(autoBacklightOffTime:Int?=null,backlightIntensity:Int?=null,
                                        screensaverKind:Int?=null, allLinesExceptTheSalesItem: Int, background: Int,
                                        saleItemLine: Int, priceXQuantityLine: Int, price: Int, subtotal: Int,
                                        total: Int){

    var frame = factory.writeHardwareSettingsOffline()

    frame = decorator.insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerAllLinesColor(frame,allLinesExceptTheSalesItem)

    frame = decorator.insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerBackgroundColor(frame, background)

    frame = decorator.insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerSalePositionColor(frame, saleItemLine)

    frame = decorator.insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerPriceXQuantityColor(frame, priceXQuantityLine)

    frame = decorator.insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerPriceColor(frame, price)

    frame = decorator.insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerSubtotalColor(frame, subtotal)

    frame = decorator.insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerTotalColor(frame, total)

    if (autoBacklightOffTime != null) {
        frame = decorator.insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerBackLightOffTime(frame,autoBacklightOffTime)
    }
    if (backlightIntensity != null) {
        frame = decorator.insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerBacklightIntensity(frame,backlightIntensity)
    }
    if(screensaverKind != null) {
        frame = decorator.insertIntoWriteHardwareSettings_CustomerDisplaySettings_CustomerScreensaverKind(frame, screensaverKind)
    }

    write(frame)
    checkError(getFrame(frame.frameID))
}

    /**
     * Time writing is done entirely by base.
     */
    fun writeTime(hour: Int, min: Int, sec: Int = 0) =base.writeTime(hour, min, sec)

    /**
     * Asks the device for the description of errorNumber. If anything in the exchange throws, the
     * local errorCode table of CommandDescriptorFactory is consulted, and a number missing there
     * yields "Unknown error " with its trailing space.
     */
    fun readErrorDescription(errorNumber: Int): String {

        return try {
            val frame = factory.errorDescriptionFrame(errorNumber)
            write(frame)
            val status = getFrame(frame.frameID)
            checkError(status)
            translator.getErrorDescriptionFromErrorDescriptionFrame(status)
        } catch (e: Exception) {
            if (CommandDescriptorFactory.errorCode.contains(errorNumber)) {
                // contains is checked first, so this lookup only runs for a key the table holds.
                CommandDescriptorFactory.errorCode[errorNumber]!!
            } else {
                "Unknown error "
            }
        }
    }

    /**
     * Generic single-bit status read, returning true when the bit is 1. canPrint performs the same
     * test for fixed bits across groups 2 to 4.
     */
    fun readStatusBit(groupNumber: Int, bitNumber: Int): Boolean {
        val frame = factory.readStatus(groupNumber)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        val groupArray = translator.getByteArrayFromReadStatusFrame(response)
        return (translator.getBitFromByte(groupArray, bitNumber)) == 1
    }
    /**
     * Reads the device number. A non-null temporary adds the same flag field that
     * writeDeviceNumber uses.
     */
    fun readDeviceNumber(temporary: Boolean? = null): String {
        var frame: MasterFrame = factory.readDeviceNumber()
        temporary?.let {
            frame = decorator.insertInToDeviceNumber_Temporary(frame = frame, it)
        }
        write(frame)
        val rep = getFrame(frame.frameID)
        checkError(rep)
        return translator.fromReadDeviceNumberGetNumber(rep)
    }

    /**
     * writeECRCashierCode calls this without the flag.
     */
    fun writeDeviceNumber(number: String, isTemporary: Boolean? = null){
        var frame: MasterFrame = factory.saveDeviceNumber(number)
        isTemporary?.let {
            frame = decorator.insertInToDeviceNumber_Temporary(frame = frame, it)
        }
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    fun readFooterLine(lineNumber:Int):PrinterLine {
        return base.readFooterLine(lineNumber)
    }
    fun readHeaderLine(lineNumber:Int):PrinterLine {
        return base.readHeaderLine(lineNumber)
    }
    fun writeHeaderLine(number:Int, text:PrinterLine) {
        base.writeHeaderLine(number, text)
    }

    /**
     * This method and the write*Settings methods after it, all without Offline in the name,
     * delegate to base with their arguments unchanged. The Offline variants above build their
     * frames in this class.
     */
    fun writeWifiBitSettings(wifiOn:Boolean?, wifiIPMode:Boolean?, wifiIPDHCPClient:Boolean?) =
        base.writeWifiBitSettings(wifiOn, wifiIPMode, wifiIPDHCPClient)


    fun writeWifiSettings(wifiPassword:String?, wifiSsid:String?, transmissionProtocol:String?,
                          wifiIpAdd:String?, wifiIpMask:String?, wifiIpGateway:String?,
                          wifiIpDns:String?, wifiIpPort:Int?, wifiIpServer:String?) =
        base.writeWifiSettings(wifiPassword, wifiSsid, transmissionProtocol,
                wifiIpAdd, wifiIpMask, wifiIpGateway, wifiIpDns, wifiIpPort, wifiIpServer)

    fun writeBluetoothBitSettings(bluetoothOn:Boolean?, bluetoothMaster:Boolean?) =
        base.writeBluetoothBitSettings(bluetoothOn, bluetoothMaster)


    fun writeBluetoothSettings(bluetoothPairDeviceAddress:String?, bluetoothPin:String?,
                               transmissionProtocol:String?) = base.writeBluetoothSettings(
        bluetoothPairDeviceAddress, bluetoothPin, transmissionProtocol)

    fun writePrintingSettings(printingDensity:Int?, autoCuttingMode:Int?,
                              printableGraphicFactor:Int?) = base.writePrintingSettings(
        printingDensity, autoCuttingMode, printableGraphicFactor)

    fun writeUsbHostBitSettings(autoBackupEjCard: Boolean) =base.writeUsbHostBitSettings(autoBackupEjCard)

    fun writeBuzzerBitSettings(beepOnKeyPressed:Boolean?, beepOnError:Boolean?,beepOnOk:Boolean?,
                               beepOnLowAccumulator:Boolean?) =base.writeBuzzerBitSettings(beepOnKeyPressed, beepOnError, beepOnOk, beepOnLowAccumulator)

    fun writeEnergyBitSettings(powerAutoPowerOff:Boolean?, powerKeyboardBlock:Boolean?,
                               accumulatorKeyboardBlock: Boolean?) = base.writeEnergyBitSettings(powerAutoPowerOff, powerKeyboardBlock, accumulatorKeyboardBlock)

    fun writeEnergySettings(powerAutoPowerOffTime:Int?, accumulatorAutoPowerOffTime:Int?, powerKeyboardBlockTime:Int?,
                            accumulatorKeyboardBlockTime:Int?) = base.writeEnergySettings(powerAutoPowerOffTime, accumulatorAutoPowerOffTime, powerKeyboardBlockTime,
            accumulatorKeyboardBlockTime)

    fun writeOperatorDisplayBitSettings(accumulatorAutoBacklightLow:Boolean) = base.writeOperatorDisplayBitSettings(accumulatorAutoBacklightLow)

    fun writeOperatorDisplaySettings(autoBacklightOffTime:Int?=null, backlightIntensity:Int?=null,
                                     screensaverKind:Int?=null, colorSetNo:Int?=null) =base.writeOperatorDisplaySettings(autoBacklightOffTime, backlightIntensity, screensaverKind, colorSetNo)

    fun writeCustomerDisplayBitSettings(reduceBacklightIntensity:Boolean) = base.writeCustomerDisplayBitSettings(reduceBacklightIntensity)

    fun writeCustomerDisplaySettings(autoBacklightOffTime:Int?=null, backlightIntensity:Int?=null,
                                     screensaverKind:Int?=null) = base.writeCustomerDisplaySettings(autoBacklightOffTime,backlightIntensity,screensaverKind)

    fun writeCustomerDisplaySettings(autoBacklightOffTime:Int?=null, backlightIntensity:Int?=null,
                                     screensaverKind:Int?=null, allLinesExceptTheSalesItem: Int, background: Int,
                                     saleItemLine: Int, priceXQuantityLine: Int, price: Int, subtotal: Int,
                                     total: Int) =  base.writeCustomerDisplaySettings(autoBacklightOffTime,backlightIntensity,screensaverKind,
             allLinesExceptTheSalesItem, background,  saleItemLine,  priceXQuantityLine, price, subtotal,  total)
    /**
     * Reads the device info block; deviceName keeps only its modelName.
     */
    fun readDeviceType() :DeviceInfo {
        val frame = factory.deviceInfo()
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.getDeviceInfo(response)
    }

    /**
     * Reads the device clock into a DateTimeType.
     */
    fun readTime(): DateTimeType {
        val frame = factory.timeRequestFrame()
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.getTimeFromTimeRequestFrame(response)
    }

    fun readVAT(taxRate: TaxRateSymbol): Pair<TaxRateValueKind, Int> {
        // All is rejected with code 2 before any exchange.
        if (taxRate == TaxRateSymbol.All) {
            throw CydavanDrException(
                    2,
                    "Can not read All taxRate")
        }
        val frame = factory.readTaxRate()
        write(frame)
        val rep = getFrame(frame.frameID)
        checkError(rep)
        val temp = translator.getTaxRate(rep, taxRate)
        val kind: TaxRateValueKind
        var value = 0
        when (temp) {
            "?" -> {
                kind = TaxRateValueKind.Unused
                value = 10000
            }
            "=" -> {
                kind = TaxRateValueKind.Released
                value = 25500
            }
            else -> {
                kind = TaxRateValueKind.Defined
                value = (temp.toDouble() * 100).toInt()
            }
        }
        return Pair(kind, value)
    }

    /**
     * Each pair keeps its kind and has its integer turned into a Double by intToDouble with scale
     * 2. The seven pairs then go, in order, into one setVat frame.
     */
    fun writeVat(A:Pair<TaxRateValueKind, Int>,B:Pair<TaxRateValueKind, Int>,
                 C:Pair<TaxRateValueKind, Int>,D:Pair<TaxRateValueKind, Int>,
                 E:Pair<TaxRateValueKind, Int>,F:Pair<TaxRateValueKind, Int>,
                 G:Pair<TaxRateValueKind, Int>) {
        val frame = factory.setVat(
                Pair(A.first, intToDouble(A.second, 2)),
                Pair(B.first, intToDouble(B.second, 2)),
                Pair(C.first, intToDouble(C.second, 2)),
                Pair(D.first, intToDouble(D.second, 2)),
                Pair(E.first, intToDouble(E.second, 2)),
                Pair(F.first, intToDouble(F.second, 2)),
                Pair(G.first, intToDouble(G.second, 2)))
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Device status report sent to the printer destination.
     */
    fun printStatusReport(){
        val frame = factory.reportFrame(
                kind = RemotePrintoutKind.DeviceStatusReport,
                dest = RemotePrintoutDest.Printer
        )
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Report of blocked goods sent to the printer destination.
     */
    fun printLockedArticlesReport(){
        val frame = factory.reportFrame(
                kind = RemotePrintoutKind.ReportOfBlockedGoods,
                dest = RemotePrintoutDest.Printer)
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Unless unconditionally is true, first calls base.receiptNumber(). When that returns 0, the
     * method returns without sending a report frame and without an error.
     */
    fun printDailyReport(unconditionally: Boolean = false) {
        if (!unconditionally && receiptNumber() == 0) {
            return
        }
        val frame = factory.reportFrame(kind = RemotePrintoutKind.DailyFiscalPrint,
                dest = RemotePrintoutDest.Printer)
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Periodic report bounded by two dates inserted into the frame.
     */
    fun printPeriodicReport(kind: PeriodicReportKind,startDate:DateTimeType,endDate:DateTimeType) {
        var frame = factory.periodicReportPrint(kind)
        frame = decorator.insertDateRangeToPerodicReport(frame, startDate, endDate)
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Same report bounded by a start and end number.
     */
    fun printPeriodicReport(kind: PeriodicReportKind,startNumber:Int,endNumber:Int) {
        var frame = factory.periodicReportPrint(kind)
        frame = decorator.insertNumberRangeToPerodicReport(frame, startNumber, endNumber)
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * fiscal true selects Detailed and false selects Shortened. The month is passed as a
     * DateTimeType holding only year and month.
     */
    fun printMonthlyReport(fiscal:Boolean, year:Int, month:Int) {
        var frame = when {
            fiscal -> factory.periodicReportPrint(PeriodicReportKind.Detailed)
            else -> factory.periodicReportPrint(PeriodicReportKind.Shortened)
        }
        decorator.insertMonthRangeToPerodicReport(
                frame,
                DateTimeType(
                        year = year,
                        month = month
                )
        )
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Delegated to base, as are the receipt number, fiscal-printout check and quantity counter
     * reads below.
     */
    fun readDailyReportNumber() = base.readDailyReportNumber()

    fun checkIfFiscalPrintoutCanBeOpen(kind:FiscalPrints = FiscalPrints.Receipt) = base.checkIfFiscalPrintoutCanBeOpen(kind)

    @Deprecated("use checkIfFiscalPrintoutCanBeOpen() instead",
            ReplaceWith("checkIfFiscalPrintoutCanBeOpen()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun receiptConditions(kind: FiscalPrints = FiscalPrints.Receipt): Int = checkIfFiscalPrintoutCanBeOpen(kind)

    fun receiptNumber() = base.receiptNumber()

    fun readQuantityCounter(quantityCounterKind: QuantityCounterKind) = base.readQuantityCounter(quantityCounterKind)

    /**
     * Always throws a plain Exception, not CydavanDrException, and sends nothing.
     */
    @Deprecated("use printEJPrintouts() instead",
            ReplaceWith("printEJPrintouts()", "pl.com.cydavan.stx.elzabdr.CydavanDr"))
    fun EJPrintouts(printoutType: PrintoutsFilter, reportNumber: Int, beginNumber: Int, endNumber: Int) {
        throw Exception("use printEjPrintouts")
    }

    /**
     * The three printEJPrintouts overloads hand everything to base. The Offline overloads above
     * validate and build their frames in this class.
     */
    fun printEJPrintouts(startNumber:Int,endNumber:Int,
                                filter: PrintoutsFilter, lowerRange:Int?=null, upperRange:Int?=null) = base.printEJPrintouts(startNumber,endNumber,filter,lowerRange,upperRange)

    fun printEJPrintouts(startDate:DateTimeType,endDate:DateTimeType,
                                filter:PrintoutsFilter, lowerRange:Int?=null, upperRange:Int?=null) = base.printEJPrintouts(startDate,endDate,filter,lowerRange,upperRange)

    fun printEJPrintouts(receiptOrInvoice: ReceiptOrInvoice,
                                filter:PrintoutsFilter, lowerRange:Int?=null, upperRange: Int?=null) = base.printEJPrintouts(receiptOrInvoice ,filter ,lowerRange ,upperRange)

    /**
     * Power-off and its optional reset flag are handled by base.
     */
    fun powerOffDevice(reset :Boolean? = null) = base.powerOffDevice(reset)

    /**
     * Login and logout share the userLogin frame, and the decorator adds either the credentials or
     * the logout marker.
     */
    fun loginUser(login: String, password: String) {
        var frame = factory.userLogin()
        frame = decorator.insertInToUserLogin_userData(frame,login,password)
        write(frame)
        checkError(getFrame(frame.frameID))
    }
    fun logoutUser(){
        var frame = factory.userLogin()
        frame = decorator.insertInToUserLogin_logout(frame)
        write(frame)
        checkError(getFrame(frame.frameID))
    }
    /**
     * Built as a Normal amount discount in the given rate, with productName as the description,
     * then marked by the decorator as an advance settlement. Apart from that mark, it matches
     * addDiscountToSubtotal(amount, Amount, taxSymbol, productName).
     */
    fun settleAdvance(productName: String,amount:Int,taxSymbol:TaxRateSymbol) {


        val info = DiscountSurchargeInfo()
        info.type = AmountOrPercent.Amount
        info.normalOrCorrection = NormalOrCorrection.Normal
        info.discountOrSurcharge = DiscountOrSurcharge.Discount
        info.taxRate = taxSymbol
        info.value = amount
        info.description = productName
        var frame = factory.discountOrSurcharge(info)
        frame = decorator.insertInToDiscountOrSurcharge_SettleAdvance(frame)
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Taxi data is always inserted. The paper-form field is added only when printOnPaper is true,
     * so false leaves it out rather than sending false as openReceipt(false) does.
     */
    fun openTaxiReceipt(data: TaxiData, printOnPaper:Boolean = false) {
        var frame = factory.openRecipeFrame()
        frame = decorator.insertToOpenRecipeFrame_TaxiData(frame,data)
        if (printOnPaper)
            frame = decorator
                    .insertToOpenRecipeFrame_paperForm(frame,printOnPaper)
        write(frame)
        checkError(getFrame(frame.frameID))
    }


    /**
     * A full taxi receipt in fixed order: open with taxi data, optional NIP, optional payment,
     * close without discount, wait, then optional read-back. The outPut parameter shadows the
     * constructor's stream, so the electronic receipt is written to the caller's stream, and
     * nothing is read when it is null.
     */
    fun makeTaxiReceipt(taxiData: TaxiData, paymentData: PaymentData? = null, nip: String? = null,
                        outPut: OutputStream? = null, printOnPaper: Boolean = false) {
        openTaxiReceipt(taxiData, printOnPaper)
        nip?.let {
            addNip(it)
        }
        paymentData?.let {
            addPayment(it)
        }
        closeReceipt()
        // If isReceiptEnd stays false through all 26 checks, this throws code 1 and the receipt is
        // not read back.
        waitUntilReceiptEn(10000)
        outPut?.let {
            readEReceipt(outPut = it)
        }
    }
    /**
     * Both numbers null searches the last receipt; both set searches receipt receiptNo of fiscal
     * day fiscalDayNo. Returns the decoded text.
     */
    fun readEReceipt(receiptNo: Int? = null,fiscalDayNo:Int? = null):String {
        return readFile(searchReceipt(receiptNo = receiptNo,fiscalDayNo = fiscalDayNo, electronicForm = true),null)
    }
    /**
     * Streams the file into outPut. readFile returns an empty string in this case, and it is
     * dropped.
     */
    fun readEReceipt(outPut: OutputStream,receiptNo: Int? = null,fiscalDayNo:Int? = null) {
        readFile(searchReceipt(receiptNo = receiptNo,fiscalDayNo = fiscalDayNo, electronicForm = true),outPut)
    }
    /**
     * Same search in normal form rather than electronic form.
     */
    fun readReceipt(receiptNo: Int? = null,fiscalDayNo:Int? = null):String {
         return readFile(searchReceipt(receiptNo = receiptNo,fiscalDayNo = fiscalDayNo, electronicForm = false),null)
    }
    fun readReceipt(outPut: OutputStream,receiptNo: Int? = null,fiscalDayNo:Int? = null) {
        readFile(searchReceipt(receiptNo = receiptNo,fiscalDayNo = fiscalDayNo, electronicForm = false),outPut)
    }
    /**
     * The xor is nonzero exactly when one argument is null and the other is not. Both null gives 1
     * xor 1 = 0, both set gives 0 xor 0 = 0, and receiptNo = 7 with fiscalDayNo null gives 1 xor 0
     * = 1, which throws code 0.
     */
    internal fun searchReceipt(receiptNo: Int? = null,fiscalDayNo:Int? = null, electronicForm: Boolean):String {

        if ((if (fiscalDayNo!= null) 0 else 1) xor (if ( receiptNo == null) 1 else 0) != 0) {
            throw CydavanDrException(
                    0,
                    "receiptNo and fiscalDayNo should be null or none of them" )
        }
        // Both set sends a Number-range search with fiscalDayNo as both range ends and receiptNo
        // as both filter bounds, so receiptNo = 7 and fiscalDayNo = 3 send "3", "3", 7, 7. Both
        // null sends a LastReceipt search.
        var  frame: MasterFrame = when {
            (receiptNo != null && fiscalDayNo!= null) ->
                factory.initializePrintOrSearch(PrintoutsRange.Number,SearchOrPrint.Search,
                    PrintoutsFilter.ReceiptFromRange, "${fiscalDayNo}", "${fiscalDayNo}",receiptNo, receiptNo)
            else -> {factory.initializePrintOrSearch(
                PrintoutsRange.LastReceipt, SearchOrPrint.Search)}
        }
        // Chooses electronic or normal form. The reply yields the device path that readFile opens.
        frame = when{
            electronicForm ->
                decorator.insertInToInitializePrintOrSearch_electronicForm(frame)
                else -> decorator.insertInToInitializePrintOrSearch_normalForm(frame)
        }
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.fromReadSearchEReceiptGetPath(response)
    }

     /**
      * Reads a device file in stages that must stay in this order: mount slot 1, open the path,
      * read chunks until a short one arrives, close the file, unmount. With an outputStream each
      * chunk goes to the writer and the returned string is empty; without one the chunks are
      * collected and returned.
      */
     internal fun readFile(path:String, outputStream: OutputStream?):String {

        var pw: PrintWriter? = null
        if (outputStream != null) {
             // Autoflush PrintWriter wrapped around the caller's stream; the stream is left open
             // for the caller.
             pw = PrintWriter(BufferedWriter(OutputStreamWriter(outputStream)), true);
        }

        val loader = StringBuilder()
        var temp: String
        var len = 0
        mountDataFile(1)
        val fId = openFile(path, 1)
        do {

            // Each chunk is requested with a size of 450. The loop condition compares the received
            // byte count against this same variable.
            len = 450
            val data = readDataFile(fId, len, 1)
            // The reply carries hex text, which becomes bytes and is then decoded chunk by chunk
            // with the charset from base.
            val byteData = Converter.hexStringToByteArray(data)
            temp = String(byteData, charset = this.charset)
            if (  outputStream == null) {
                loader.append(temp)
            } else {
                pw?.write(temp)
                pw?.flush()
            }

        } while (byteData.size == len)
        // Reached after the first chunk shorter than 450 bytes, so replies of 450, 450 and 120
        // bytes make three reads before closing.
        closeFile(fId, 1)
        unmountDataFile(1)
        return loader.toString()
    }

     /**
      * Opens path on slot sId and returns the file id parsed from the reply; readDataFile and
      * closeFile take that id.
      */
     internal fun openFile(path:String, sId:Int):String {
        val frame = factory.openFile(path,sId)
        write(frame)
         val response = getFrame(frame.frameID)
         checkError(response)
         return translator.fromOpenFileGet(response)
    }

    /**
     * Releases the file id from openFile; readFile calls it before unmounting.
     */
    internal fun closeFile(id:String, sId:Int) {
        val frame = factory.closeFile(id,sId)
        write(frame)
        checkError(getFrame(frame.frameID))
    }
/**
 * Requests up to size bytes of file id on slot sId and returns them as the hex string from the
 * reply.
 */
internal fun readDataFile(id:String, size:Int, sId:Int):String {
    val frame = factory.readFile(id,sId,size)
    write(frame)
    val response = getFrame(frame.frameID)
    checkError(response)
    return translator.fromReadFileGetData(response)
}
    /**
     * readFile mounts slot 1 before opening its file.
     */
    internal fun mountDataFile(sId:Int) {
        val frame = factory.mountFile(sId)
        write(frame)
        checkError(getFrame(frame.frameID))
    }
    /**
     * readFile unmounts slot 1 only after closeFile.
     */
    internal fun unmountDataFile(sId:Int) {
        val frame = factory.unmountFile(sId)
        write(frame)
        checkError(getFrame(frame.frameID))
    }

    /**
     * Same online group 2 read as isReceiptEnd, tested against a different mask and not negated,
     * so true means that flag is set.
     */
    fun isReceiptOpen():Boolean {
        val frame = factory.readStatusOnline(2)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        val status = translator.getByteArrayFromReadStatusFrameOnline(response)
        return StatusFlagChecker.checkFlag(status,0x10000010)
    }

    /**
     * Reads the hardware and software id block through the regular hardware-settings read frame,
     * with the id field requested by the decorator.
     */
    fun readHardwareAndSoftwareId():HardwareAndSoftwareId {
        val frame = factory.readHardwareSetting()
        decorator.insertIdToHardwareSetting(frame)
        write(frame)
        val response = getFrame(frame.frameID)
        checkError(response)
        return translator.getIdFromHardwareSettingsFrame(response)
    }
}
