/*
 * Builds the request frames for a command/field protocol spoken with a device, one factory method
 * per command. Each method creates a new MasterFrame, sets its command descriptor and adds fields,
 * which may hold nested subfields and sub-subfields, from the arguments it receives. Most
 * descriptors are three characters long. Many commands come in pairs whose descriptors differ only
 * in the case of the first letter. The companion object holds state that every instance shares:
 * the fraction-digit count and the decimal separator used when amounts are formatted, plus the
 * table that turns error codes in a SlaveFrame reply into messages. No method sends a frame, and
 * no method depends on another having been called first.
 */
package pl.com.cydavan.stx.stxcomponents

import pl.com.cydavan.stx.enums.AddressCityHeaderLine
import pl.com.cydavan.stx.enums.AddressPostHeaderLine
import pl.com.cydavan.stx.enums.AddressStreetHeaderLine
import pl.com.cydavan.stx.enums.AmountCountersKind
import pl.com.cydavan.stx.enums.AmountOrPercent
import pl.com.cydavan.stx.enums.Article
import pl.com.cydavan.stx.enums.ArticleDataBasePrints
import pl.com.cydavan.stx.enums.BarcodePrefixes
import pl.com.cydavan.stx.enums.ClerkData
import pl.com.cydavan.stx.enums.ClerkKind
import pl.com.cydavan.stx.enums.Currency
import pl.com.cydavan.stx.enums.DepartmentData
import pl.com.cydavan.stx.enums.DiscountCardData
import pl.com.cydavan.stx.enums.DiscountOrSurcharge
import pl.com.cydavan.stx.enums.DiscountSurchargeInfo
import pl.com.cydavan.stx.enums.ExternalDevice
import pl.com.cydavan.stx.enums.FiscalPrints
import pl.com.cydavan.stx.enums.HeaderLine
import pl.com.cydavan.stx.enums.HeaderLineType
import pl.com.cydavan.stx.enums.KeyCode
import pl.com.cydavan.stx.enums.NIPHeaderLine
import pl.com.cydavan.stx.enums.NameHeaderLine
import pl.com.cydavan.stx.enums.NonFiscalPrintType
import pl.com.cydavan.stx.enums.NormalOrCorrection
import pl.com.cydavan.stx.enums.PackageItem
import pl.com.cydavan.stx.enums.PaymentMethod
import pl.com.cydavan.stx.enums.PeriodicReportKind
import pl.com.cydavan.stx.enums.PrinterLine
import pl.com.cydavan.stx.enums.PrintoutsFilter
import pl.com.cydavan.stx.enums.PrintoutsRange
import pl.com.cydavan.stx.enums.QuantityCounterKind
import pl.com.cydavan.stx.enums.ReceiptItem
import pl.com.cydavan.stx.enums.RemotePrintoutDest
import pl.com.cydavan.stx.enums.RemotePrintoutKind
import pl.com.cydavan.stx.enums.SearchOrPrint
import pl.com.cydavan.stx.enums.TaxRateSymbol
import pl.com.cydavan.stx.enums.TaxRateValueKind
import pl.com.cydavan.stx.enums.TimeServiceBitSetting
import pl.com.cydavan.stx.enums.TimeServicePricingBitSetting
import pl.com.cydavan.stx.enums.TimeServicePricingSettings
import pl.com.cydavan.stx.enums.TimeServiceSetting
import pl.com.cydavan.stx.enums.WiFiData
import pl.com.cydavan.stx.enums.intToDouble
import pl.com.cydavan.stx.exceptions.CydavanDrException
import pl.com.cydavan.stx.stxcomponents.fields.Field
import pl.com.cydavan.stx.stxcomponents.fields.FieldLevel
import pl.com.cydavan.stx.stxcomponents.frames.MasterFrame
import pl.com.cydavan.stx.stxcomponents.frames.SlaveFrame

/**
 * The factory keeps no per-instance state, so one instance can build any number of frames. Its
 * output depends only on the arguments and on the mutable companion values digitAfterComa and
 * separator.
 */
@Suppress("EXPERIMENTAL_API_USAGE")
class CommandDescriptorFactory {

    //################ DEVICE

    fun turnOffDevice(reset: Boolean? = false): MasterFrame =
        MasterFrame().apply {
            // The 'R' field is added only when reset is non-null. The default of false still sends
            // 'R' with false, and passing null leaves the field out.
            commandDescriptor = "VDO"
            reset?.let { addField('R', it) }
        }


    /**
     * A bare command with no fields. Frames of this kind carry only their descriptor.
     */
    fun userLogin(): MasterFrame = MasterFrame().apply { commandDescriptor = "OLU" }


    fun openDrawer() = MasterFrame().apply { commandDescriptor = "LDO" }

    //################ GETTERS
    fun errorDescriptionFrame(errorCode: Int): MasterFrame {
        return MasterFrame().apply {
            // The numeric code is sent as its decimal text in field 'T', so 12 becomes "12".
            commandDescriptor = "YER"
            addField('T', errorCode.toString())
        }
    }


    fun lastErrorRequestFrame(): MasterFrame {
        return MasterFrame().apply { commandDescriptor = "YLE" }
    }

    /**
     * Both enum values are sent in fields 'I' and 'J'. For a shift report only, an empty 'O' field
     * is appended as a marker with no value.
     */
    fun reportFrame(kind: RemotePrintoutKind, dest: RemotePrintoutDest): MasterFrame {
        return MasterFrame().apply {
            commandDescriptor = "RRP"
            addField('I', kind.value)
            addField('J', dest.value)
            if (kind == RemotePrintoutKind.ShiftReport) addField('O')
        }
    }

    /**
     * data is passed through unchanged in field 'A'. The string must already be in the format the
     * device expects, because nothing here checks or converts it.
     */
    fun changeTime(data: String): MasterFrame {
        return MasterFrame().apply {
            commandDescriptor = "XCW"
            addField('A', data)
        }
    }



    fun deviceInfo(): MasterFrame = MasterFrame().apply { commandDescriptor = "XTR" }

    /**
     * This descriptor differs from readHardwareSetting only in the case of the first letter. The
     * frames are otherwise identical.
     */
    fun readHardwareSettingOffline(): MasterFrame = MasterFrame().apply { commandDescriptor = "XHR" }

    fun readHardwareSetting(): MasterFrame = MasterFrame().apply { commandDescriptor = "xHR" }

    fun timeRequestFrame(): MasterFrame = MasterFrame().apply { commandDescriptor = "XCR" }

    fun nextDailyReportNumberFrame(): MasterFrame = MasterFrame().apply { commandDescriptor = "RNR" }

    fun receiptNumberFrame(): MasterFrame = MasterFrame().apply { commandDescriptor = "SER" }

    fun readDeviceNumber(): MasterFrame = MasterFrame().apply { commandDescriptor = "YNR" }

    /**
     * The device number is sent as the given string in field 'F', with no length or format check
     * here.
     */
    fun saveDeviceNumber(devNumber: String): MasterFrame = MasterFrame().apply {
        commandDescriptor = "YNW"
        addField('F', devNumber)
    }

    fun saveOperatorName(name: String): MasterFrame = MasterFrame().apply {
        commandDescriptor = "YOW"
        addField('K', name)
    }

    fun readOperatorName(): MasterFrame = MasterFrame().apply { commandDescriptor = "YOR" }

    fun readUniqueNumber() = MasterFrame().apply { commandDescriptor = "FNR" }

    fun readEJPrints(): MasterFrame = MasterFrame().apply { commandDescriptor = "DCR" }

    /**
     * The same request as readEJPrints, but with a lowercase first letter in the descriptor.
     */
    fun readEJPrintsOnline(): MasterFrame = MasterFrame().apply { commandDescriptor = "dCR" }

    fun initializePrintOrSearchOffline(rangeType: PrintoutsRange, printOrSearch: SearchOrPrint,
                                       printType: PrintoutsFilter = PrintoutsFilter.AllPrintsFromRange,
                                       startReportNumber: String = "", endReportNumber: String = "",
                                       startPrintNumber: Int = 1, stopPrintNumber: Int = 0): MasterFrame {
        // Reuses initializePrintOrSearch so both variants build identical fields. Only the
        // descriptor is then overwritten with the uppercase form, after all fields are in place.
        return initializePrintOrSearch(rangeType, printOrSearch, printType, startReportNumber, endReportNumber,
            startPrintNumber, stopPrintNumber).apply {
            commandDescriptor = "DPC"
        }
    }

