/*
 * Prints a sales document on a paired Bluetooth printer by filling in a plain-text template.
 * Drukuj opens an RFCOMM socket. DajWydruk then reads the template chosen by page format and
 * document code and replaces each ##...## marker through Podmien, PodmienPozycja or
 * PodmienStawkaVat. It repeats the item and VAT-rate sections once per entry and passes every
 * finished line to BluetoothWyslij, which encodes it by a stored setting and writes it to the
 * socket. DajWydruk sets the payer, recipient, delivery location and totals before any marker is
 * replaced, because the replacement methods read those fields. Read and write errors wait in
 * bladWydruku until Drukuj rethrows them, and a finally block closes the socket.
 */
package com.dalrabex.handlowiec;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.ParcelUuid;
import android.util.Log;

import com.dalrabex.handlowiec.cechy.TabelaCechy;
import com.dalrabex.handlowiec.cechy.WartoscCechy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class DrukDokument {

    /**
     * When true, Drukuj and BluetoothWyslij do nothing, so no Bluetooth work happens; DajWydruk
     * can still be called directly to build the text.
     */
    private static boolean testy = false;

    //region Fields
    Dokument Dok;
    /**
     * Supplies the printer control strings (font, pitch, form feed, line feed) that Podmien and
     * DajWydruk put into the output.
     */
    DrukKody KS;

    private BluetoothAdapter mBluetoothAdapter = null;
    private Set<BluetoothDevice> pairedDevices;
    /**
     * Opened by BluetoothPolacz and written to by BluetoothWyslij; stays null if no connection was
     * made, and each user checks for that.
     */
    private BluetoothSocket bs;
    // blad odczytu szablonu lub zapisu na drukarke podczas ostatniego wydruku
    private IOException bladWydruku = null;
    /**
     * Taken from the shared MainActivity connection when the object is built; used for company
     * data, printing settings and feature lookups.
     */
    private BazaDanych DB = MainActivity.dbPolaczenie;

    // odbiorca dokumentu
    private Klient nabywca;

    /**
     * Set to null by DajWydruk when it is the same client as the payer, which hides the recipient
     * section and leaves ODB... markers unreplaced.
     */
    private Klient odbiorca;

    // adres dostawy
    private KontrahLokalizacja lokalizacja;

    /**
     * Filled by DajWydruk from the document type; only the DOKNAZWA marker reads it.
     */
    private ParametryDok parametryDok = new ParametryDok();

    // wartosci dokumentu
    private double dokument_wartosc_brutto = 0;
    /**
     * These totals come from the document's VAT-rate list in DajWydruk and feed the KNETTO, KVATU,
     * KWOTA and payment markers.
     */
    private double dokument_wartosc_netto = 0;
    private double dokument_wartosc_vat = 0;

    // czy format A4
    private boolean formatA4 = true;

    /**
     * An empty name means any bonded device may be used; otherwise only a device with exactly this
     * name.
     */
    private String drukarkaNazwa = "";

    //endregion

    //region Methods

    // konstruktor
    public DrukDokument(Dokument NDok, DrukKody SD, boolean FormatA4) {
        // Only stores the inputs and reads the printer name; the connection and the template are
        // handled later, in Drukuj.
        Dok = NDok;
        KS = SD;
        formatA4 = FormatA4;

        // A null result becomes an empty string, so BluetoothPolacz can call length() on it
        // without a check.
        drukarkaNazwa = MainActivity.dbPolaczenie.Parametry_Get("drukarka_nazwa", "");
        if (drukarkaNazwa == null) drukarkaNazwa = "";
    }

    // rozpocznij wydruk dokumentu
    public void Drukuj(Context context) throws IOException {
        // With testy set, the method returns at once without error and prints nothing.
        if(!testy) {
            Log.i("DrukDokument", "Drukuj start");
            try {
                // BluetoothPolacz returns false only when there is no adapter or Bluetooth is off;
                // its other failures throw instead.
                if (BluetoothPolacz()) {
                    // wygeneruj dokument
                    bladWydruku = null;
                    // Reset just before the pass so that an error left over from an earlier print
                    // is not reported again.
                    DajWydruk(context);
                    // DajWydruk does not throw on I/O problems; it records the first one, and this
                    // line turns it into the caller's exception after all lines have been tried.
                    if (bladWydruku != null) throw bladWydruku;
                }
                else {
                    Log.i("DrukDokument", "Nie połączono z drukarką");
                    throw new IOException("Nie połączono z drukarką.");
                }
            } finally {
                // zamknij polaczenie
                BluetoothZamknij();
            }
        }
    }

    /**
     * Picks a bonded device and connects to it. Returns true on success, false when Bluetooth is
     * missing or disabled, and throws IOException when no device matches or the connect fails.
     */
    private boolean BluetoothPolacz() throws IOException {
        Log.i("DrukDokument", "BluetoothPolacz");

        // pobierz adapter
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            return false;
        }
        // czy bluetooth jest wlaczony?
        if(!mBluetoothAdapter.isEnabled()) {
            return false;
        }
        // poszukaj urzadzenia do polaczenia
        pairedDevices = mBluetoothAdapter.getBondedDevices();
        BluetoothDevice mDrukarka = null;
        // The loop does not stop at the first hit. The last matching device wins, e.g. with two
        // bonded printers and no name filter, the second one returned by the set is used.
        for (BluetoothDevice device : pairedDevices) {
            // czy filtrowac drukarke wedlug nazwy
            if(drukarkaNazwa.length() > 0) {
                // porownaj nazwa
                String nzw = device.getName();
                if(nzw.equals(drukarkaNazwa) == false) {
                    continue; // nazwa nie pasuje - sprawdz kolejna drukarka
                }
                Log.i("DrukDokument","BluetoothPolacz mam urządzenie");
            }

            // mam urzadzenie
            mDrukarka = device; // moze byc kilka zparowanych drukarek - ale bierzemy ostatnia

        }
        // The message says whether a named printer was missing or no bonded device was found at
        // all.
        if (mDrukarka == null) {
            if(drukarkaNazwa.length() > 0) throw new IOException("Nie znaleziono drukarki: " + drukarkaNazwa);
            throw new IOException("Nie żadnej znaleziono drukarki");
        }
        // polacz sie
        try {
            // The device's first advertised service UUID is tried first. The fixed serial-port
            // UUID is the fallback when the device lists none.
            Log.i("DrukDokument","BluetoothPolacz 1");
            // wyciągnij uuid
            ParcelUuid[] uuids = mDrukarka.getUuids();

            // domyslne uuid portu szeregowego
            UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

            // wybierz ID drukarki

            if(uuids != null && uuids.length > 0) {
                // uzyj pierwszego uuid
                bs = mDrukarka.createRfcommSocketToServiceRecord(uuids[0].getUuid());
                Log.i("DrukDokument","wybrano uuid : " + uuids[0].getUuid().toString());
            } else {
                // uzyj domyslnego
                bs = mDrukarka.createRfcommSocketToServiceRecord(MY_UUID);
            }

            Log.i("DrukDokument","BluetoothPolacz 2");
            // polacz
            bs.connect();
            Log.i("DrukDokument","BluetoothPolacz 3");

            return true;

        }
        catch(IOException ex) {
            // Only the message of the original exception is kept in the rethrown one; its stack
            // trace and cause are dropped.
            throw new IOException("Błąd połączenia z drukarką: " + ex.getMessage());
        }

    }

    //bez polskich liter

    private String BezPL(String data) {

        // Maps each lowercase and uppercase Polish letter to its plain Latin counterpart, and
        // leaves all other characters unchanged. Used by encoding option 5.
        String toReturn = data;

        toReturn = toReturn.replaceAll("ą","a");
        toReturn = toReturn.replaceAll("ś","s");
        toReturn = toReturn.replaceAll("ę","e");
        toReturn = toReturn.replaceAll("ó","o");
        toReturn = toReturn.replaceAll("ł","l");
        toReturn = toReturn.replaceAll("ż","z");
        toReturn = toReturn.replaceAll("ź","z");
        toReturn = toReturn.replaceAll("ć","c");
        toReturn = toReturn.replaceAll("ń","n");


        toReturn = toReturn.replaceAll("Ą","A");
        toReturn = toReturn.replaceAll("Ę","E");
        toReturn = toReturn.replaceAll("Ó","O");
        toReturn = toReturn.replaceAll("Ś","S");
        toReturn = toReturn.replaceAll("Ł","L");
        toReturn = toReturn.replaceAll("Ż","Z");
        toReturn = toReturn.replaceAll("Ź","Z");
        toReturn = toReturn.replaceAll("Ć","C");
        toReturn = toReturn.replaceAll("Ń","N");

        return toReturn;
    }

    /**
     * Encodes one line and writes it to the socket. The stored setting picks the encoding: 0
     * platform default, 1 UTF-8, 2 Windows-1250, 3 Mazovia, 4 CP852, 5 Polish letters stripped.
     */
    private void BluetoothWyslij(String data) {
        if(!testy) {
            // wyslij na drukarke
            byte[] nl = data.getBytes();
            try {
                // A setting value that is not a number makes parseInt throw NumberFormatException.
                // That exception is not caught here and leaves through DajWydruk and Drukuj.
                int kodStrony = Integer.parseInt(DB.Parametry_Get("drukowanie_kodowanie", "0").toString());

                // A value outside 0–5 matches no case, so the default-charset bytes from the line
                // above are sent.
                switch (kodStrony) {
                    case 0:
                        nl = data.getBytes();
                        break;
                    case 1:
                        nl = data.getBytes("UTF8");
                        break;
                    case 2:
                        nl = data.getBytes("Windows-1250");
                        break;
                    case 3:
                        DOSCharsetProvider provider = new DOSCharsetProvider();
                        nl = data.getBytes(provider.charsetForName("mazovia"));
                        break;
                    case 4:
                        provider = new DOSCharsetProvider();
                        nl = data.getBytes(provider.charsetForName("cp-852"));
                        break;
                    case 5:
                        String bezPl = BezPL(data);
                        nl = bezPl.getBytes();
                        break;


                }
                // With no socket the encoded bytes are dropped without an error.
                if (bs != null) {
                    bs.getOutputStream().write(nl);

                    try {
                        // The pause after each write applies to every line, so a 60-line template
                        // adds about six seconds of waiting.
                        Thread.sleep(100); // poczekaj na wolna drukarke :)
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            } catch (IOException e1) {
                // The first write error is kept for Drukuj to report. DajWydruk keeps sending the
                // remaining lines.
                e1.printStackTrace();
                // Only the first failure is kept; later ones are printed but do not replace it.
                // UnsupportedEncodingException from getBytes is an IOException and also ends up
                // here.
                if (bladWydruku == null)
                    bladWydruku = e1;
            }
        }
    }

    /**
     * Close failures are only printed, so the finally block in Drukuj never hides the exception
     * that ended the print.
     */
    private void BluetoothZamknij() {
        if(bs != null) {
            try {
                bs.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    //endregion

    //region Podmiana tekstu

    String PodmienStawkaVat(String wzorzec, DokumentStawkaVat sv) {
        // Removes the leading "##"; the next line removes the closing one. A marker such as
        // ##X8.R.VBRUTTO## gives "X8.R.VBRUTTO": the first character of part 0 is skipped, so the
        // width is 8; part 1 gives the alignment and part 2 the field type.
        String kod = wzorzec.substring(2, wzorzec.length() + 2 - 2 );// usun znaki ##
        kod = kod.replaceAll("##", "");
        String ret = kod;
        String[] tekst = kod.split("\\.");

        int dl = Integer.parseInt(tekst[0].substring(1));
        String typ = tekst[2].trim();

        // Each matching type overwrites ret, and an unknown type leaves the bare marker text as
        // the result.
        if(typ.contains("VSTAWKA"))  {
            ret = Integer.toString(sv.Vat) + "%";
        }

        if(typ.contains("VNETTO")) {
            ret = String.format("%.2f", sv.WartoscN);
        }
        if(typ.contains("VVAT")) {
            ret = String.format("%.2f", sv.WartoscV);
        }
        if(typ.contains("VBRUTTO")) {
            ret = String.format("%.2f", sv.WartoscB);
        }

        // uzupelnij dlugosc pustymi znakami
        while(ret.length() < dl) {
            // "L" pads on the right so the text stays left-aligned, and "R" pads on the left. A
            // value "12.50" with width 8 and R becomes "   12.50". With both letters, each pass
            // adds a space on each side.
            if(tekst[1].contains("L")) {
                ret = ret + " ";
            }
            if(tekst[1].contains("R")) {
                ret =  " " + ret;
            }
        }

        return ret;
    }

    String PodmienPozycja(String wzorzec, DokumentPozycja dpoz) {
        // Same marker format as PodmienStawkaVat, filled from a single document item. Checks use
        // contains(), so the last matching test sets the result.
        String kod = wzorzec.substring(2, wzorzec.length() + 2 - 2 );// usun znaki ##
        kod = kod.replaceAll("##", "");
        String ret = kod;
        String[] tekst = kod.split("\\.");

        int dl = Integer.parseInt(tekst[0].substring(1));
        String typ = tekst[2].trim();

        // Amounts use String.format with the default locale, so the decimal separator follows the
        // device's locale settings.
        if(typ.contains("LP"))  {
            ret = Integer.toString(dpoz.iLp);
        }

        if(typ.contains("TKOD")) {
            ret = dpoz.Kod;
        }
        if(typ.contains("TSWW")) {
            ret = dpoz.Towar.M_Sww;
        }

        if(typ.contains("TNAZWA")) {
            ret = dpoz.Nazwa;
        }

        if(typ.contains("OPIS")) {
            ret = dpoz.Opis;
        }
        if(typ.contains("PILE")) {
            ret = String.format("%.2f", dpoz.Ile);
        }

        if(typ.contains("JM")) {
            ret = dpoz.Jednostka;
        }

        if(typ.contains("RABAT")) {
            ret = String.format("%.2f", dpoz.Rabat);
        }
        if(typ.contains("CJED")) {
            ret = String.format("%.2f", dpoz.CenaJn);
        }
        if(typ.contains("WNET")) {
            ret = String.format("%.2f", dpoz.WartoscN);
        }

        if(typ.contains("PVAT")) {
            ret = Integer.toString(dpoz.Vat);
        }

        if(typ.contains("WBRU")) {
            ret = String.format("%.2f", dpoz.WartoscB);
        }
        // The item description is checked a second time here, so a type that contains both OPIS
        // and another key ends up showing the description.
        if(typ.contains("OPIS")) {
            ret = dpoz.Opis;
        }

        // uzupelnij dlugosc pustymi znakami
        while(ret.length() < dl) {
            if(tekst[1].contains("L")) {
                ret = ret + " ";
            }
            if(tekst[1].contains("R")) {
                ret =  " " + ret;
            }
        }

        return ret;
    }


    String Podmien(String wzorzec)  {
        // Fills one marker outside the repeated sections. The tests run in a fixed order and each
        // match overwrites ret, so the last matching test decides the value. The ustawiono flag
        // stops the short FPLA and DTER tests from overwriting results that longer keys set
        // earlier.
        String kod = wzorzec.substring(2, wzorzec.length() + 2 - 2 ); // usun znaki ##
        kod = kod.replaceAll("##", "");
        String ret = kod;

        String[] tekst = kod.split("\\.");

        // The control-code chain below checks the whole marker, not just the type part. CPI17COND
        // and CPI20COND come before CPI17 and CPI20 because the shorter names are contained in the
        // longer ones.
        int dl = Integer.parseInt(tekst[0].substring(1));
        String typ = tekst[2].trim();

        // podmien typy dokumentow
        if(wzorzec.contains("CPI17COND")) {ret = KS.cpi17condensed();}
        else if(wzorzec.contains("CPI20COND")) {ret = KS.cpi20condensed();}
        else if(wzorzec.contains("CPI10")) {ret = KS.cpi10();}
        else if(wzorzec.contains("CPI12")) {ret = KS.cpi12();}
        else if(wzorzec.contains("CPI17")) {ret = KS.cpi17();}
        else if(wzorzec.contains("CPI20")) {ret = KS.cpi20();}
        else if(wzorzec.contains("FF")) {ret = KS.GetFF();}
        else if(wzorzec.contains("LATIN")) {ret = KS.LATIN();}
        else if(wzorzec.contains("FONTA")) {ret = KS.FONTA();}
        else if(wzorzec.contains("FONTB")) {ret = KS.FONTB();}
        else if(wzorzec.contains("FONTC")) {ret = KS.FONTC();}



        // Company data comes from the stored parameters; a missing key gives an empty string.
        if(typ.contains("FNAZ")) {ret = DB.Parametry_Get("dane_firmy_nazwa", "").toString();}
        if(typ.contains("FULICA")) {ret = DB.Parametry_Get("dane_firmy_ulicaNumer", "").toString();}
        if(typ.contains("FMIEJSCOWOSC")) {ret = DB.Parametry_Get("dane_firmy_kodMiasto", "").toString();}
        if(typ.contains("FNIP")) {ret = DB.Parametry_Get("dane_firmy_NIP", "").toString();}
        if(typ.contains("FBDO")) {ret = DB.Parametry_Get("dane_firmy_BDO", "").toString();}
        if(typ.contains("FBANK_NAZWA")) {ret = DB.Parametry_Get("dane_firmy_bank", "").toString();}

        // The payer's InnyRachunek feature decides between that client's own NrBankowy feature
        // value and the company account.
        if(typ.contains("FBANK_KONTO")) {
            if(sprawdzCzyPodstawicInnyNumerKontaZCechy()){
                ret = getPodstawionyInnyNumerKontaZCechy();
            }else {
                ret = DB.Parametry_Get("dane_firmy_konto", "").toString();
            }
        }
        if(typ.contains("OSOBA_WYSTAWIAJACA")) {ret = DB.Parametry_Get("dane_firmy_osobawystawiajaca", "").toString(); }
        // Set by the payer tags and the full-text payment tags. It holds back the short FPLA and
        // DTER tests further down.
        boolean ustawiono = false;
        //dane odbiorcy faktury
        if(typ.contains("KNAZ1")) {ret = nabywca.Nazwa; ustawiono = true;}
        if(typ.contains("KNAZ2")) {ret = nabywca.Nazwa2; ustawiono = true;}
        if(typ.contains("KADR1")) {ret = nabywca.Adres; ustawiono = true;}
        if(typ.contains("KKODP")) {ret = nabywca.KodP; ustawiono = true;}
        if(typ.contains("KMIA")) {ret = nabywca.Miasto; ustawiono = true;}
        if(typ.contains("KNIP")) {ret = nabywca.Nip; ustawiono = true;}

        // dane odbiorcy
        if(odbiorca != null) {
            if(typ.contains("ODBNAZ1")) {ret = odbiorca.Nazwa; }
            if(typ.contains("ODBNAZ2")) {ret = odbiorca.Nazwa2; }
            if(typ.contains("ODBADR1")) {ret = odbiorca.Adres; }
            if(typ.contains("ODBKODP")) {ret = odbiorca.KodP; }
            if(typ.contains("ODBMIA")) {ret = odbiorca.Miasto; }
            if(typ.contains("ODBNIP")) {ret = odbiorca.Nip; }
        }

        // dostawa
        if (lokalizacja != null)
            if (lokalizacja.ID > 0) {
                // Delivery tags are filled only when the document has a location with a positive
                // ID. Otherwise they print as their raw marker text.
                if(typ.contains("DOSTADR1")) {ret = lokalizacja.Adres1;}
                if(typ.contains("DOSTNAZWA")) {ret = lokalizacja.Nazwa;}
                if(typ.contains("DOSTADR2")) {ret = lokalizacja.Adres2;}
                if(typ.contains("DOSTKODP")) {ret = lokalizacja.KodPocztowy;}
                if(typ.contains("DOSTMIA")) {ret = lokalizacja.Miejscowosc;}
            }

        // zeskanuj dane dokumentu
        if(typ.contains("DOKNAZWA")) {ret = parametryDok.Nazwa;}
        // The contains test matches any type containing NUM, so a new tag holding those letters
        // would also get the document number.
        if(typ.contains("NUM")) {ret = Dok.sNumer;}
        if(typ.contains("UWAGI")) {ret = Dok.sUwagi;}
        // A six-character date is reordered from characters 0-1, 2-3, 4-5 into "45-23-2001" order,
        // e.g. "ABCDEF" becomes "EF-CD-20AB". Any other length is printed as stored.
        if(typ.contains("DWYS")) {
            ret = Dok.dtDataWyst;
            if(ret.length() == 6) {
                ret = ret.substring(4, 6) + "-" + ret.substring(2, 4) + "-20" + ret.substring(0, 2);
            }
        }
        if(typ.contains("DSPR")) {
            ret = Dok.sDataRealizacji;
            // An empty realization date falls back to the issue date before the same six-character
            // reordering.
            if(ret.length() == 0) {
                ret = Dok.dtDataWyst;
            }
            if(ret.length() == 6) {
                ret = ret.substring(4, 6) + "-" + ret.substring(2, 4) + "-20" + ret.substring(0, 2);
            }
        }

        // Payment form 5 prints as paid by card. If the cash-register payments for the document
        // equal the gross total, it prints as paid in cash. Otherwise it prints the payment form
        // label.
        if(typ.contains("FPLAPELNA")) {
            // optymistycznie zeskanuj jako formę płatności pełny opis
            if( Dok.D_FormaPlatnosci == 5){ ret = "ZAPŁACONO KARTĄ";}
            else if(new KasaDok(Dok.IdDokumentu).policzWplaty() == dokument_wartosc_brutto) ret = "ZAPŁACONO GOTÓWKĄ";
            else {
                // Forms 1 and 2 use fixed names; any other ID is looked up through the document.
                String strFormaPlaty = "";
                switch(Dok.D_FormaPlatnosci) {
                    case 1: strFormaPlaty = "Gotówka"; break;
                    case 2: strFormaPlaty = "Przelew"; break;
                    default : strFormaPlaty = Dok.FormaPlatnosciDlaId(Dok.D_FormaPlatnosci); break;
                }
                ret = "Forma płatności: " + strFormaPlaty;
            }
            ustawiono = true;
        }
        // The due date is left out once the payments cover the total. Form 5 counts as fully paid
        // whatever the register holds.
        if(typ.contains("DTERPELNY")) {
            //Dane dotyczące terminu płatności
            double wplaty = new KasaDok(Dok.IdDokumentu).policzWplaty();// Kasa
            if( Dok.D_FormaPlatnosci == 5) wplaty = dokument_wartosc_brutto;
            //jesli wplaty sa rowne wartosci dokumentu metoda zwraca pustego stringa
            if(dokument_wartosc_brutto == wplaty) {ret = "";}
            else {ret = "Termin płatności: " + BazaDanych.FormatujDateWydruk(Dok.D_TerminPlatnosci);}
            ustawiono = true;
        }
        // A gross total of 100.00 with 40.00 paid gives "Pozostało do zapłaty: 60.00 zł"; an equal
        // payment gives an empty string. This tag does not set ustawiono.
        if(typ.contains("POZOSTALOPELNA")) {
            //Dane dotyczące pozostałego do zapłaty
            double wplaty = new KasaDok(Dok.IdDokumentu).policzWplaty();// Kasa
            if( Dok.D_FormaPlatnosci == 5) wplaty = dokument_wartosc_brutto;
            //jesli wplaty sa rowne wartosci dokumentu metoda zwraca pustego stringa
            if(wplaty == dokument_wartosc_brutto) {ret = "";}
            else {
                // A payment larger than the total gives a negative remainder, which is printed as
                // it is.
                double pozostalo = dokument_wartosc_brutto - wplaty;
                ret = "Pozostało do zapłaty: " + String.format("%.2f", pozostalo) + " zł";
            }
        }
        // Skipped when FPLAPELNA has already run, since that type also contains FPLA.
        if(!ustawiono) {
            if(typ.contains("FPLA")) {
                switch(Dok.D_FormaPlatnosci) {
                    case 1: ret = "Gotówka"; break;
                    case 2: ret = "Przelew"; break;
                    default : ret = Dok.FormaPlatnosciDlaId(Dok.D_FormaPlatnosci); break;
                }
            }
        }

        // Skipped after DTERPELNY for the same reason: that type contains DTER.
        if(!ustawiono) {
            if(typ.contains("DTER")) {
                // termin platnosci w formacie dd-mm-rrrr
                ret=Dok.D_TerminPlatnosci;
                // The first six characters are read as two-digit year, month and day and printed
                // as dd-mm-20yy. Non-digit characters make parseInt throw NumberFormatException. A
                // null or shorter value prints as empty.
                if( ret != null && ret.length() >= 6 ) {
                    // The zero-padding below restores two digits after parseInt drops a leading
                    // zero.
                    int dzien=Integer.parseInt(Character.toString(ret.charAt(4)) + Character.toString(ret.charAt(5)));
                    int miesiac=Integer.parseInt(Character.toString(ret.charAt(2)) + Character.toString(ret.charAt(3)));
                    int rok=Integer.parseInt("20"+ Character.toString(ret.charAt(0)) + Character.toString(ret.charAt(1)));
                    String zDzien = Integer.toString(dzien);
                    String zMiesiac = Integer.toString(miesiac);
                    if( dzien < 10 ) zDzien="0"+zDzien;
                    if( miesiac < 10 ) zMiesiac="0"+zMiesiac;
                    ret=zDzien+"-"+zMiesiac+"-"+rok;
                }
                else ret="";
            }
        }

        // stawki vat
        if(typ.contains("KNETTO")) {ret = String.format("%.2f", dokument_wartosc_netto);}
        // These totals come from the sums computed in DajWydruk, not from the item lines
        // themselves.
        if(typ.contains("KVATU")) {ret = String.format("%.2f", dokument_wartosc_vat);}
        if(typ.contains("KWOTA")) {ret = String.format("%.2f", dokument_wartosc_brutto);}
        // Comes after KWOTA because KWOTA_SLOWNIE also contains KWOTA; in this order the amount in
        // words replaces the number.
        if(typ.contains("KWOTA_SLOWNIE")) {ret = Common.KwotaSlownie(dokument_wartosc_brutto);}

        // A null client or document field would otherwise break the padding loop below.
        if(ret == null)
            ret = "";

        // uzupelnij dlugosc pustymi znakami
        while(ret.length() < dl) {
            if(tekst[1].contains("L")) {
                ret = ret + " ";
            }
            if(tekst[1].contains("R")) {
                ret =  " " + ret;
            }
        }
        // The returned text replaces every copy of the same marker in the line, because DajWydruk
        // uses String.replace.
        return ret;
    }

    /**
     * True only when the payer has a contractor feature named InnyRachunek with the value "1". The
     * payer's Id must be numeric, or parseInt throws.
     */
    private boolean sprawdzCzyPodstawicInnyNumerKontaZCechy(){
        List<WartoscCechy> kontrahenciCechy = getCechyKontrahenta();

        Klient platnik = Dok.GetPlatnik();

        for(int i = 0; i < kontrahenciCechy.size(); i++){
            WartoscCechy wartosc = kontrahenciCechy.get(i);
            // Features of all contractors are loaded, so this ID test picks the payer's own
            // values.
            if(wartosc.ObjectID == Integer.parseInt(platnik.Id)){
                if(wartosc.Nazwa.equals("InnyRachunek") && wartosc.Wartosc.equals("1")){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the payer's NrBankowy feature. Without one, it falls back to the company account,
     * the same value Podmien uses when no substitution applies.
     */
    private String getPodstawionyInnyNumerKontaZCechy(){
        List<WartoscCechy> kontrahenciCechy = getCechyKontrahenta();

        Klient platnik = Dok.GetPlatnik();

        for(int i = 0; i < kontrahenciCechy.size(); i++){
            WartoscCechy wartosc = kontrahenciCechy.get(i);
            // Each call reloads the full feature list; Podmien calls both methods when the account
            // tag matches.
            if(wartosc.ObjectID == Integer.parseInt(platnik.Id)){
                if(wartosc.Nazwa.equals("NrBankowy")){
                    return wartosc.Wartosc;
                }
            }
        }

        // domyslny numer konta firmy
        return DB.Parametry_Get("dane_firmy_konto", "").toString();
    }

    /**
     * Loads every feature value whose definition belongs to the contractor table, in two steps:
     * the query collects row IDs and the cursor is closed, then each value is loaded by its row
     * ID. Rows that return null are skipped.
     */
    private List<WartoscCechy> getCechyKontrahenta(){
        SQLiteDatabase db = MainActivity.dbPolaczenie.getReadableDatabase();
        // The filter on DefinicjaCechy in the WHERE clause drops values that have no matching
        // definition, so the left join keeps only matched rows.
        Cursor cursor = db.rawQuery(String.format("select WartoscCechy.rowid from WartoscCechy left join DefinicjaCechy on DefinicjaCechy.ID = WartoscCechy.DefinicjaID where DefinicjaCechy.TabelaCechy = %d", TabelaCechy.Kontrahenci.getInt()), null);

        List<Integer> wartosciCechyKontrahentowID = new ArrayList<Integer>();
        while (cursor.moveToNext()) {
            wartosciCechyKontrahentowID.add(cursor.getInt(cursor.getColumnIndex("rowid")));
        }

        cursor.close();

        List<WartoscCechy> wartosciCech = new ArrayList<WartoscCechy>();
        for (int cechaId : wartosciCechyKontrahentowID){
            WartoscCechy cecha = WartoscCechy.GetFromDbByRowID(cechaId, db);
            if(cecha != null){
                wartosciCech.add(cecha);
            }
        }

        return wartosciCech;
    }

    //endregion

    //region Algorytm drukowania

    String DajWydruk(Context context) {
        // Builds the whole printout line by line, sends each finished line to the printer, and
        // returns all lines joined. A template read error is stored in bladWydruku instead of
        // being thrown.
        Log.i("Wydruk", "DajWydruk start");
        // template
        File file;
        // The template file name is built from the A4 or small-format base template and the
        // document code.
        if(formatA4) {
            file = new File(Common.DokumentPlikWydruku(BazaDanych.getFakturaSzablonTxt1(context), Dok.parametryDok.Kod));
        }
        else{
            file = new File(Common.DokumentPlikWydruku(BazaDanych.getFakturaSzablonMalyTxt(context), Dok.parametryDok.Kod));
        }

        // Collects every line that was sent, each followed by the printer line feed, and forms the
        // return value.
        StringBuilder text = new StringBuilder();

        // Reset to true for each line; the section markers and stored section lines set it to
        // false so they are not printed directly.
        boolean kopiuj = true;
        List<String> sekcja = new ArrayList<String>();

        // Set while lines between a POZYCJE or VAT START marker and its KONIEC marker are being
        // stored.
        boolean dajPozycje = false;
        boolean dajOdbiorca = false;
        boolean dajDostawca = false;

        // ustal odbiorce/platnika/dostawe
        nabywca = Dok.GetPlatnik();
        // Recipient and delivery location are read once here and used by Podmien for every marker.
        odbiorca = Dok.GetOdbiorca();
        lokalizacja = Dok.GetLokalizacja();
        // When recipient and payer have the same ID, ignoring case, the recipient is dropped. This
        // hides the recipient section.
        if(odbiorca != null) {
            if(nabywca != null) {
                if(odbiorca.Id.equalsIgnoreCase(nabywca.Id)) {
                    odbiorca = null;
                }
            }
        }


        // zeskanuj stawki vat
        StawkaVatLista listaVat = null;

        // Loads the document-type parameters that the DOKNAZWA tag reads.
        parametryDok.loadFromDb(Dok.TypDokumentu);

        // pobierz parametry dok
        if(Dok != null) {
            // stawki vat
            listaVat = Dok.getStawkaVatLista();
            // oblicz sumy dokumentu
            dokument_wartosc_brutto = listaVat.SumaBrutto();
            // The totals are taken from the VAT-rate list, so totals and the VAT section agree.
            dokument_wartosc_netto = listaVat.SumaNetto();
            dokument_wartosc_vat = listaVat.SumaVat();


        }

        // Only IOException is caught, so runtime errors from the marker methods, such as
        // NumberFormatException, leave the method.
        try {
            String linia="";
            BufferedReader br = new BufferedReader(new FileReader(file));


            // The marker checks below run in a fixed order that matters. KONIEC is tested before
            // storing, so the end marker is not stored. START is tested after storing, so the
            // start marker is not stored either.
            while ((linia=br.readLine()) != null) {

                kopiuj = true;

                // sekcja pozycji
                if(linia.indexOf("?SEKCJA.POZYCJE.KONIEC?") >= 0) {
                    // At the end marker, every stored line is filled once for each item. With 3
                    // items and 2 stored lines, 6 lines are printed.
                    if(Dok.mListaPozycji != null) {
                        // przetworz kazda pozycje
                        for(int i = 0;i < Dok.mListaPozycji.size(); i++) {
                            int poz = 0;
                            for(int j = 0; j < sekcja.size(); j++) {
                                linia = sekcja.get(j);
                                // A marker spans from one "##" to the next "##" after it. After
                                // each replacement the search starts again from the beginning of
                                // the line.
                                poz = linia.indexOf("##"); // znajdz pierwszy
                                while(poz > -1) {
                                    // podmien
                                    int poz2 = linia.indexOf("##", poz + 2); // znajdz zamykajacy
                                    // poz2 + 2 includes the closing "##", so the full marker is
                                    // cut out.
                                    String kod = linia.substring(poz, poz2 + 2); // wyciagnij tekst
                                    String w = PodmienPozycja(kod, Dok.mListaPozycji.get(i)); // zdekoduj  kod
                                    linia = linia.replace(kod, w); // zamien
                                    poz = linia.indexOf("##"); // znajdz nastepny znacznik
                                }
                                // zrzuc wynik
                                text.append(linia + KS.GetLF());
                                // Each line is sent as soon as it is built, not after the whole
                                // text is ready.
                                BluetoothWyslij(linia + KS.GetLF());
                                Log.i("Druk", linia);
                            }

                        }
                    }
                    // Section printing ends storing; the end-marker line itself is not printed.
                    kopiuj = false;
                    dajPozycje = false;
                }
                // The VAT section uses the same stored-lines list and flag as the item section.
                // Its lines are repeated once per VAT rate.
                if(linia.indexOf("?SEKCJA.VAT.KONIEC?") >= 0) {
                    if(listaVat != null) {
                        // przetworz kazda stawke vat pozycje
                        for(int i = 0;i < listaVat.count(); i++) {
                            int poz = 0;
                            for(int j = 0; j < sekcja.size(); j++) {
                                linia = sekcja.get(j);
                                poz = linia.indexOf("##"); // znajdz pierwszy
                                while(poz > -1) {
                                    // podmien
                                    int poz2 = linia.indexOf("##", poz + 2); // znajdz zamykajacy
                                    String kod = linia.substring(poz, poz2 + 2); // wyciagnij tekst
                                    // Each repetition reads a different rate, so the same template
                                    // line prints once per rate.
                                    String w = PodmienStawkaVat(kod, listaVat.get(i)); // zdekoduj  kod
                                    linia = linia.replace(kod, w); // zamien
                                    poz = linia.indexOf("##"); // znajdz nastepny znacznik
                                }
                                // zrzuc wynik
                                text.append(linia + KS.GetLF());
                                BluetoothWyslij(linia + KS.GetLF());
                                Log.i("Druk", linia);
                            }

                        }
                    }
                    // Same ending as the item section: storing stops and the marker line is not
                    // printed.
                    kopiuj = false;
                    dajPozycje = false;
                }

                // przechowaj ewentualna sekcje
                if(dajPozycje) {
                    // Stored section lines are printed only when the section is expanded at
                    // KONIEC.
                    sekcja.add(linia);
                    kopiuj = false;
                }

                // sekcja pozycji ST
                if(linia.indexOf("?SEKCJA.POZYCJE.START?") >= 0) {
                    // A new list is started, so lines of an earlier section are not printed again.
                    kopiuj = false;
                    dajPozycje = true;
                    sekcja = new ArrayList<String>();
                }
                // A VAT start marker resets the stored list the same way an item start marker
                // does.
                if(linia.indexOf("?SEKCJA.VAT.START?") >= 0) {
                    kopiuj = false;
                    dajPozycje = true;
                    sekcja = new ArrayList<String>();
                }

                // sekcja odbiorca ST
                if(linia.indexOf("?SEKCJA.ODBIORCA.START?") >= 0) {
                    // Unlike the repeated sections, lines between these markers are printed in
                    // place; the flag only decides whether they are skipped.
                    kopiuj = false;
                    dajOdbiorca = true;
                }
                // The end marker clears the flag, so lines after it print again whether or not
                // there is a recipient.
                if(linia.indexOf("?SEKCJA.ODBIORCA.KONIEC?") >= 0) {
                    kopiuj = false;
                    dajOdbiorca = false;
                }

                // sekcja dostawa ST
                if(linia.indexOf("?SEKCJA.DOSTAWA.START?") >= 0) {
                    // Lines in the delivery section print only when a delivery location exists.
                    kopiuj = false;
                    dajDostawca = true;
                }
                // Closing the delivery section stops the location check for the lines that follow.
                if(linia.indexOf("?SEKCJA.DOSTAWA.KONIEC?") >= 0) {
                    kopiuj = false;
                    dajDostawca = false;
                }

                // podmien tekst
                if(kopiuj) {
                    // Ordinary lines are filled through Podmien with the same marker scan as the
                    // sections.
                    int poz = linia.indexOf("##"); // znajdz pierwszy
                    while(poz > -1) {
                        // podmien
                        int poz2 = linia.indexOf("##", poz + 2); // znajdz zamykajacy
                        // A marker is cut out from its opening "##" through its closing "##".
                        String kod = linia.substring(poz, poz2 + 2); // wyciagnij tekst
                        String w = Podmien(kod); // zdekoduj  kod
                        // replace changes every copy of the marker in the line, so repeated
                        // markers are filled with one call.
                        linia = linia.replace(kod, w); // zamien
                        poz = linia.indexOf("##"); // znajdz nastepny znacznik
                    }

                    // czy opuscic z powodu pustych odbiorcow
                    if(dajOdbiorca) {
                        // The line is filled before this check; a skipped line is simply not sent
                        // or stored.
                        if(odbiorca == null) continue;
                    }
                    // czy opuscic z powodu pustego adresu dostawy
                    if(dajDostawca) {
                        // A missing location skips lines inside the delivery section.
                        if(lokalizacja == null) continue;
                        // A location with ID 0 is also treated as no delivery address.
                        if(lokalizacja.ID == 0) continue;
                    }

                    // zrzuc wynik
                    text.append(linia + KS.GetLF());
                    // Write errors are recorded inside BluetoothWyslij, so later lines are still
                    // attempted after one fails.
                    BluetoothWyslij(linia + KS.GetLF());
                    Log.i("Druk", linia);
                }
            }
        }
        catch (IOException e) {
            // The text built before the error is still returned; Drukuj rethrows this exception.
            bladWydruku = e;
        }

        // The final log line marks the end of the pass.
        Log.i("Wydruk", "koniec");

        // zwroc wynik
        return text.toString();
    }

    //endregion

}
