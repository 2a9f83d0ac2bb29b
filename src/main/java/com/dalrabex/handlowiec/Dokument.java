/*
 * Models one trade document kept in the SQLite tables Dok (header) and Pozycje (line items), using
 * the shared MainActivity.dbPolaczenie connection. One constructor starts a new document for a
 * client and document type: it takes the next id and sequence number, advances the per-type
 * counter in ParametryDok and builds the visible number from the type's numbering scheme. The two
 * other constructors load an existing header by D_Id or by sequence number, type and series;
 * positions are read separately by Pozycje_Pobierz. ZapiszDoBazy recalculates totals, rewrites
 * positions and their stock effects in one transaction, then updates or inserts the header. Usun
 * removes the header, its KasaDok rows, its positions and its signature image, then resets the
 * counter.
 */
package com.dalrabex.handlowiec;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class Dokument {
    /**
     * Only Kopiuj sets this to true; the first constructor leaves it false. When it is true,
     * ZapiszDoBazy also writes the id, type, client and address columns. It goes back to false
     * after a successful insert, and CzyMozliwaEdycja mode 3 allows editing only while it is set.
     */
    public boolean Nowy = false;
    public boolean JestZmiana = false;
    /**
     * NadajNumer sets this to true each time it builds a number.
     */
    public boolean bDodawanie = false;

    public int IdDokumentu;
    /**
     * Stays -1 if a loading constructor finds no row, and PobierzParametryDok is then called with
     * -1.
     */
    public int TypDokumentu = -1;

    //znacznik danego urządzenia
    public String sSeria;

    // numer dokumenty wygenerowany wg. schematu
    public String sNumer;
    /**
     * Loaded as an empty string when the column is NULL.
     */
    public String D_IDENOVA = "";
    // Wartość kolejnego numeru bez spacji/liter
    public int iNumer;
    /**
     * These are read from the row, but ZapiszDoBazy writes 0 to D_rozliczono, D_wplaty and D_Zysk
     * rather than these values.
     */
    int D_rozliczono = 0;
    double D_wplaty = 0;
    double D_Zysk = 0;
    /**
     * Sync state. CzyMozliwaEdycja mode 2 locks editing once it is above 0, and AnulujDokument
     * resets the stored value from 2 to 0.
     */
    int D_SynStanDok = 0;
    int D_SynPotwierdzony = 0;
    String D_DTUtworzenia="";
    String D_DTDodaniaOstPoz="";
    String D_DTZapisu="";
    String D_NrListu="";
    String D_Kurier="";
    // termin płatności w formie textowej
    public String D_TerminPlatnosci;
    public int D_FormaPlatnosci;
    public static int SP_Gotowka = 1;
    public static int SP_Przelew = 2;
    public static int SP_KartaPlatnicza = 3;
    public static int SP_Bezgotówkowy = 4;


    // Id na które ma być zrobiony dokument
    String KlientId;
    // Id na który ma być wystawiony dokument
    String PlatnikId;

    /**
     * -1 for a document built by the first constructor; the loading constructors copy D_SynStanDok
     * into it.
     */
    public int iStanDokumentu;
    /**
     * Six digits, yyMMdd. PobierzNastepnyNumerDok matches this column by its leading digits, so
     * the format must not change.
     */
    public String dtDataWyst;
    String D_Termin = "";
    public String sDataRealizacji;

    public String DomyslnyMagazyn = "";
    public String DomyslnyMagazynDodatkowy = "";


    public double WartoscN;
    public double WartoscB;

    public int D_Lokalizacja = 0;

    public int iZaznaczony = 0;

    public String sUwagi = "";
    public String sOpis = "";
    public String sDodInformacja = "";
    public int D_Wydrukowany = 0;
    public ParametryDok parametryDok;
    public boolean zfiskalizowano = false;
    public List<DokumentPozycja> mListaPozycji;
    /**
     * Captures the shared connection when the object is created. Later writes go through this
     * reference, while reads go through MainActivity.dbPolaczenie directly.
     */
    BazaDanych DB = MainActivity.dbPolaczenie;
    /**
     * Lazy caches for GetOdbiorca and GetPlatnik. They are never reset, so a later change of
     * KlientId is not reflected.
     */
    private Klient odb = null;
    private Klient plt = null;

    public boolean liczVatOdBrutto = false;

    public boolean anulowanyDokument = false;

    public boolean posiadaKP;

    private String magazynZ = "";
    private String magazynDo = "";

    /**
     * Starts with an empty position list, zero totals and a freshly allocated number.
     */
    public Dokument(Klient oKlient, int iRodzDokumentu) {
        iStanDokumentu = -1;
        // The id is the Dokumenty_GetLastID result plus one. No row exists for it until
        // ZapiszDoBazy inserts one.
        IdDokumentu = MainActivity.dbPolaczenie.Dokumenty_GetLastID() + 1;
        TypDokumentu = iRodzDokumentu;
        parametryDok = MainActivity.dbPolaczenie.PobierzParametryDok(TypDokumentu);

        // Issue date as yyMMdd. When the type's parameters request it, ustawDateRealizacji
        // replaces the realisation date with tomorrow instead of this date.
        dtDataWyst = (String) DateFormat.format("yyMMdd", new Date());
        ustawDateRealizacji(parametryDok, dtDataWyst);
        liczVatOdBrutto = (parametryDok.LiczycVatOdBrutto==1 ? true : false);
        Log.i("Dokument", "TypDokumentu "+TypDokumentu+" SchematNumeracji: " + parametryDok.SchematNumeracji);

        D_FormaPlatnosci = oKlient.FormaPlat;
        SimpleDateFormat df = new SimpleDateFormat("yyMMdd");
        Calendar c = Calendar.getInstance();
        D_TerminPlatnosci = "";
        FormaPlatnosciTyp(D_FormaPlatnosci);
        // Example: a client Termin of 14 moves the due date 14 days past today. A Termin of 0 or
        // less keeps today.
        if (oKlient.Termin > 0) {
            c.add(Calendar.DATE, oKlient.Termin);
        }
        D_TerminPlatnosci = df.format(c.getTime()).toString();

        // The counter is advanced and saved right away, before the document itself is saved. If
        // the document is later deleted, Usun recomputes the counter from the remaining rows.
        iNumer = PobierzNastepnyNumerDok();

        parametryDok.NrDok = iNumer + 1;
        MainActivity.dbPolaczenie.UstawParametryDok(parametryDok);

        sNumer = NadajNumer(iNumer);

        if (WartoscN <= 0) {
            WartoscN = 0;
        }
        if (WartoscB <= 0) {
            WartoscB = 0;
        }
        // The list is empty here. Kopiuj and callers fill it before ZapiszDoBazy.
        mListaPozycji = new Vector<DokumentPozycja>();

        UstalParametryCennika();
    }

    /**
     * Loads a stored header by D_Id. Any exception, such as a missing column, is swallowed and
     * leaves the field defaults. Positions stay null until Pozycje_Pobierz is called, which is
     * needed before Przelicz or ZapiszDoBazy iterate them.
     */
    public Dokument(int dokId) {
        String zapytanie = "select D_Id, D_Numer, D_Kon, D_Netto, D_Wartosc, D_typ, " +
                "D_NumerKolejny, D_SynStanDok, D_data, D_Opis, D_Uwagi, D_DT0, " +
                "D_Lokalizacja, D_Seria,D_odb,D_termin,D_Rozliczono,D_Wplaty,D_Zysk, " +
                "D_TerminPlatnosci, D_FormaPlatnosci, D_DTUtworzenia, D_DTDodaniaOstPoz, " +
                "D_DTZapisu, D_Wydrukowany, D_zfiskalizowany, liczVatOdBrutto, D_Anulowany, " +
                "  D_DodInformacja,   D_IDENOVA,   D_MagazynZ,   D_MagazynDo     from Dok   where D_id = " + dokId;
        SQLiteDatabase db = MainActivity.dbPolaczenie.getReadableDatabase();

        try {
            Cursor cursor = db.rawQuery(zapytanie, null);
            try {
                if (cursor.moveToFirst()) {
                    sSeria = cursor.getString(cursor.getColumnIndex("D_Seria"));
                    IdDokumentu = cursor.getInt(cursor.getColumnIndex("D_Id"));
                    sNumer = cursor.getString(cursor.getColumnIndex("D_Numer"));
                    iNumer = cursor.getInt(cursor.getColumnIndex("D_NumerKolejny"));
                    KlientId = cursor.getString(cursor.getColumnIndex("D_kon"));
                    WartoscN = cursor.getDouble(cursor.getColumnIndex("D_Netto"));
                    WartoscB = cursor.getDouble(cursor.getColumnIndex("D_Wartosc"));
                    TypDokumentu = cursor.getInt(cursor.getColumnIndex("D_typ"));
                    // The same column feeds both the sync field and the document state.
                    D_SynStanDok = iStanDokumentu = cursor.getInt(cursor.getColumnIndex("D_SynStanDok"));
                    dtDataWyst = cursor.getString(cursor.getColumnIndex("D_data"));
                    sOpis = cursor.getString(cursor.getColumnIndex("D_Opis"));
                    sUwagi = cursor.getString(cursor.getColumnIndex("D_Uwagi"));
                    // D_termin fills both the realisation date and D_Termin.
                    sDataRealizacji = cursor.getString(cursor.getColumnIndex("D_termin"));
                    PlatnikId = cursor.getString(cursor.getColumnIndex("D_Odb"));
                    D_Termin = cursor.getString(cursor.getColumnIndex("D_termin"));
                    D_rozliczono = cursor.getInt(cursor.getColumnIndex("D_rozliczono"));
                    D_wplaty = cursor.getDouble(cursor.getColumnIndex("D_Wplaty"));
                    D_Zysk = cursor.getDouble(cursor.getColumnIndex("D_Zysk"));
                    D_TerminPlatnosci = cursor.getString(cursor.getColumnIndex("D_TerminPlatnosci"));
                    D_FormaPlatnosci = cursor.getInt(cursor.getColumnIndex("D_FormaPlatnosci"));
                    D_DTUtworzenia = cursor.getString(cursor.getColumnIndex("D_DTUtworzenia"));
                    D_DTDodaniaOstPoz = cursor.getString(cursor.getColumnIndex("D_DTDodaniaOstPoz"));
                    D_DTZapisu = cursor.getString(cursor.getColumnIndex("D_DTZapisu"));
                    D_Wydrukowany = cursor.getInt(cursor.getColumnIndex("D_Wydrukowany"));
                    D_Lokalizacja = cursor.getInt(cursor.getColumnIndex("D_Lokalizacja"));
                    // Only the value 1 counts as true for these three flags; any other value gives
                    // false.
                    zfiskalizowano = cursor.getInt(cursor.getColumnIndex("D_zfiskalizowany")) == 1;
                    liczVatOdBrutto = (cursor.getInt(cursor.getColumnIndex("liczVatOdBrutto")) == 1);
                    anulowanyDokument = (cursor.getInt(cursor.getColumnIndex("D_Anulowany")) == 1);

                    int idx;
                    idx = cursor.getColumnIndex("D_DodInformacja");
                    // Nullable columns fall back to an empty string. D_MagazynZ and D_MagazynDo
                    // below can stay null.
                    sDodInformacja = cursor.isNull(idx) ? "" : cursor.getString(idx);

                    idx = cursor.getColumnIndex("D_IDENOVA");
                    D_IDENOVA = cursor.isNull(idx) ? "" : cursor.getString(idx);

                    magazynZ = cursor.getString(cursor.getColumnIndex("D_MagazynZ"));
                    magazynDo = cursor.getString(cursor.getColumnIndex("D_MagazynDo"));
                }
            } finally {
                cursor.close();
            }
        } catch (Exception ex) {
        }
        parametryDok = MainActivity.dbPolaczenie.PobierzParametryDok(TypDokumentu);
        // If the type sets DataRealizacjiNastepnyDzien, the stored realisation date is replaced on
        // load by tomorrow's date. Otherwise the loaded value is kept.
        ustawDateRealizacji(parametryDok, sDataRealizacji);
        UstalParametryCennika();
    }

    /**
     * Finds a header by sequence number and type within one series, with the series bound as a
     * parameter. Unlike the D_Id constructor, it does not read payment term, payment form,
     * timestamps or the printed flag, and it keeps the stored realisation date as is.
     */
    public Dokument(int iNumerKolejny, int iTypDok, String sZnacznikKasy) {
        String zapytanie =
                "select D_Id, D_Numer, D_Kon, D_Netto, D_Wartosc, D_typ, " +
                        "D_NumerKolejny, D_SynStanDok, D_data, D_Opis, D_Uwagi, D_DT0, D_Lokalizacja, " +
                        "D_Seria,D_odb,D_termin,D_Rozliczono,D_Wplaty,D_Zysk, " +
                        "D_zfiskalizowany, liczVatOdBrutto,  " +
                        "D_Anulowany,  " +
                        "D_DodInformacja,  " +
                        "D_IDENOVA,   " +
                        "D_MagazynZ,   " +
                        "D_MagazynDo     from Dok   where D_NumerKolejny = " + iNumerKolejny +
                        "   and D_Typ = " + iTypDok +
                        "   and D_Seria = ?";
        SQLiteDatabase db = MainActivity.dbPolaczenie.getReadableDatabase();

        try {
            Cursor cursor = db.rawQuery(zapytanie, new String[]{sZnacznikKasy});
            if (cursor.moveToFirst()) {
                sSeria = cursor.getString(cursor.getColumnIndex("D_Seria"));
                IdDokumentu = cursor.getInt(cursor.getColumnIndex("D_Id"));
                sNumer = cursor.getString(cursor.getColumnIndex("D_Numer"));
                iNumer = cursor.getInt(cursor.getColumnIndex("D_NumerKolejny"));
                KlientId = cursor.getString(cursor.getColumnIndex("D_kon"));
                WartoscN = cursor.getDouble(cursor.getColumnIndex("D_Netto"));
                WartoscB = cursor.getDouble(cursor.getColumnIndex("D_Wartosc"));
                TypDokumentu = cursor.getInt(cursor.getColumnIndex("D_typ"));
                D_SynStanDok = iStanDokumentu = cursor.getInt(cursor.getColumnIndex("D_SynStanDok"));
                dtDataWyst = cursor.getString(cursor.getColumnIndex("D_data"));
                sOpis = cursor.getString(cursor.getColumnIndex("D_Opis"));
                sUwagi = cursor.getString(cursor.getColumnIndex("D_Uwagi"));
                sDataRealizacji = cursor.getString(cursor.getColumnIndex("D_termin"));
                PlatnikId = cursor.getString(cursor.getColumnIndex("D_Odb"));
                D_Termin = cursor.getString(cursor.getColumnIndex("D_termin"));
                D_rozliczono = cursor.getInt(cursor.getColumnIndex("D_rozliczono"));
                D_wplaty = cursor.getDouble(cursor.getColumnIndex("D_Wplaty"));
                D_Zysk = cursor.getDouble(cursor.getColumnIndex("D_Zysk"));
                D_Lokalizacja = cursor.getInt(cursor.getColumnIndex("D_Lokalizacja"));
                zfiskalizowano = cursor.getInt(cursor.getColumnIndex("D_zfiskalizowany")) == 1;
                liczVatOdBrutto = (cursor.getInt(cursor.getColumnIndex("liczVatOdBrutto")) == 1);
                anulowanyDokument = (cursor.getInt(cursor.getColumnIndex("D_Anulowany")) == 1);

                int idx;
                idx = cursor.getColumnIndex("D_DodInformacja");
                sDodInformacja = cursor.isNull(idx) ? "" : cursor.getString(idx);

                idx = cursor.getColumnIndex("D_IDENOVA");
                D_IDENOVA = cursor.isNull(idx) ? "" : cursor.getString(idx);

                magazynZ = cursor.getString(cursor.getColumnIndex("D_MagazynZ"));
                magazynDo = cursor.getString(cursor.getColumnIndex("D_MagazynDo"));
            }
            cursor.close();
        } catch (Exception ex) {
        }
        parametryDok = MainActivity.dbPolaczenie.PobierzParametryDok(TypDokumentu);
        UstalParametryCennika();
    }

    /**
     * Builds the recipient from the trimmed KlientId on first use and returns the same object
     * afterwards.
     */
    public Klient GetOdbiorca() {
        if (odb == null) {
            odb = new Klient(KlientId.trim(), 1);
        }
        return odb;
    }

    /**
     * Uses the payer set on the recipient (Odb) when that value is non-blank. If it is blank, or
     * the loaded payer has a null Kod, it falls back to the recipient's own Id. For example, a
     * recipient whose Odb is empty is its own payer.
     */
    public Klient GetPlatnik() {
        if (plt == null) {
            Klient oKlient = GetOdbiorca();
            if (oKlient.Odb.trim().length() > 0) {
                plt = new Klient(oKlient.Odb.trim(), 1);
            }
            if (plt == null || plt.Kod == null) {
                plt = new Klient(oKlient.Id.trim(), 1);
            }
        }
        return plt;
    }

    /**
     * Returns null when D_Lokalizacja is 0 or negative; otherwise it loads that location by id.
     */
    public KontrahLokalizacja GetLokalizacja() //KONTRAHENT
    {
        Log.i("Dok", "GetLokalizacja: " + D_Lokalizacja);
        if (D_Lokalizacja > 0) {
            KontrahLokalizacja lokalizacja = new KontrahLokalizacja();
            lokalizacja.Wczytaj(D_Lokalizacja);
            Log.i("Dok", "lokalizacja 2: " + lokalizacja.ID);
                return lokalizacja;
        }
        return null;
    }

    /**
     * The shared CennikPar is created only when it is still null. Once any document has set it,
     * later documents of other types leave it unchanged even if their parametryDok.Kod differs.
     */
    public void UstalParametryCennika() {
        String c = parametryDok.Kod;
        if (MainActivity.dbPolaczenie.CennikPar == null) {
            MainActivity.dbPolaczenie.CennikPar = new CennikParametry(c);
        }
    }

    /**
     * Linear scan by product id. A null list or null Towar throws inside the try, which makes the
     * method return false.
     */
    public boolean Zawiera(int iTow_id) {
        try {
            for (DokumentPozycja poz : mListaPozycji) {
                if (poz.Towar.Tow_id == iTow_id) {
                    return true;
                }
            }
        } catch (Exception ex) {
        }

        return false;
    }

    /**
     * Creates a document for the same recipient and type, which takes a new id and the next
     * sequence number. It copies each position's Lp, product and price fields, then saves.
     * ZapiszDoBazy then applies stock changes for the copied quantities.
     */
    public Dokument Kopiuj() {
        Dokument oDok = new Dokument(GetOdbiorca(), TypDokumentu);
        oDok.Nowy = true;

        oDok.KlientId = KlientId;
        oDok.PlatnikId = PlatnikId;

        // A non-numeric stored value for obliczanie_ceny throws NumberFormatException out of
        // Kopiuj.
        int iObliczanieCeny = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("obliczanie_ceny", "0").toString());

        if (mListaPozycji != null) {
            for (int idx = 0; idx < mListaPozycji.size(); idx++) {
                DokumentPozycja poz1 = mListaPozycji.get(idx);
                DokumentPozycja poz = new DokumentPozycja(poz1.Towar, oDok, poz1.iLp, iObliczanieCeny);
                poz.Cena = poz1.Cena;
                poz.Cena0 = poz1.Cena0;
                poz.CenaBruttoPrzedRabatem = poz1.CenaBruttoPrzedRabatem;
                poz.CenaJb = poz1.CenaJb;
                poz.CenaJn = poz1.CenaJn;
                poz.cenaMax = poz1.cenaMax;
                poz.cenaMin = poz1.cenaMin;
                poz.CenaTow = poz1.CenaTow;
                poz.Ile = poz1.Ile;
                poz.Waluta = poz1.Waluta;

                oDok.mListaPozycji.add(poz);
            }

        }
        // ZapiszDoBazy calls Przelicz again itself; this call only sets the totals before the
        // save.
        oDok.Przelicz();
        oDok.ZapiszDoBazy();

        return oDok;
    }

    /**
     * Reads the Lp values for this document in order and builds one DokumentPozycja per row, which
     * loads its own data. The result replaces mListaPozycji even when it is empty, and it holds
     * only the rows read before an exception.
     */
    public List<DokumentPozycja> Pozycje_Pobierz() {
        Vector<DokumentPozycja> res = new Vector<DokumentPozycja>();

        String zapytanie = "select P_Lp from Pozycje where P_Id=" + IdDokumentu + " order by P_Lp";
        DokumentPozycja poz;
        SQLiteDatabase db = MainActivity.dbPolaczenie.getReadableDatabase();
        try {
            Cursor reader;
            reader = db.rawQuery(zapytanie, null);

            for (boolean ok = reader.moveToFirst(); ok; ok = reader.moveToNext()) {
                poz = new DokumentPozycja(this, reader.getInt(0));
                res.add(poz);
            }
            reader.close();
        } catch (Exception ex) {
            Log.e("Pozycje_Pobierz", " E : " + ex.toString());
        }

        this.mListaPozycji = res;
        return res;
    }

    /**
     * Replaces the sequence number and rebuilds the visible number. The counter in ParametryDok is
     * not changed here.
     */
    public void NarzucNumer(int iNumer) {
        this.iNumer = iNumer;
        this.sNumer = NadajNumer(iNumer);
    }

    /**
     * Builds the visible number from SchematNumeracji. #ZN becomes the device marker, a run of ?
     * becomes the zero-padded number, #ID the raw number, #M2 and #M the month, and #R2 and #R4
     * the year. Example: scheme "#ZN/????/#R4" with marker And1 and number 42 gives "And1/0042/"
     * followed by the four-digit year. This also overwrites sSeria.
     */
    private String NadajNumer(int iNumer) {
        bDodawanie = true;
        sSeria = MainActivity.dbPolaczenie.Parametry_Get("znacznik", "And1").toString();
        String sFormat = parametryDok.SchematNumeracji.replace("#ZN", MainActivity.dbPolaczenie.Parametry_Get("znacznik", "And1").toString());
        String sFormatNum = "";
        // Collects every ? in the scheme into one run. The replacement below matches only when the
        // ? characters are contiguous, so a scheme like "??-??" is left unpadded.
        for (int ii = 0; ii < sFormat.length(); ii++) {
            if (sFormat.charAt(ii) == '?') {
                sFormatNum += "?";
            }
        }
        if (sFormatNum.length() > 0) {
            String iNum = Integer.toString(iNumer);
            // dopełnienie numeru zerami z przodu
            String sZeroL = "";
            // No padding is added when the number already has as many digits as there are ?; for
            // example 12345 in "???" stays 12345.
            for (int jj = iNum.length(); jj < sFormatNum.length(); jj++) {
                sZeroL += "0";
            }
            sFormat = sFormat.replace(sFormatNum, sZeroL + Integer.toString(iNumer));
        }
        sFormat = sFormat.replace("#ID", Integer.toString(iNumer));
        Calendar cal = Calendar.getInstance();
        String sRok = Integer.toString(cal.get(Calendar.YEAR));
        String sMiesiac = Integer.toString(cal.get(Calendar.MONTH) + 1);

        // #M2 must be replaced before #M, because #M is a prefix of #M2 and would otherwise leave
        // a stray 2 after the month.
        sFormat = sFormat.replace("#M2", sMiesiac.length() < 2 ? "0" + sMiesiac : sMiesiac);
        sFormat = sFormat.replace("#M", sMiesiac);
        // substring(2) of the four-digit year keeps its last two digits.
        sFormat = sFormat.replace("#R2", sRok.substring(2));
        sFormat = sFormat.replace("#R4", sRok);

        return sFormat;
    }

    /**
     * Builds a number the way NadajNumer does, but for the given type. #R2 is removed, #R4 becomes
     * the caller's param, and #M tokens are left in place. It also replaces this document's
     * parametryDok and sSeria.
     */
    public String PrzygotujNumer(int iTyp, int iNumer, String param) {
        sSeria = MainActivity.dbPolaczenie.Parametry_Get("znacznik", "And1").toString();
        parametryDok = MainActivity.dbPolaczenie.PobierzParametryDok(iTyp);

        String sFormat = parametryDok.SchematNumeracji.replace("#ZN", MainActivity.dbPolaczenie.Parametry_Get("znacznik", "And1").toString());
        String sFormatNum = "";
        for (int ii = 0; ii < sFormat.length(); ii++) {
            if (sFormat.charAt(ii) == '?') {
                sFormatNum += "?";
            }
        }
        if (sFormatNum.length() > 0) {
            String iNum = Integer.toString(iNumer);
            // dopełnienie numeru zerami z przodu
            String sZeroL = "";
            for (int jj = iNum.length(); jj < sFormatNum.length(); jj++) {
                sZeroL += "0";
            }
            sFormat = sFormat.replace(sFormatNum, sZeroL + Integer.toString(iNumer));
        }
        sFormat = sFormat.replace("#ID", Integer.toString(iNumer));
        sFormat = sFormat.replace("#R2", "");
        sFormat = sFormat.replace("#R4", param);

        return sFormat;
    }

    /**
     * Formatting as yy-MM-dd and then stripping the dashes yields the same yyMMdd shape used for
     * dtDataWyst.
     */
    private void ustawDateRealizacji(ParametryDok parametryDok, String wystawiony) {
        if (parametryDok.DataRealizacjiNastepnyDzien) {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd");
            cal.add(Calendar.DAY_OF_YEAR, 1);
            sDataRealizacji = simpleDateFormat.format(cal.getTime());
            sDataRealizacji = sDataRealizacji.replaceAll("-", "");
        } else {
            sDataRealizacji = wystawiony;
        }
    }

    /**
     * Returns SP_Id of the first payment method of the given type, or 0 when there is no row or an
     * error occurs.
     */
    public int FormaPlatnosciDlaTypu(int iTyp) {
        String p = "select * from SposobyPlatnosci   where SP_Typ = " + iTyp;
        SQLiteDatabase db = MainActivity.dbPolaczenie.getReadableDatabase();

        Cursor cursor;
        int result = 0;

        try {
            cursor = db.rawQuery(p, null);
            if (cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndex("SP_Id"));
            }
        } catch (Exception ex) {

        }

        return result;
    }

    /**
     * Same lookup keyed by name, bound as a parameter; returns 0 when nothing matches.
     */
    public int FormaPlatnosciDlaNazwy(String sNazwa) {
        String p = "select * from SposobyPlatnosci   where SP_Nazwa = ?";
        SQLiteDatabase db = MainActivity.dbPolaczenie.getReadableDatabase();

        Cursor cursor;
        int result = 0;

        try {
            cursor = db.rawQuery(p, new String[]{sNazwa});
            if (cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndex("SP_Id"));
            }
        } catch (Exception ex) {

        }

        return result;
    }

    /**
     * Despite the parameter name, this takes an id and returns SP_Nazwa, or an empty string when
     * nothing matches.
     */
    public String FormaPlatnosciDlaId(int sNazwa) {
        String p = "select * from SposobyPlatnosci  where SP_Id = '" + sNazwa + "'";
        SQLiteDatabase db = MainActivity.dbPolaczenie.getReadableDatabase();

        Cursor cursor;
        String result = "";

        try {
            cursor = db.rawQuery(p, null);
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex("SP_Nazwa"));
            }
        } catch (Exception ex) {

        }

        return result;
    }

    /**
     * Returns SP_Typ for a payment method id, or 0 when nothing matches.
     */
    public int FormaPlatnosciTyp(int iId) {
        String p = "select * from SposobyPlatnosci   where SP_Id = " + iId;
        SQLiteDatabase db = MainActivity.dbPolaczenie.getReadableDatabase();

        Cursor cursor;
        int result = 0;

        try {
            cursor = db.rawQuery(p, null);
            if (cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndex("SP_Typ"));
            }
        } catch (Exception ex) {

        }

        return result;

    }

    /**
     * Numbering restarts each period: the period is the two-digit year, plus the two-digit month
     * when the scheme contains #M, which includes #M2. Example: a scheme with #M in month 3
     * filters D_data by year digits followed by 03. The series is not part of the filter.
     */
    private int PobierzNastepnyNumerDok() {
        parametryDok = MainActivity.dbPolaczenie.PobierzParametryDok(TypDokumentu);

        Calendar cal = Calendar.getInstance();
        String sRok = Integer.toString(cal.get(Calendar.YEAR));
        String sMiesiac = Integer.toString(cal.get(Calendar.MONTH) + 1);

        if (sMiesiac.length() < 2) {
            sMiesiac = "0" + sMiesiac;
        }
        if (parametryDok.SchematNumeracji.contains("#M")) {
            sRok = sRok.substring(2, 4) + sMiesiac;
        } else {
            sRok = sRok.substring(2, 4);
        }

        String p = "select Max(D_NumerKolejny) from Dok " +
                "where D_typ = " + Integer.toString(TypDokumentu) +
                " and D_data like '" + sRok + "%'";
        SQLiteDatabase db = DB.getWritableDatabase();
        int iRes = 0;
        // An aggregate query returns one row even when nothing matches. Its NULL reads as 0, so
        // the first document of a period gets 1.
        Cursor cursor = db.rawQuery(p, null);
        if (cursor.moveToFirst()) {
            iRes = cursor.getInt(0);
            iRes++;
        } else {
            iRes = 1;
        }
        cursor.close();
        return iRes;
    }

    /**
     * Deletes the header, its KasaDok rows and its positions, reversing their stock effect. It
     * then resets the counter to one past the highest remaining number, so deleting the newest
     * document frees its number. Errors are logged, and the steps that did not run are skipped.
     */
    public void Usun() {
        SQLiteDatabase db = DB.getWritableDatabase();
        try {
            Log.i("Dokument","delete IdDokumentu = "+IdDokumentu);
            db.delete("Dok", " D_Id =" + IdDokumentu, null);
            db.delete("KasaDok", "D_Id = " + IdDokumentu, null);
            UsunPozycjeZBazy(true);
            int iNastepnyNumer = PobierzNastepnyNumerDok();
            parametryDok = MainActivity.dbPolaczenie.PobierzParametryDok(TypDokumentu);
            parametryDok.NrDok = iNastepnyNumer;
            MainActivity.dbPolaczenie.UstawParametryDok(parametryDok);
            // podpis <D_Id>.png odchodzi z dokumentem, bo następny dostanie ten sam D_Id
            new File(BazaDanych.getKatalogPodpisow(mHandlowiec.getAppContext()), IdDokumentu + ".png").delete();
        } catch (Exception ex) {
            Log.e("Usun dokument", "E: " + ex.toString());
        }
    }

    /**
     * Compiled once per Dokument, on first use, against the inner dbPolaczenie handle, and reused
     * for later deletes.
     */
    SQLiteStatement stmtPozycjaUsun = null;

    SQLiteStatement StmtPozycjaUsun() {
        if (stmtPozycjaUsun == null) {
            stmtPozycjaUsun = MainActivity.dbPolaczenie.dbPolaczenie.compileStatement("delete from Pozycje where P_Id=? ");
        }
        return stmtPozycjaUsun;
    }

    /**
     * First reverses each position's recorded stock change. Example: an outgoing position with Ile
     * 5 was saved with P_PobranoStan -5, so PobierzStan gets +5 here and the record resets to 0.
     * Both branches then delete every Pozycje row with this P_Id. bZBazy chooses the compiled
     * statement and is also passed to PobierzStan.
     */
    void UsunPozycjeZBazy(boolean bZBazy) {
        //Usuń pozycje dokumentu
        SQLiteDatabase db = DB.getWritableDatabase();
        try {
            int idx;
            DokumentPozycja pozycja;
            for (idx = 0; idx < mListaPozycji.size(); idx++) {
                pozycja = mListaPozycji.get(idx);
                if (pozycja.P_PobranoStan.doubleValue() != 0.0) {
                    DB.Towary.PobierzStan(pozycja.Guid, pozycja.P_PobranoStan * -1, bZBazy);
                    pozycja.P_PobranoStan = 0.0;
                    mListaPozycji.set(idx, pozycja);
                }
            }

            if (bZBazy) {
                SQLiteStatement ss = StmtPozycjaUsun();
                ss.clearBindings();
                ss.bindLong(1, IdDokumentu);
                ss.executeUpdateDelete();
            } else {
                db.delete("Pozycje", "P_Id = " + IdDokumentu, null);
            }
        } catch (Exception ex) {
            Log.e("Usun tylko pozycje dokumentu", "E: " + ex.toString());
        }

    }

    /**
     * Positions and stock are rewritten inside one transaction that commits only when no exception
     * occurs. The header is written afterwards, outside it, so a header failure does not roll back
     * the positions. Old positions are removed, with their stock reversed, before each position is
     * saved again, so repeated saves do not count stock twice.
     */
    public void ZapiszDoBazy() {
        Log.i("Dokument", "Zapis do bazy: " + sNumer);
        D_DTZapisu=Common.getDateTime();
        SQLiteDatabase db = DB.getWritableDatabase();

        ContentValues values = new ContentValues();
        MainActivity.dbPolaczenie.dbPolaczenie.beginTransactionNonExclusive();
        try {

        Przelicz();
        UsunPozycjeZBazy(true);

        DokumentPozycja pozycja;
        for (int idx = 0; idx < mListaPozycji.size(); idx++) {
            pozycja = mListaPozycji.get(idx);
            // CzyWplywaNaStany 1 adds Ile to stock, any other positive value subtracts it, and 0
            // or below leaves stock alone. The applied amount is kept in P_PobranoStan so
            // UsunPozycjeZBazy can undo it exactly.
            if (parametryDok.CzyWplywaNaStany >0) {
                if (parametryDok.CzyWplywaNaStany == 1) {
                        //Przychód Stanu == ilość dodatnia
                        DB.Towary.PobierzStan(pozycja.Guid, pozycja.Ile, true);
                        pozycja.P_PobranoStan = pozycja.Ile;
                } else
                {
                    DB.Towary.PobierzStan(pozycja.Guid, pozycja.Ile * -1, true);
                    pozycja.P_PobranoStan = pozycja.Ile * -1;
                }
            }

            pozycja.ZapiszTr(true);
        }

        MainActivity.dbPolaczenie.dbPolaczenie.setTransactionSuccessful();
        } finally {
            MainActivity.dbPolaczenie.dbPolaczenie.endTransaction();
        }

        values.clear();

        // Identity and address columns are included only for a new document. An existing row keeps
        // its stored values for them.
        if (Nowy) {
            values.put("D_id", IdDokumentu);
            values.put("D_Typ", TypDokumentu);
            values.put("D_Kon", KlientId);
            values.put("D_Odb", PlatnikId);
            values.put("D_fplat", 0);
            values.put("D_data", dtDataWyst);
            values.put("D_Mag", "*");
            values.put("D_SynStanDok", 0);


            if (GetOdbiorca() == null) {
                values.put("D_Nazwa", "");
                values.put("D_Nazwa2", "");
                values.put("D_Adres1", "");
                values.put("D_Adres2", "");
                values.put("D_Miasto", "");

            } else {
                Klient oKlient = GetOdbiorca();
                values.put("D_Nazwa", oKlient.Nazwa);
                values.put("D_Nazwa2", oKlient.Nazwa2);
                values.put("D_Adres1", oKlient.Adres);
                values.put("D_Adres2", oKlient.Adres2);
                values.put("D_Miasto", oKlient.Miasto);

            }
        }
        values.put("D_Seria", sSeria);
        values.put("D_IDENOVA", D_IDENOVA);
        values.put("D_Numer", sNumer);
        values.put("D_NumerKolejny", iNumer);
        Log.i("Dokument", "sNumer " + sNumer);
        values.put("D_Opis", sOpis);
        values.put("D_termin", sDataRealizacji);
        // D_rozliczono, D_wplaty and D_Zysk are written as 0 on every save.
        values.put("D_rozliczono", 0);
        values.put("D_netto", WartoscN);
        values.put("D_Wartosc", WartoscB);
        values.put("D_wplaty", 0);
        values.put("D_Zysk", 0);
        values.put("D_SynStanDok", D_SynStanDok);
        values.put("D_SynPotwierdzony", D_SynPotwierdzony);
        values.put("D_Uwagi", sUwagi);
        values.put("D_DTUtworzenia", D_DTUtworzenia);
        values.put("D_DTDodaniaOstPoz", D_DTDodaniaOstPoz);
        values.put("D_DTZapisu", D_DTZapisu);
        values.put("D_NrListu", D_NrListu);
        values.put("D_Kurier", D_Kurier);
        values.put("D_TerminPlatnosci",D_TerminPlatnosci);
        values.put("D_FormaPlatnosci",D_FormaPlatnosci);

        values.put("D_Wydrukowany", D_Wydrukowany);
        values.put("D_Lokalizacja", D_Lokalizacja);
        values.put("D_zfiskalizowany", zfiskalizowano?1:0);
        // Boolean values go into SQLite as 1 or 0, which the constructors compare with 1.
        values.put("liczVatOdBrutto",liczVatOdBrutto);
        values.put("D_Anulowany",anulowanyDokument);
        values.put("D_DodInformacja",sDodInformacja);
        values.put("D_MagazynZ",magazynZ);
        values.put("D_MagazynDo",magazynDo);

        Log.i("Dokument", "ZAPIS Dok.DLok: "+D_Lokalizacja);
        try {

            // Update first. When no row has this D_Id, the header is inserted instead, and Nowy is
            // cleared only if the insert returns a row id.
            if ((db.update("Dok", values, "D_Id = " + IdDokumentu, null)) == 0) {
                long b = db.insert("Dok", null, values);
                if (b > -1) {
                    Nowy = false;
                }
            }

        } catch (Exception ex) {
            Log.e("BazaDanych-Promocje2_Dodaj", "e: " + ex.toString());
        }

    }

    /**
     * Picks the gross-based or net-based VAT grouping from liczVatOdBrutto and feeds it every
     * position. The list must be non-null.
     */
    public StawkaVatLista getStawkaVatLista()
    {
        StawkaVatLista oListaVAT;
        if (liczVatOdBrutto)
            oListaVAT = new StawkaVatLista.StawkaVatBruttoLista();
        else
            oListaVAT = new StawkaVatLista.StawkaVatNettoLista();

        for (DokumentPozycja poz : mListaPozycji) {
            oListaVAT.DodajPozycje(poz);
        }
        return oListaVAT;
    }

    /**
     * Totals come only from the VAT grouping, so they reflect the current in-memory positions, not
     * the database.
     */
    public void Przelicz() {
        StawkaVatLista oListaVAT = getStawkaVatLista();
        WartoscN = oListaVAT.SumaNetto();
        WartoscB = oListaVAT.SumaBrutto();
    }

    /**
     * A type filter of -1 or less matches every document; otherwise only an equal type matches.
     */
    public boolean Szukaj(int iTypDokumentu, int iRez) {
        return ((iTypDokumentu <= -1) || (TypDokumentu == iTypDokumentu));
    }

    /**
     * Blank remarks fail only when the type has NiePozwPustyOpisDokumentu set to 1. The user then
     * sees a toast and false is returned.
     */
    public boolean DanePoprawne(Context context) {
        if (parametryDok.NiePozwPustyOpisDokumentu==1 ) {
            if (sUwagi == null || sUwagi.length() == 0) {
                Toast.makeText(context, "Wprowadź uwagi do dokumentu!", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    public int GetCzyMozliwaEdycja() {
        return parametryDok.CzyMozliwaEdycja;
    }

    /**
     * Mode 0 always allows editing. Mode 1 blocks editing once the document is printed, mode 2
     * once it is synced, and mode 3 allows only unsaved copies flagged Nowy. Any other value
     * allows editing.
     */
    public boolean CzyMozliwaEdycja() {
        switch (parametryDok.CzyMozliwaEdycja) {
            case 0:
                return true;
            case 1: // edycja zablokowana po wydruku
                if (D_Wydrukowany > 0) {
                    return false;
                } else {
                    return true;
                }
            case 2: // edycja zablokowana po synchronizacji
                if (D_SynStanDok > 0) {
                    return false;
                } else {
                    return true;
                }
            case 3: // tylko nowy dokument
                return Nowy;
            default:
                return true;
        }
    }

    /**
     * Sets the in-memory flag before writing, so it stays true even when the update fails. Returns
     * true only when at least one row was updated. A stored sync state of 2 is reset to 0 in the
     * row, but the D_SynStanDok field is not changed.
     */
    public boolean AnulujDokument() {

        anulowanyDokument=true;

        ContentValues values = new ContentValues();
        values.put("D_Anulowany",anulowanyDokument);

        if(D_SynStanDok==2){
            values.put("D_SynStanDok",0);
        }

        int ilRekordow;
        try {
            SQLiteDatabase db = MainActivity.dbPolaczenie.getWritableDatabase();
            ilRekordow = db.update("Dok", values, "D_id = ?", new String[]{String.valueOf(IdDokumentu)});
            if(ilRekordow>0) return true;
        }
        catch (SQLException e){
            Log.e("Dokument","AnulujDokument e: "+e.getMessage(),e);

        }
    return false;
    }

    /**
     * Warehouse codes are loaded from D_MagazynZ and D_MagazynDo, which can be null, and
     * ZapiszDoBazy writes them back.
     */
    public String getMagazynZ() {
        return magazynZ;
    }

    public void setMagazynZ(String magazynZ) {
        this.magazynZ = magazynZ;
    }

    public String getMagazynDo() {
        return magazynDo;
    }

    public void setMagazynDo(String magazynDo) {
        this.magazynDo = magazynDo;
    }

}