    /**
     * Builds a range field 'Y', an optional filter field 'Z' and an optional 'd' flag. For
     * example, Number with "5" and "9", filter ReceiptFromRange, start 1 and stop 0 gives Y{C=5,
     * D=9}, Z{F=1, G=0}, and no 'd' field for Print.
     */
    fun initializePrintOrSearch(rangeType: PrintoutsRange, printOrSearch: SearchOrPrint,
                                printType: PrintoutsFilter = PrintoutsFilter.AllPrintsFromRange,
                                startReportNumber: String = "", endReportNumber: String = "",
                                startPrintNumber: Int = 1, stopPrintNumber: Int = 0): MasterFrame {
        return MasterFrame().apply {
            commandDescriptor = "dPC"
            // 'Y' is always added, even for range kinds that fall to the else branch, where it
            // goes out with no subfields.
            val field = Field('Y')
            when (rangeType) {
                // The Date range passes both report arguments through as strings in 'A' and 'B',
                // without parsing.
                PrintoutsRange.Date -> {
                    field.insertSubField('A', startReportNumber)
                    field.insertSubField('B', endReportNumber)
                }
                // The Number range parses both strings with toInt. They must hold integers,
                // because anything else, including the default empty string, makes toInt throw
                // NumberFormatException before the frame is returned.
                PrintoutsRange.Number -> {
                    field.insertSubField('C', startReportNumber.toInt())
                    field.insertSubField('D', endReportNumber.toInt())
                }
                // The last-invoice and last-receipt ranges carry no bounds, only an empty subfield
                // that selects the case.
                PrintoutsRange.LastInvoice -> field.insertSubField('F', "")
                PrintoutsRange.LastReceipt -> field.insertSubField('E', "")
                else -> {}
            }
            addField(field)
            // A filter is sent only for ranges that can span several printouts. The last-receipt
            // and last-invoice requests omit 'Z' entirely, so printType is ignored for them.
            if (rangeType != PrintoutsRange.LastReceipt && rangeType != PrintoutsRange.LastInvoice) {
                addField('Z', "")
                // Exactly one filter subfield is written. The three range filters carry
                // startPrintNumber and stopPrintNumber, with defaults of 1 and 0. The other
                // filters are empty flags.
                when (printType) {
                    PrintoutsFilter.DailyReport -> get('Z').insertSubField('A', "")
                    PrintoutsFilter.NotFiscal -> get('Z').insertSubField('B', "")
                    PrintoutsFilter.FiscalPrints -> get('Z').insertSubField('C', "")
                    PrintoutsFilter.CanceledReceipt -> get('Z').insertSubField('D', "")
                    PrintoutsFilter.CanceledInvoice -> get('Z').insertSubField('E', "")
                    PrintoutsFilter.ReceiptFromRange -> {
                        get('Z').insertSubField('F', startPrintNumber)
                        get('Z').insertSubField('G', stopPrintNumber)
                    }
                    PrintoutsFilter.InvoiceFromRange -> {
                        get('Z').insertSubField('H', startPrintNumber)
                        get('Z').insertSubField('I', stopPrintNumber)
                    }
                    PrintoutsFilter.AllPrintsFromRange -> {
                        get('Z').insertSubField('J', startPrintNumber)
                        get('Z').insertSubField('K', stopPrintNumber)
                    }
                    else -> {}
                }
            }
            // Search adds an empty 'd' field. Print adds nothing, so leaving the field out means
            // print.
            if (printOrSearch == SearchOrPrint.Search) addField('d', "")
        }
    }

    fun readTaxRate(): MasterFrame = MasterFrame().apply { commandDescriptor = "FTR" }

    /**
     * The foot line number goes in field 'A' as an integer.
     */
    fun readFootLine(footNumber: Int): MasterFrame {
        return MasterFrame().apply {
            commandDescriptor = "YFR"
            addField('A',footNumber)
        }
    }

    fun readHeaderLine(headerLineNumber: Int): MasterFrame {
        return MasterFrame().apply {
            commandDescriptor = "YHR"
            addField('A',headerLineNumber)
        }
    }

    /**
     * Requests one header item by type. Each address type opens a 'w' field and names the piece it
     * wants through a single empty subfield: 'h', 'f' or 'c'. The NIP type does the same with 'x'
     * and 'i', while Name sends only an empty 'v' field.
     */
    fun readHeaderLineOnline(type: HeaderLineType): MasterFrame {
        return MasterFrame().apply {
            commandDescriptor = "yHR"
            when (type) {
                HeaderLineType.NIP -> {
                    addField('x')
                    get('x').insertSubField('i')
                }
                HeaderLineType.Name -> addField('v')
                HeaderLineType.AddressPost ->  {
                    addField('w')
                    get('w').insertSubField('h')
                }
                HeaderLineType.AddressCity -> {
                    addField('w')
                    get('w').insertSubField('f')
                }
                HeaderLineType.AddressStreet -> {
                    addField('w')
                    get('w').insertSubField('c')
                }
            }
        }
    }

    /**
     * The NIP string is nested as subfield 'A' of field 'O', not sent as a top-level field.
     */
    fun printNIP(NIP: String): MasterFrame {
        return MasterFrame().apply {
            commandDescriptor = "LNP"
            addField('O')
            get('O').insertSubField('A', NIP)
        }
    }



    //#####################PRINTS

    fun saveHeaderOffline(number: Int, text: String): MasterFrame {
        return MasterFrame().apply {
            commandDescriptor = "YHW"
            addField('A',number)
            addField('B',text)
        }
    }

    /**
     * Chooses the field letter and type-specific subfields from header.type, then appends the
     * shared 'C', 'D' and 'E' font and centering subfields to whichever field was built.
     */
    fun writeHeader(header: HeaderLine): MasterFrame {
        return MasterFrame().apply {
            commandDescriptor = "yHW"
            addField(when(header.type){
                HeaderLineType.NIP        -> Field('x').apply {
                    // The cast trusts header.type to match the concrete class. A header whose type
                    // says NIP but whose class is different throws ClassCastException here.
                    insertSubField('i',(header as NIPHeaderLine).NIP)
                }
                HeaderLineType.Name       -> Field('v').apply {
                    // This bare cast statement smart-casts header inside the block, so the later
                    // lines can read name and lineNumber without casting again.
                    header as NameHeaderLine
                    insertSubField('a',header.lineNumber)
                    insertSubField('b',header.name)
                }
                // Post, city and street all use field letter 'w' and differ only in their
                // subfields. So one frame can carry only one of these parts of the address.
                HeaderLineType.AddressPost  -> Field('w').apply {
                    insertSubField('h',(header as AddressPostHeaderLine).postOffice)
                }
                HeaderLineType.AddressCity  -> Field('w').apply {
                    header as AddressCityHeaderLine
                    insertSubField('f',header.location)
                    insertSubField('g',header.postalCode)
                }
                HeaderLineType.AddressStreet-> Field('w').apply {
                    header as AddressStreetHeaderLine
                    insertSubField('c',header.street)
                    insertSubField('d',header.houseNumber)
                    insertSubField('e',header.placeNumber)
                }
            }.apply {
                // The display attributes are inserted after the type-specific subfields, so they
                // always come last within the field.
                insertSubField('C',header.fontWide)
                insertSubField('D',header.fontHight)
                insertSubField('E',header.centerText)
            })
        }
    }

    /**
     * The same layout as saveHeaderOffline, with the line number in 'A' and the text in 'B', under
     * the footer descriptor.
     */
    fun saveFooter(number: Int, text: String): MasterFrame {
        return MasterFrame().apply {
            commandDescriptor = "YFW"
            addField('A',number)
            addField('B',text)
        }
    }

    fun writeHardwareSettingsOffline(): MasterFrame {
        return MasterFrame().apply {
            commandDescriptor = "XHW"
        }
    }

    /**
     * Sends no settings fields. Any values to write must be added to the returned frame by the
     * caller.
     */
    fun writeHardwareSettings(): MasterFrame {
        return MasterFrame().apply {
            commandDescriptor = "xHW"
        }
    }



    /**
     * The clerk kind number goes in field 'T' as an integer.
     */
    fun readClerkCounters(clerkKindNumber: Int): MasterFrame {
        return MasterFrame().apply {
            commandDescriptor = "LCR"
            addField('T',clerkKindNumber)
        }
    }

    fun saleAdditionalLInes(): MasterFrame {
        return MasterFrame().apply {
            commandDescriptor = "LAL"
        }
    }

    /**
     * howMuch is nested as subfield 'A' of field 'N'. No range check happens here.
     */
    fun paperFeed(howMuch: Int): MasterFrame {
        return MasterFrame().apply {
            commandDescriptor = "LPF"
            addField('N')
            get('N').insertSubField('A',howMuch)
        }
    }

    /**
     * Builds one 'J' field. Its nested subfield 'A' holds the discount or surcharge kind, the
     * amount and the description, and it is followed by 'B' (normal or correction), 'C' (tax rate)
     * and 'D' (item name).
     */
    fun discountToAnyItem(name: String, value: Int, discountOrSurcharge: DiscountOrSurcharge, taxRate: TaxRateSymbol, description: String, normalOrCorrection: NormalOrCorrection): MasterFrame {
        return MasterFrame().apply {
            commandDescriptor = "LIS"
            addField('J')
            // The subField level marks this 'A' as a nested subfield, so it can itself hold 'A',
            // 'B' and 'D' children.
            Field('A', FieldLevel.subField).apply {
                insertSubField('A',discountOrSurcharge.value)
                // value is an integer amount. intToDouble converts it using the shared
                // digitAfterComa, so changing that companion value changes how every amount is
                // scaled.
                insertSubField('B',intToDouble(value, digitAfterComa))
                insertSubField('D',description)
            }.let { get('J').insertSubField(it) }

            get('J').insertSubField('B',normalOrCorrection.value)
            get('J').insertSubField('C',taxRate.value)
            get('J').insertSubField('D',name)


        }
    }

    fun initiatingCard() = MasterFrame().apply {
        commandDescriptor = "DCI"
    }

    companion object {
        /**
         * Appends the separator and "0" if [to] has no separator, appends "0" if the separator
         * is its last character, otherwise returns [to] unchanged. [numberOfDigit] is not used.
         *  */
        fun addDigitAndComeIfNeed(to: String, numberOfDigit: Int = 1): String {
            // Makes sure a numeric string ends with a decimal part, using only the first separator
            // found. With ',' as the separator, "5" becomes "5,0", "5," becomes "5,0", and "5,25"
            // is returned as is. A string such as "7.5" has no ',' and becomes "7.5,0".
            return if (to.contains(separator))  if (to.indexOf(separator) == to.lastIndex) "${to}0" else to
            else "$to" + separator + "0"
        }
        /**
         * Maps each device error code to a message template. Most templates contain a %s
         * placeholder for a field name, which getErrorMessage returns unfilled. The map is a var,
         * so the table can be swapped as a whole at run time.
         */
        var errorCode: Map<Int, String> = mapOf(
            1 to "NIEZNANY ROZKAZ %s Z KOMPUTERA",
            2 to "BRAK POLA %s",
            3 to "NIEZNANE POLE %s",
            4 to "POWTÓRZONE POLE %s",
            5 to "POLE %s ZA KRÓTKIE",
            6 to "POLE %s za DŁUGIE",
            7 to "POLE %s ZAWIERA ZNAKI NIEDRUKOWALNE",
            8 to "POLE %s NIE ZAWIERA LICZBY",
            9 to "POLE %s NIE ZAWIERA WARTOŚCI BITOWEJ",
            10 to "POLE %s NIE ZAWIERA LICZBY SZESNASTKOWEJ",
            11 to "POLE %s NIE ZAWIERA WARTOŚCI OPCJI",
            12 to "POLE %s POZA ZAKRESEM",
            13 to "POLE %s PO KONWERSJI JEST NIEPOPRAWNE",
            14 to "UŻYCIE WYKLUCZAJĄCYCH SIĘ PÓL",
            15 to "NIE PODANO ŻADNEGO PARAMETRU ROZKAZU",
            16 to "BRAK WSZYSTKICH PODPÓL",
            17 to "NIEZNANY SEPARATOR",
            18 to "PUSTE POLE/PODPOLE",
            102 to "PEŁNA BAZA TOWARÓW",
            110 to "ZA DŁUGA LINIA DLA SZEROKIEJ CZCIONKI",
            114 to "ROZKAZ WYMAGA INICJALIZACJI",
            116 to "SPRZEDAŻ ZABLOKOWANA - UPŁYNĄŁ CZAS",
            117 to "DHCP JEST WŁĄCZONE",
            200 to "MODUŁ FISKALNY NIEZAINICJOWANY",
            201 to "BRAK DANYCH O PAMIĘCI FISKALNEJ",
            202 to "BŁĄD INICJOWANIA MODUŁU FISKALNEGO",
            203 to "BŁĄD ODCZYTU INICJALIZACJI MODUŁU FISKALNEGO",
            204 to "SKASOWANA PAMIĘĆ RAM",
            205 to "PAMIĘĆ RAM SPRAWNA",
            206 to "NIEAKTYWNA ZWORA SERWISOWA",
            207 to "AKTYWNA ZWORA SERWISOWA",
            208 to "KOREKTA CZASU WYKRACZA POZA DOBĘ",
            209 to "DATA WSZEŚNIEJSZA NIŻ W PAMIĘCI FISKALNEJ",
            210 to "ZBYT DUŻA KOREKTA CZASU",
            211 to "PRZEKROCZONY DZIENNY LIMIT KOREKTY",
            212 to "ZATRZYMANY ZEGAR",
            213 to "BŁĘDNE DANE W ZEGARZE",
            214 to "NIEUDANY ZAPIS DO ZEGARA",
            215 to "NIE MOŻNA SKONFIGUROWAĆ ZEGARA",
            216 to "NIESKONFIGUROWANY ZEGAR",
            217 to "BRAK PAMIĘCI FISKALNEJ",
            218 to "BŁĄD PAMIĘCI FISKALNEJ",
            219 to "BŁĄD PODCZAS ODCZYTU PAMIĘCI FISKALNEJ",
            220 to "NUMER REKORDU FISKALNEGO POZA ZAKRESEM",
            221 to "NIEZGODNA PAMIĘĆ FISKALNA – ADRES",
            222 to "NIEZGODNA PAMIĘĆ FISKALNA - NUMER UNIKATOWY",
            244 to "NIEZGODNA PAMIĘĆ FISKALNA – REKORD OPCJI",
            223 to "NIEZGODNA PAMIĘĆ FISKALNA - IDENTYFIKATOR",
            224 to "NISKIE NAPIĘCIE BATERII ZEGARA",
            225 to "NISKIE NAPIĘCIE AKUMULATORA GŁÓWNEGO",
            226 to "BRAK REKORDU W PAMIĘCI FISKALNEJ",
            227 to "PAMIĘĆ FISKALNA JEST JUZ ZAINICJOWANA",
            228 to "PAMIĘĆ FISKALNA W TRYBIE TYLKO ODCZYT",
            231 to "KASA W TRYBIE FISKALNYM",
            232 to "PRZEKROCZONA MAKSYMALNA LICZBA ZMIAN",
            233 to "BŁĄD TESTU ZAPISU PAMIĘCI FISKALNEJ",
            234 to "PRZEKROCZONA MAKSYMALNA LICZBA ZAMKNIĘĆ KARTY",
            235 to "BŁĘDNE HASŁO",
            236 to "USZKODZONA PAMIĘĆ PROGRAMU",
            237 to "USZKODZONA PAMIĘĆ OPERACYJNA",
            238 to "BŁĄD WERYFIKACJI PODŁĄCZONEJ PAMIĘCI  FISKALNEJ",
            239 to "NIEZGODNA PAMIĘĆ PROGRAMU",
            240 to "NIEZNANY KOD ODBLOKOWUJĄCY",
            400 to "BRAK DANYCH KASJERA",
            401 to "KASJER MA OTWARTĄ ZMIANĘ",
            402 to "KASJER MA ZAMKNIĘTĄ ZMIANĘ",
            403 to "WYKONAJ RAPORT KOŃCA ZMIANY",
            404 to "KASJER WYLOGOWANY",
            405 to "HASŁO JUŻ ISTNIEJE",
            407 to "BRAK UPRAWNIEŃ",
            408 to "ZEROWY KURS WYMIANY",
            409 to "BŁĄD WERYFIKACJI SHA",
            411 to "NALEŻY JUŻ WYKONAĆ RAPORT DOBOWY",
            412 to "BRAK STAWEK PODATKU",
            413 to "TAKIE STAWKI JUŻ ISTNIEJĄ",
            414 to "OTWARTA DOBA",
            415 to "BRAK NUMERU DOBY",
            416 to "WYKONAJ ZALEGŁY RAPORT DOBOWY",
            417 to "BRAK WYŚWIETLACZA KLIENTA",
            418 to "BRAK MOŻLIWOŚCI EDYCJI",
            421 to "PUSTA NAZWA",
            422 to "NIEPOPRAWNA NAZWA",
            423 to "BRAK STAWKI PODATKU",
            427 to "BRAK TOWARU O PODANEJ NAZWIE",
            435 to "RABAT LUB NARZUT ZBYT DUŻY",
            436 to "RABAT LUB NARZUT ZABRONIONY",
            437 to "RABAT LUB NARZUT ZEROWY",
            438 to "PARAMETR POZA ZAKRESEM",
            440 to "TOWAR ZABLOKOWANY",
            443 to "BŁĄD W CENIE LUB CENA ZEROWA",
            445 to "BŁĄD W ILOŚCI",
            446 to "ZA DUŻA WARTOŚĆ POZYCJI",
            447 to "ZA DUŻA WARTOŚĆ PARAGONU/FAKTURY",
            448 to "OTWARTY PARAGON LUB FAKTURA",
            449 to "PARAGON/FAKTURA NIE JEST OTWARTY",
            450 to "PARAGON ANULOWANY",
            452 to "BRAK MIEJSCA NA DALSZE POZYCJE",
            453 to "POZYCJA PARAGONOWA SKASOWANA",
            458 to "ZMIANA WALUTY DO WYKONANIA",
            459 to "BRAK ZMIANY WALUTY DO WYKONANIA",
            464 to "WARTOŚĆ POZYCJI NIEZGODNA Z ILOŚĆ X CENA",
            465 to "SUMA NIEZGODNA Z PRZESŁANĄ",
            466 to "BRAK OSTATNIEGO PARAGONU",
            467 to "UJEMNE SALDO DLA POZYCJI KOREKCYJNEJ",
            469 to "TRYB MENU LOKALNEGO",
            471 to "WYDRUK NIE ZOSTAŁ OTWARTY",
            472 to "PŁATNOŚĆ WYLICZONA PRZEZ URZĄDZENIE RÓŻNA OD PRZESŁANEJ",
            473 to "BRAK POZYCJI DO ANULOWANIA",
            474 to "BRAK POZYCJI DO RABATU/NARZUTU",
            475 to "BŁĘDNY BILANS PŁATNOŚCI",
            476 to "PRZEKROCZONA ILOŚĆ LINII DODATKOWYCH",
            477 to "ZEROIWA WARTOŚĆ POZYCJI",
            478 to "BRAK OSTATNIEJ FAKTURY",
            479 to "UJEMNA PŁATNOŚĆ LUB RESZTA",
            480 to "NAZWA PO KONWERSJI NIEPOPRAWNA",
            481 to "RABAT LUB NARZUT POZA ZAKRESEM",
            482 to "BRAK POZYCJI NA PARAGONIE",
            483 to "TRANSAKCJA OTWARTA Z INNEGO INTERFEJSU",
            484 to "BRAK UPRAWNIEŃ DO OTWARCIA PARAGONU",
            485 to "WYKONAJ RAPORT MIESIĘCZNY",
            486 to "ZABRONIONA NAZWA WALUTY PŁATNOŚCI",
            500 to "BŁĘDNY ZAKRES DAT",
            501 to "BŁĘDNY ZAKRES NUMERÓW",
            502 to "BŁĘDNE WYWOŁANIE RAPORTU",
            503 to "BRAK RAPORTÓW W OKRESIE",
            504 to "BŁĘDNE NUMERY RAPORTÓW",
            505 to "BŁĘDNE DATY RAPORTÓW",
            506 to "BŁĘDNY ZAKRES RAPORTÓW",
            507 to "NIEZAKOŃCZONY MIESIĄC",
            508 to "BRAK DANYCH DO WYDRUKU",
            600 to "PEŁNA PAMIĘĆ PODRĘCZNA",
            601 to "MIEJSCE TYLKO NA RAPORT DOBOWY",
            602 to "ZA DUZO OTWARTYCH DÓB",
            603 to "NIEDOZWOLONE OTWARCIE DOBY",
            604 to "USZKODZONA PAMIĘĆ PODRĘCZNA",
            605 to "BRAK KARTY",
            606 to "KARTA TYLKO DO ODCZYTU",
            607 to "KARTA JEST JUŻ ZAINICJOWANA",
            608 to "BŁĄD INICJOWANIA KARTY",
            609 to "KARTA OBCA",
            610 to "DANE NA KARCIE USZKODZONE",
            611 to "KARTA ZAPEŁNIA SIĘ",
            613 to "TRWA WERYFIKACJA KARTY",
            614 to "NA KARCIE DANE FISKALNE",
            615 to "BRAK DANYCH NA KARCIE",
            616 to "TRWA ZAPIS DANYCH NA KARTĘ",
            617 to "BŁĄD ZAMYKANIA NOŚNIKA",
            700 to "BRAK NOŚNIKA",
            701 to "NOŚNIK NIEZNANY",
            702 to "TRWA WYKRYWANIE NOŚNIKA",
            704 to "BRAK PAMIĘCI PENDRIVE",
            708 to "OPERACJA ANULOWANA",
            709 to "TRWA WYDRUK",
            710 to "BRAK PAPIERU, UZUPEŁNIJ PAPIER",
            711 to "WYDRUK WSTRZYMANY Z POWODU BRAKU PAPIERU",
            712 to "AWARIA DRUKARKI",
            713 to "WYDRUK WSTRZYMANY PRZEZ UŻYTKOWNIKA",
            714 to "BACKUP KARTY WYKONUJE INNE ZADANIE",
            716 to "BŁĘDNY PARAMETR BACKUPU KARTY",
            717 to "NIEZAINICJOWANY BACKUP KARTY",
            718 to "BŁĄD PODCZAS BACKUPU KARTY",
            719 to "ZMIENIONE DANE PODCZAS BACKUPU KARTY",
            720 to "NIEZAINICJOWANE LISTOWANIE KARTY",
            721 to "BŁĄD PRZY TWORZENIU KODU QR",
            722 to "WYDRUK WSTRZYMANY",
            65293 to "BRAK ZASOBÓW"
        )

        fun isError(frame: SlaveFrame): Boolean {
            // Any non-zero code counts as an error, including codes that have no entry in the
            // errorCode map.
            return frame.errorCode != 0
        }
        /**
         * Returns the template as stored, without formatting it. Callers that have the field name
         * must fill the %s placeholder themselves.
         */
        fun getErrorMessage(frame: SlaveFrame): String{
            // A code missing from the map yields a generic message carrying the numeric code.
            return errorCode[frame.errorCode] ?: "NIEZNANY BŁĄD ${frame.errorCode}"
        }
        /**
         * Fraction digits used by intToDouble for money amounts across all factory methods.
         * Because it lives in the companion, changing it affects every instance and every frame
         * built afterwards.
         */
        internal var digitAfterComa = 2
        /**
         * The decimal separator placed into clerk limits and preset values, and the one
         * addDigitAndComeIfNeed looks for. It is shared by all instances.
         */
        internal var separator = ','
    }

    //################ PRINT


    fun openRecipeFrame(): MasterFrame = MasterFrame().apply { commandDescriptor = "LOR" }

    fun receiptEnd() = MasterFrame().apply { commandDescriptor = "LCL" }

    /**
     * The counter kind's value is converted to a string before it is added to field 'C'.
     */
    fun amountCountersReadFrame(counter: AmountCountersKind): MasterFrame {
        return MasterFrame().apply {
            commandDescriptor = "SAR"
            addField('C', counter.value.toString())
        }
    }



    /**
     * Builds field 'I' from three parts: subfield 'A' (the kind, plus a percent or an amount, plus
     * an optional description), subfield 'B' (the normal or correction flag), and an optional
     * tax-rate subfield 'C'.
     */
    fun discountOrSurcharge(discountInf: DiscountSurchargeInfo): MasterFrame {
        return MasterFrame().apply {
            commandDescriptor = "LDS"
            val field = Field('A', FieldLevel.subField)
            field.insertSubField('A', discountInf.discountOrSurcharge.value.toString())
            // Percent values go into 'C' and amounts into 'B'. Exactly one of them is set, and
            // both are scaled by digitAfterComa.
            if(discountInf.type == AmountOrPercent.Percent)
                 field.insertSubField('C', intToDouble(discountInf.value, digitAfterComa))
            else field.insertSubField('B', intToDouble(discountInf.value, digitAfterComa))
            // An empty description is left out, not sent as an empty subfield.
            if (discountInf.description != "")  field.insertSubField('D', discountInf.description)


            val field2 = Field('B', FieldLevel.subField)
            // Normal is encoded as "1" and every other value as "0".
            if (discountInf.normalOrCorrection == NormalOrCorrection.Normal) field2.value = "1"
            else field2.value = "0"

            val field3 = Field('I')
            field3.insertSubField(field)
            field3.insertSubField(field2)
            // The tax rate is added only when its string form is non-empty. An empty form omits
            // 'C', so the device applies no explicit rate.
            if (discountInf.taxRate.toString() != "")
                field3.insertSubField('C',discountInf.taxRate.toString())
            addField(field3)
        }
    }


    /**
     * Builds field 'G' with the item's name, tax, quantity, price, value, the sale or correction
     * flag and the unit. Up to three description lines and an optional per-line discount or
     * surcharge are added as further 'G' subfields.
     */
    fun receiptLine(receiptItem: ReceiptItem, sellOrCorrection: NormalOrCorrection, discountOrSurchargeInfo: DiscountSurchargeInfo? = null): MasterFrame {
        return MasterFrame().apply {
            commandDescriptor = "LIT"
            val field = Field('G')

            field.insertSubField('A', receiptItem.name)
            field.insertSubField('B', receiptItem.taxRate.toString())

            // Quantity uses the item's own decimal-point count, not digitAfterComa. That count is
            // passed both to intToDouble and to insertSubField, so weighed and counted items can
            // differ in precision.
            field.insertSubField('C', intToDouble(receiptItem.quantity, receiptItem.quantityDecimalPoint), receiptItem.quantityDecimalPoint)
            field.insertSubField('D', intToDouble(receiptItem.price, digitAfterComa))
            field.insertSubField('E', intToDouble(receiptItem.value, digitAfterComa))
            field.insertSubField('F', sellOrCorrection.value)
            field.insertSubField('G', receiptItem.unit)
            // The field is added to the frame before the description and discount subfields. Those
            // later steps find it again through get('G').
            this += field

            // Subfield 'H' is created only when there is at least one description line. Lines go
            // into sub-subfields 'A', 'B' and 'C', and any line after the third is dropped.
            if (receiptItem.description.size > 0) {
                field.insertSubField('H', "")
                get('G').get('H').insertSubField(Field('A', receiptItem.description[0], FieldLevel.subSubField))
            }
            if (receiptItem.description.size > 1) {
                get('G').get('H').insertSubField(Field('B', receiptItem.description[1], FieldLevel.subSubField))
            }
            if (receiptItem.description.size > 2) {
                get('G').get('H').insertSubField(Field('C', receiptItem.description[2], FieldLevel.subSubField))
            }
            // A null info or a value of zero or less adds no 'I' subfield, so only positive
            // adjustments are sent.
            if (discountOrSurchargeInfo != null && discountOrSurchargeInfo.value > 0) {
                val surChargeOrdiscount = Field('I', FieldLevel.subField)
                surChargeOrdiscount.insertSubField('A', discountOrSurchargeInfo.discountOrSurcharge.value)
                when (discountOrSurchargeInfo.type) {
                    // Here the value is divided by 100 directly instead of being scaled by
                    // digitAfterComa, so 250 becomes 2.5 whatever the shared digit count is. Any
                    // other type adds neither 'B' nor 'C'.
                    AmountOrPercent.Amount  -> surChargeOrdiscount.insertSubField('B', discountOrSurchargeInfo.value.toDouble() /100)
                    AmountOrPercent.Percent -> surChargeOrdiscount.insertSubField('C', discountOrSurchargeInfo.value.toDouble() /100)
                    else -> {}
                }

                // As in discountOrSurcharge, an empty description is left out.
                if (discountOrSurchargeInfo.description != "") surChargeOrdiscount.insertSubField('D', discountOrSurchargeInfo.description)
                get('G').insertSubField(surChargeOrdiscount)
            }
        }
    }

    fun readStatus(groupNumber: Int): MasterFrame {
        return MasterFrame().apply {
            commandDescriptor = "YSR"
            // Group 0 omits 'R', so the request goes out with no group number. Any other value is
            // sent as given.
            if (groupNumber != 0) addField('R',groupNumber)
        }
    }

    fun readStatusOnline(groupNumber: Int): MasterFrame {
        return MasterFrame().apply {
            commandDescriptor = "ySR"
            // The same rule as readStatus: zero omits the group field. Only the case of the
            // descriptor differs.
            if (groupNumber != 0) addField('R', groupNumber)
        }
    }

    fun continuationPrinting() = MasterFrame().apply { commandDescriptor = "LCP" }
    fun printSubtotal() : MasterFrame = MasterFrame().apply { commandDescriptor = "LPS" }


    /**
     * The report kind's value goes in field 'E'.
     */
    fun periodicReportPrint(kind: PeriodicReportKind): MasterFrame {
        return MasterFrame().apply {
            commandDescriptor = "RPP"
            addField('E',kind.value)
        }
    }

    /**
     * Nests quantity, price, pack number and two flags under field 'H'. Quantity uses the item's
     * own precision, while price uses digitAfterComa.
     */
    fun packageItem(item: PackageItem): MasterFrame {
        return MasterFrame().apply {
            commandDescriptor = "LRP"
            addField('H')
            get('H').insertSubField('A', intToDouble(item.quantity, item.quantityDecimalPoint), item.quantityDecimalPoint)
            get('H').insertSubField('B', intToDouble(item.price, digitAfterComa))
            // A pack number of 0 or less leaves subfield 'C' out.
            if (item.packNumber > 0) get('H').insertSubField('C', item.packNumber)
            get('H').insertSubField('D', item.saleOrReturn.value)
            get('H').insertSubField('E', item.sellOrCorrection.value)
        }
    }


    /**
     * Adds a top-level field named by type.toChar(). Only for the Line type with a non-null line
     * does it fill that field through get('N'), so the Line type's character must be 'N' for these
     * lookups to find the field.
     */
    fun nonFiscalPrint(type: NonFiscalPrintType, line: PrinterLine? = null) : MasterFrame {
        return MasterFrame().apply {
            commandDescriptor = "RNP"
            addField(type.toChar())
            if (type == NonFiscalPrintType.Line && line != null) {
                val field = Field('A', FieldLevel.subField)
                // The first text is keyed by its calligraphy character inside subfield 'A', so the
                // calligraphy choice becomes the key rather than a value.
                field.insertSubField(line.firstCalligraphy.toChar(), line.firstText)
                get('N').insertSubField(field)
                get('N').insertSubField('D', line.generator.value)
                // With a second text, a 'B' subfield holds it under its own calligraphy key and no
                // justification is sent. Without one, justification goes in 'C'. The two never
                // appear together.
                if (line.secondText.isNotEmpty()) {
                    get('N').insertSubField('B')
                    get('N').get('B').insertSubField(line.secondCalligraphy.toChar(), line.secondText)
                } else get('N').insertSubField('C', line.justification.value)
            }
        }
    }

    fun readTotalizers(): MasterFrame = MasterFrame().apply { commandDescriptor = "STR" }


    /**
     * The fiscal print kind's value is sent in field 'A'.
     */
    fun canOpenFiscalPrint(fiscalPrints: FiscalPrints) = MasterFrame().apply {
        commandDescriptor = "LPC"
        addField('A', fiscalPrints.value)
    }

    /**
     * Sends all seven tax rates A to G in a single 'A' field. Each pair is written by
     * insertSubfieldTosetValueFrame under its symbol's character, in fixed A to G order.
     */
    fun setVat(A: Pair<TaxRateValueKind, Double>, B: Pair<TaxRateValueKind, Double>,
               C: Pair<TaxRateValueKind, Double>, D: Pair<TaxRateValueKind, Double>,
               E: Pair<TaxRateValueKind, Double>, F: Pair<TaxRateValueKind, Double>,
               G: Pair<TaxRateValueKind, Double>): MasterFrame {
        return MasterFrame().apply {
            commandDescriptor = "FTW"
            addField('A')
            insertSubfieldTosetValueFrame(this, A, TaxRateSymbol.A)
            insertSubfieldTosetValueFrame(this, B, TaxRateSymbol.B)
            insertSubfieldTosetValueFrame(this, C, TaxRateSymbol.C)
            insertSubfieldTosetValueFrame(this, D, TaxRateSymbol.D)
            insertSubfieldTosetValueFrame(this, E, TaxRateSymbol.E)
            insertSubfieldTosetValueFrame(this, F, TaxRateSymbol.F)
            insertSubfieldTosetValueFrame(this, G, TaxRateSymbol.G)
        }
    }

    /**
     * A Defined rate is sent as its Double. Any other kind sends that kind's string and ignores
     * the Double, so the number in a non-Defined pair is never used.
     */
    private fun insertSubfieldTosetValueFrame(frame: MasterFrame, taxRate: Pair<TaxRateValueKind, Double>, taxRateSymbol: TaxRateSymbol) {
        // This relies on the caller having added field 'A' to the frame first, as setVat does.
        if (taxRate.first == TaxRateValueKind.Defined) frame.get('A').insertSubField(taxRateSymbol.toChar(), taxRate.second)
        else frame.get('A').insertSubField(taxRateSymbol.toChar(), taxRate.first.string)
    }

    /**
     * The payment amount is scaled with the shared digitAfterComa. The conversion rate has its own
     * digit count, 6 by default, so it keeps more precision than money amounts.
     */
    fun additionalCurrencyPayment(foreignPaymentNumber: Int, foreignPaymentName: String, foreignPaymentValue: Int, currencyConversionRate: Int, digitsAfterDecimalSeparatorInCurrencyRate: Int = 6
    ): MasterFrame {
        return MasterFrame().apply {
            commandDescriptor = "LFP"
            val field = Field('L')
            field.insertSubField('A', foreignPaymentNumber)
            field.insertSubField('B', foreignPaymentName)
            field.insertSubField('C', intToDouble(foreignPaymentValue, digitAfterComa))
            field.insertSubField('E', intToDouble(currencyConversionRate, digitsAfterDecimalSeparatorInCurrencyRate))
            this.addField(field)
        }
    }

    /**
     * The article name is sent in field 'E' for the device to check.
     */
    fun checkIfArticleCanBySell(name: String): MasterFrame  = MasterFrame().apply {
        commandDescriptor = "LAC"
        addField('E',name)
    }

    fun articleBaseReport(type: ArticleDataBasePrints, name: String? = null) = MasterFrame().apply {
        commandDescriptor = "RRA"
        // The Line report needs a name. A null name with this type throws NullPointerException at
        // the !!. Other report types ignore name and send an empty field.
        if(type == ArticleDataBasePrints.Line) addField(type.toChar(), name!!)
        else addField(type.toChar())
    }

    /**
     * Nests the payment number, name and amount under field 'K'. The amount is scaled with
     * digitAfterComa.
     */
    fun fillPayment(basePaymentNumber: Int, basePaymentName: String, basePaymentValue: Int): MasterFrame  {
        return MasterFrame().apply {
            commandDescriptor = "LBP"
            addField('K')
            get('K').insertSubField('A', basePaymentNumber)
            get('K').insertSubField('B', basePaymentName)
            get('K').insertSubField('C', intToDouble(basePaymentValue, digitAfterComa))
        }
    }

    /**
     * The invoice number is nested as subfield 'A' of field 'D'.
     */
    fun openInvoice(invoiceNumber: String) : MasterFrame  {
        return MasterFrame().apply {
            commandDescriptor = "LOI"
            addField('D')
            get('D').insertSubField('A', invoiceNumber)
        }
    }



/**
 * Builds field 'P' with two party blocks, 'A' for the drawer and 'B' for the purchaser. Each block
 * holds up to seven info lines in subfields 'A' to 'G' and the party name in 'H'.
 */
fun additionalInfoToInvoice(drawerName: String, drawerInfo: Array<String>, purchaserName: String, purchaserInfo: Array<String>): MasterFrame {
        // Arrays longer than seven are rejected with CydavanDrException code 2 before any frame is
        // built. Shorter arrays fill only the leading letters.
        if (drawerInfo.size > 7) throw CydavanDrException(2, "drawerInfo max size is 7, currency: ${drawerInfo.size}")
        if (purchaserInfo.size > 7) throw CydavanDrException(2, "purchaserInfo max size is 7, currency: ${purchaserInfo.size}")

        return MasterFrame().apply {
            addField('P')
            get('P').insertSubField('A')
            commandDescriptor = "LTD"
            //drawer

            if (drawerInfo.size > 0) get('P').get('A').insertSubField('A', drawerInfo[0])
            // Info lines are positional: index 0 goes to 'A' and index 6 to 'G'. An empty array
            // still produces the block, holding only the name in 'H'.
            if (drawerInfo.size > 1) get('P').get('A').insertSubField('B', drawerInfo[1])
            if (drawerInfo.size > 2) get('P').get('A').insertSubField('C', drawerInfo[2])
            if (drawerInfo.size > 3) get('P').get('A').insertSubField('D', drawerInfo[3])
            if (drawerInfo.size > 4) get('P').get('A').insertSubField('E', drawerInfo[4])
            if (drawerInfo.size > 5) get('P').get('A').insertSubField('F', drawerInfo[5])
            if (drawerInfo.size > 6) get('P').get('A').insertSubField('G', drawerInfo[6])
            get('P').get('A').insertSubField('H', drawerName)

            //purchaser
            get('P').insertSubField('B')
            // Purchaser lines follow the same positional mapping as the drawer lines, under block
            // 'B'.
            if (purchaserInfo.size > 0) get('P').get('B').insertSubField('A', purchaserInfo[0])
            if (purchaserInfo.size > 1) get('P').get('B').insertSubField('B', purchaserInfo[1])
            if (purchaserInfo.size > 2) get('P').get('B').insertSubField('C', purchaserInfo[2])
            if (purchaserInfo.size > 3) get('P').get('B').insertSubField('D', purchaserInfo[3])
            if (purchaserInfo.size > 4) get('P').get('B').insertSubField('E', purchaserInfo[4])
            if (purchaserInfo.size > 5) get('P').get('B').insertSubField('F', purchaserInfo[5])
            if (purchaserInfo.size > 6) get('P').get('B').insertSubField('G', purchaserInfo[6])
            get('P').get('B').insertSubField('H', purchaserName)
        }
    }


    //################ ARTICLES
    fun saleQuantityConters(quantityCounterKind: QuantityCounterKind): MasterFrame {
        // The counter kind's value is sent in field 'A'.
        return MasterFrame().apply {
            commandDescriptor = "SQR"
            addField('A', quantityCounterKind.value)
        }
    }

    /**
     * init is sent as the boolean in field 'W'.
     */
    fun readAddirionalBarcodeFrame(init: Boolean): MasterFrame {
        return MasterFrame().apply {
            commandDescriptor = "ABR"
            addField('W', init)
        }
    }

    fun readArticleInformation(): MasterFrame = MasterFrame().apply { commandDescriptor = "AIR" }

    /**
     * The PLU number goes in field 'A' as an integer.
     */
    fun readArticleFrame(plu: Int): MasterFrame {
        return MasterFrame().apply {
            commandDescriptor = "ADR"
            addField('A', plu)
        }

    }

    /**
     * Nests the PLU in 'A' and the extra barcode in 'B' under field 'V'.
     */
    fun writeAdditionalBarcodeFrame(plu: Int, code: String): MasterFrame  {
        return MasterFrame().apply {
            commandDescriptor = "ABW"
            addField('V')
            get('V').insertSubField('A', plu)
            get('V').insertSubField('B', code)
        }
    }

    /**
     * Number, name and tax rate in 'A', 'B' and 'C' are always sent. Fields 'D' to 'P' are added
     * only for article properties that are non-null, so a null property leaves that field out.
     */
    fun writeArticleFrame(article: Article): MasterFrame  {
        return MasterFrame().apply {
            commandDescriptor = "ADW"
            addField('A', article.pluNumber)
            addField('B', article.name)
            addField('C', article.taxRate.value)

            if (article.groupNumber != null) addField('D', article.groupNumber!!)
            if (article.quantityPrecision != null) addField('E', article.quantityPrecision!!)
            if (article.unitNumber != null) addField('F', article.unitNumber!!)
            if (article.saleBlock != null) addField('G', article.saleBlock!!)
            if (article.barkode != null) addField('H', article.barkode!!)
            // Price is the only optional field that is converted, using intToDouble with
            // digitAfterComa. The others are passed through as they are.
            if (article.price != null) addField('I', intToDouble(article.price!!, digitAfterComa))
            if (article.isPack != null) addField('J', article.isPack!!)
            if (article.discountSurchargeBlock != null) addField('K', article.discountSurchargeBlock!!)
            if (article.allowFreePrice != null) addField('L', article.allowFreePrice!!)
            if (article.onHandyList != null) addField('M', article.onHandyList!!)
            if (article.scaleNumber != null) addField('N', article.scaleNumber!!)
            if (article.lastSaleDataTime != null) addField('O', article.lastSaleDataTime!!)
            if (article.linkPlu != null) addField('P', article.linkPlu!!)
        }
    }

    fun deleteAditionalBarcodeFrame(): MasterFrame = MasterFrame().apply{
        commandDescriptor = "ABD"
    }

    /**
     * Deletes by PLU number in field 'A'.
     */
    fun deleteArticleFrame(plu: Int): MasterFrame = MasterFrame().apply {
        commandDescriptor = "ADD"
        addField('A', plu)
    }


    //################ DATA BASE
    fun readSaleCountersFrame(): MasterFrame = MasterFrame().apply { commandDescriptor = "SCR" }

    fun readReturnCountersFrame(): MasterFrame = MasterFrame().apply { commandDescriptor = "SRR" }

    /**
     * The empty 'H' field is the only parameter of this command.
     */
    fun delateCountersFrame(): MasterFrame = MasterFrame().apply {
        commandDescriptor = "SCD"
        addField('H')
    }

    /**
     * The buffer number goes in 'L', with the current name in 'M' and the new name in 'N'.
     */
    fun writeReceiptItemBufferName(number: Int, currName: String, newName: String): MasterFrame = MasterFrame().apply {
            commandDescriptor = "SNW"
            addField('L', number)
            addField('M', currName)
            addField('N', newName)
    }


    fun readReceiptItemBufferName(number: Int): MasterFrame = MasterFrame().apply {
        commandDescriptor = "SNR"
        addField('L', number)
    }

    /**
     * isInit is sent as a boolean in 'A' and the buffer number in 'L'.
     */
    fun readReceiptItemsBuffer(isInit: Boolean, bufferNumber: Int): MasterFrame = MasterFrame().apply {
        commandDescriptor = "SLR"
        addField('A', isInit)
        addField('L', bufferNumber)
    }

    fun readInvoiceCounter(): MasterFrame = MasterFrame().apply { commandDescriptor = "ICR" }

    /**
     * All four clerk fields are always sent. None of them is optional in this frame.
     */
    fun writeClerkDataFrame(clerkData: ClerkData): MasterFrame = MasterFrame().apply {
        commandDescriptor = "CDW"
        addField('A', clerkData.number)
        addField('B', clerkData.name)
        addField('C', clerkData.password)
        addField('D', clerkData.kindNumber)
    }

    fun readClerkDataFrame(number: Int): MasterFrame = MasterFrame().apply {
        commandDescriptor = "CDR"
        addField('A', number)
    }

    fun deleteClerkData(number: Int): MasterFrame = MasterFrame().apply {
        commandDescriptor = "CDD"
        addField('A', number)
    }

    /**
     * The clerk kind number goes in field 'D', the same letter writeClerkKind uses for it.
     */
    fun readClerkKind(number: Int): MasterFrame = MasterFrame().apply {
        commandDescriptor = "CKR"
        addField('D', number)
    }

    /**
     * Writes a clerk kind: the number and name, optional permissions, two fixed sets of five
     * report flags, the discount and surcharge limits, and up to four preset tables of nine
     * entries each.
     */
    fun writeClerkKind(clerkKind: ClerkKind): MasterFrame = MasterFrame().apply {
        commandDescriptor = "CKW"
        addField('D', clerkKind.number)
        addField('F', clerkKind.name)
        // Field 'G' appears only when permissions is non-null. Each pair writes a boolean under
        // the permission's stxNum key, and an empty list gives an empty 'G' field.
        if (clerkKind.permisions != null) {
            addField('G')
            clerkKind.permisions?.forEach {
                get('G').insertSubField(it.first.stxNum ,it.second)
            }
        }
        // The five report flags use the consecutive characters from space to '$' as keys. 'H' and
        // 'I' share these keys but carry different report sets.
        addField('H')
        get('H').insertSubField(' ', clerkKind.notClearReportSet.financial)
        get('H').insertSubField('!', clerkKind.notClearReportSet.detailSale)
        get('H').insertSubField('"', clerkKind.notClearReportSet.saleByDepartment )
        get('H').insertSubField('#', clerkKind.notClearReportSet.returnPackage )
        get('H').insertSubField('$', clerkKind.notClearReportSet.currentClerkState )
        addField('I')
        get('I').insertSubField(' ', clerkKind.clearReportSet.dailyReport)
        get('I').insertSubField('!', clerkKind.clearReportSet.detailedSale)
        get('I').insertSubField('"', clerkKind.clearReportSet.saleByDepartment)
        get('I').insertSubField('#', clerkKind.clearReportSet.returnPackage)
        get('I').insertSubField('$', clerkKind.clearReportSet.endOfCurrencyShift)
        // A '.' is turned into the shared separator, so "10.5" becomes "10,5" when the separator
        // is ','. The result is not padded with addDigitAndComeIfNeed.
        addField('J', clerkKind.maxDiscount.replace('.', separator))
        addField('K', clerkKind.maxSurcharge.replace('.', separator))
        // Percent discount presets are sent only when the list is non-null and non-empty. The
        // other three tables below are sent whenever their list is non-null, even if it is empty.
        clerkKind.definedPercentDiscount?.let {
            if (it.isNotEmpty()) {
                    addField('L')
                    var i = 0
                    // Values are keyed 'A', 'B', … by their index. With ["5", "7,5"], 'A' gets
                    // "5,0", 'B' gets "7,5", and 'C' to 'I' are padded with "0,0".
                    it.forEach { value ->
                        get('L').insertSubField((i+65).toChar(), addDigitAndComeIfNeed(value, 1))
                        i++
                    }
                    // Padding stops once nine entries exist. A list longer than nine goes on past
                    // 'I' with no padding.
                    while (i < 9) {
                        get('L').insertSubField((i+65).toChar(), "0${separator}0")
                        i++
                    }

            }
        }

        // A non-null empty list still adds 'M', with all nine entries set to "0,0".
        clerkKind.definedValueDiscount?.let {
            addField('M')
            var i = 0
            it.forEach {value->
                get('M').insertSubField((i+65).toChar(), addDigitAndComeIfNeed(value, 1))
                i++
            }

            while (i < 9) {
                get('M').insertSubField((i+65).toChar(), "0${separator}0")
                i++
            }
        }

        // Surcharge percent presets follow the same nine-entry, zero-padded layout in field 'N'.
        clerkKind.definedPercentSurcharge?.let {
            addField('N')
            var i = 0
            it.forEach { value ->
                get('N').insertSubField((i+65).toChar(), addDigitAndComeIfNeed(value, 1))
                i++
            }
            while (i < 9) {
                get('N').insertSubField((i+65).toChar(), "0${separator}0")
                i++
            }
        }

        // Value surcharge presets fill field 'O'. The call relies on the default digit count of
        // addDigitAndComeIfNeed, which has no effect on the result.
        clerkKind.definedValueSurcharge?.let {
            addField('O')
            var i = 0
            it .forEach { value ->
                get('O').insertSubField((i+65).toChar(), addDigitAndComeIfNeed(value))
                i++
            }

            while (i < 9) {
                get('O').insertSubField((i+65).toChar(), "0${separator}0")
                i++
            }
        }
    }

    fun readCardDiscount(number: Int) : MasterFrame = MasterFrame().apply {
        commandDescriptor = "CCR"
        addField('A', number)
    }

    /**
     * Sends the card definition fields, then a discount table in 'H' with lowercase keys from 'a'
     * onward, padded with "0" up to ten entries.
     */
    fun writeCardDiscount(card: DiscountCardData) : MasterFrame = MasterFrame().apply {
        commandDescriptor = "CCW"
        addField('A', card.number)
        addField('B', card.definitionIndex)
        addField('C', card.definition)
        addField('D', card.dateIndex)
        addField('E', card.dateLength)
        addField('F', card.EANCheckSumEnable)
        addField('H')
        // The index i maps 0 to 'a', so a three-entry table fills 'a' to 'c' and pads 'd' to 'j'
        // with "0". More than ten entries carry on past 'j' with no padding.
        var i = 0
        card.discountTableArray.forEach {
            get('H').insertSubField((i+97).toChar() ,it)
            i++
        }

        while (i < 10) {
            get('H').insertSubField((i+97).toChar() ,"0")
            i++
        }
    }

    /**
     * The unit number goes in 'G' and its name in 'H'.
     */
    fun writeUnitName(number: Int, name: String)    = MasterFrame().apply {
        commandDescriptor = "YUW"
        addField('G', number)
        addField('H', name)
    }

    fun readUnitName(number: Int): MasterFrame {
        return MasterFrame().apply {
            commandDescriptor = "YUR"
            addField('G', number)
        }
    }

    /**
     * Number and name are always sent. Each of the four limits and flags is added only when it is
     * non-null.
     */
    fun writeDepartment(department: DepartmentData) : MasterFrame = MasterFrame().apply {
        commandDescriptor = "YDW"
        addField('I', department.number)
        addField('J', department.name)
        if (department.maxDiscount != null) addField('c', department.maxDiscount!!)
        if (department.maxSurcharge != null) addField('d', department.maxSurcharge!!)
        if (department.isDiscountSurchargeBlock != null) addField('t', department.isDiscountSurchargeBlock!!)
        if (department.isOrderPrinter != null) addField('u', department.isOrderPrinter!!)
    }

    fun readDepartment(number: Int) : MasterFrame = MasterFrame().apply {
        commandDescriptor = "YDR"
        addField('I', number)
    }

    fun readBarcodePrefixes() : MasterFrame = MasterFrame().apply {
        commandDescriptor = "YRR"
    }

    /**
     * Writes two parallel lists, 'K' from quality and 'L' from value. Each is keyed from 'A' and
     * padded with empty strings up to five entries ('A' to 'E').
     */
    fun writeBarcodePrefixes(prefixy: BarcodePrefixes) : MasterFrame = MasterFrame().apply {
        commandDescriptor = "YRW"
        addField('K')
        addField('L')
        prefixy.quality.forEachIndexed { index, s ->
            get('K').insertSubField((index + 65).toChar() , s)
        }
        // The count of entries already written decides where padding starts. Two quality entries
        // mean 'C' to 'E' are sent empty.
        var iterator = prefixy.quality.size

        while (iterator < 5) {
            get('K').insertSubField((iterator + 65).toChar() , "")
            iterator++
        }

        prefixy.value.forEachIndexed { index, s ->
            get('L').insertSubField((index + 65).toChar() , s)
        }

        // The counter is reset for the second list, so each list is padded on its own.
        iterator = prefixy.value.size
        while (iterator < 5) {
            get('L').insertSubField((iterator + 65).toChar() , "")
            iterator++
        }
    }

    fun readPayment(number: Int) : MasterFrame = MasterFrame().apply {
        commandDescriptor = "YPR"
        addField('M', number)
    }

    /**
     * Number and name are always sent. Kind, over-receipt flag, terminal, external device and date
     * flag are each added only when non-null.
     */
    fun writePayment(payment: PaymentMethod) : MasterFrame = MasterFrame().apply {
        commandDescriptor = "YPW"
        addField('M', payment.number)
        addField('N', payment.name)
        // The payment kind is sent through its value, not as the enum itself.
        if (payment.paymentKind != null) addField('X', payment.paymentKind!!.value)
        if (payment.isOverReceipt != null) addField('r', payment.isOverReceipt!!)
        if (payment.terminalNumber != null) addField('s', payment.terminalNumber!!)
        if (payment.externalDeviceNumber != null) addField('t', payment.externalDeviceNumber!!)
        if (payment.hasPaymentdate != null) addField('u', payment.hasPaymentdate!!)
    }

    /**
     * Number, name and conversion rate are always sent. The payment name in 'N' is optional.
     */
    fun writeCurrency(currency: Currency) : MasterFrame = MasterFrame().apply {
        commandDescriptor = "YCW"
        addField('O', currency.number)
        addField('P', currency.name)
        addField('Q', currency.conversionRate)
        if (currency.paymentName != null) addField('N', currency.paymentName!!)
    }

    fun readCurrency(number: Int) : MasterFrame = MasterFrame().apply {
        commandDescriptor = "YCR"
        addField('O', number)
    }

    /**
     * Sends the key as a raw string. The online variant below takes a KeyCode and sends its value
     * instead.
     */
    fun writeKey(number: String) : MasterFrame = MasterFrame().apply {
        commandDescriptor = "YKW"
        addField('V', number)
    }

    fun writeKeyOnline(number: KeyCode) : MasterFrame = MasterFrame().apply {
        commandDescriptor = "yKW"
        addField('V', number.value)
    }

    /**
     * The key is sent in 'V' as an integer.
     */
    fun readKey(key: Int): MasterFrame = MasterFrame().apply {
        commandDescriptor = "YKR"
        addField('V', key)
    }


    fun writeSaleSetting(): MasterFrame = MasterFrame().apply {
        commandDescriptor = "YAW"
    }

    fun readSaleSetting(): MasterFrame = MasterFrame().apply {
        commandDescriptor = "YAR"
    }

    fun writeNotesShortCut() = MasterFrame().apply {
        commandDescriptor = "YJW"
    }

    fun readNotesShortcut() = MasterFrame().apply {
        commandDescriptor = "YJR"
    }

    fun deleteNotesShortcut() = MasterFrame().apply {
        commandDescriptor = "YJD"
    }

    /**
     * Every device property is sent. The enum properties go through their value, and the others
     * are passed through as they are.
     */
    fun writeExternalDevice(device: ExternalDevice) = MasterFrame().apply {
        commandDescriptor = "YQW"
        addField('j', device.name)
        addField('k', device.type.value)
        addField('l', device.baudRate)
        addField('m', device.dataBits.value)
        addField('n', device.parity.value)
        addField('o', device.stopBits.value)
        addField('p', device.scaleNuber)
        addField('q', device.scaleProtocol.value)
        addField('r', device.uniquNumber)
    }

    /**
     * A null name sends an empty 'j' field in place of a name.
     */
    fun readExternalDevice(name: String?) = MasterFrame().apply {
        commandDescriptor = "YQR"
        if (name != null) addField('j',name)
        else addField('j')
    }

    fun deleteExternalDevice(name: String) = MasterFrame().apply {
        commandDescriptor = "YQD"
        addField('j',name)
    }

    /**
     * The network fields 'A' to 'G' are always sent. The password in 'H' is added only when
     * non-null.
     */
    fun writeWiFiData(data: WiFiData) = MasterFrame().apply {
        commandDescriptor = "YWW"
        addField('A', data.ssid)
        addField('B', data.dhcpActive)
        addField('C', data.ipAddres)
        addField('D', data.ipMask)
        addField('E', data.ipGateway)
        addField('F', data.ipDns)
        addField('G', data.additionalDns)
        if (data.password != null) addField('H', data.password!!)
    }

    /**
     * As with readExternalDevice, a null name sends an empty 'A' field.
     */
    fun readWiFiData(prevName: String?) = MasterFrame().apply {
        commandDescriptor = "YWR"
        if (prevName != null) addField('A',prevName)
        else addField('A')
    }

    /**
     * Each pair is keyed by the setting's descriptor inside field 'A'. An empty array sends an
     * empty 'A' field.
     */
    fun writeTimeServiceBitSetting(settings: Array<Pair<TimeServiceBitSetting,Boolean>>) = MasterFrame().apply {
        commandDescriptor = "TSW"
        addField('A')
        settings.forEach {
            get('A').insertSubField(it.first.descriptor,it.second)
        }
    }

    fun  readTimeServiceBitSetting() = MasterFrame().apply {
        commandDescriptor = "TSR"
        addField('A')
    }

    /**
     * Shares the TSW descriptor with the bit-setting writer. The 'B' field, not 'A', tells the two
     * requests apart.
     */
    fun  writeTimeServiceSetting(settings: Array<Pair<TimeServiceSetting,String>>) = MasterFrame().apply {
        commandDescriptor = "TSW"
        addField('B')
        settings.forEach {
            get('B').insertSubField(it.first.descriptor,it.second)
        }
    }

    /**
     * The empty 'B' field picks which group to read, matching 'B' in writeTimeServiceSetting.
     */
    fun readTimeServiceSetting() = MasterFrame().apply {
        commandDescriptor = "TSR"
        addField('B')
    }

    fun deleteTimeServicesSettings() = MasterFrame().apply {
        commandDescriptor = "TSD"
    }

    /**
     * The pricing number goes in 'C'. The empty 'A' field selects the bit-setting group.
     */
    fun readTimeServicePricingBitSetting(pricingNumber: Int) = MasterFrame().apply {
        commandDescriptor = "TPR"
        addField('C', pricingNumber)
        addField('A')
    }

    /**
     * Shares TPW with writeTimeServicePricingSetting. Field 'A' marks the bit-setting group and
     * 'C' names the pricing.
     */
    fun writeTimeServicePricingBitSetting(settings: Array<Pair<TimeServicePricingBitSetting,Boolean>>, pricingNumber: Int) = MasterFrame().apply {
        commandDescriptor = "TPW"
        addField('A')
        addField('C', pricingNumber)
        settings.forEach {
            get('A').insertSubField(it.first.descriptor, it.second)
        }
    }

    /**
     * Field 'B' marks the string-setting group. Pairs are keyed by their descriptor, as in the bit
     * variant.
     */
    fun writeTimeServicePricingSetting(settings: Array<Pair<TimeServicePricingSettings,String>>, pricingNumber: Int) = MasterFrame().apply {
        commandDescriptor = "TPW"
        addField('B')
        addField('C', pricingNumber)
        settings.forEach {
            get('B').insertSubField(it.first.descriptor, it.second)
        }
    }

    /**
     * 'C' is added before the descriptor is set, unlike in the other methods. 'B' then selects the
     * string-setting group.
     */
    fun readTimeServicePricingSetting(pricingNumber: Int) = MasterFrame().apply {
        addField('C', pricingNumber)
        commandDescriptor = "TPR"
        addField('B')
    }

    fun deleteTimeServicesPricing(pricingNumber: Int) = MasterFrame().apply {
        commandDescriptor = "TPD"
        addField('C', pricingNumber)
    }

    /**
     * A period is addressed by its pricing number in 'C' and its period number in 'D'. The read
     * and delete commands below use the same two fields.
     */
    fun writeTimeServicesPeriodSetting(pricingNumber: Int, periodNumber: Int) = MasterFrame().apply {
        commandDescriptor = "TEW"
        addField('C', pricingNumber)
        addField('D', periodNumber)
    }

    fun readTimeServicesPeriodSetting(pricingNumber: Int, periodNumber: Int) = MasterFrame().apply {
        commandDescriptor = "TER"
        addField('C', pricingNumber)
        addField('D', periodNumber)
    }

    fun deleteTimeServicesPeriod(pricingNumber: Int, periodNumber: Int) = MasterFrame().apply {
        commandDescriptor = "TED"
        addField('C', pricingNumber)
        addField('D', periodNumber)
    }

    fun writeSystemSettings(): MasterFrame = MasterFrame().apply {
        commandDescriptor = "YYW"
    }

    //################ FILES

    fun openFile(path: String, sId: Int): MasterFrame = MasterFrame().apply {
        // The session id goes in 'A' and the path in 'C'. Field 'D' is always sent with the fixed
        // text "03".
        commandDescriptor = "fOP"
        addField('A', sId)
        addField('C', path)
        addField('D', "03")
    }

    /**
     * Only the session id in 'A' is sent. mountFile uses the same layout with its own descriptor.
     */
    fun unmountFile(sId: Int): MasterFrame = MasterFrame().apply {
        commandDescriptor = "fUM"
        addField('A', sId)
    }

    fun mountFile(sId: Int): MasterFrame = MasterFrame().apply {
        commandDescriptor = "fMO"
        addField('A', sId)
    }

    /**
     * The file is named by its id in 'E' within session 'A'.
     */
    fun closeFile(id: String, sId: Int): MasterFrame = MasterFrame().apply {
        commandDescriptor = "fCL"
        addField('A', sId)
        addField('E', id)
    }

    /**
     * Reads up to length units from the open file given by id in 'E', within session 'A'. The
     * length goes in 'F'.
     */
    fun readFile(id: String, sId: Int, length: Int): MasterFrame = MasterFrame().apply {
        commandDescriptor = "fRE"
        addField('E', id)
        addField('A', sId)
        addField('F', length)
    }

}
