package com.dalrabex.handlowiec;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;
import android.util.Log;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Database helper of the application: client records, document records
 * and printing of warehouse lists.
 */
public class BazaDanych extends SQLiteOpenHelper {
    Context tmpContext;


    /**
     * Renames or rewrites the client whose code is sKod_puste, setting K_Kod to sKod_wypelnione.
     * If no row matches, nothing is inserted. The update is not limited to one row when codes
     * repeat.
     */
    public void Klienci_Aktualizuj(String sKod_puste, String sKod_wypelnione, String sOdb, String sGrupa, String sNazwa, String sNazwa2, String sAdres1, String sAdres2, String sKodp, String sMiasto, String sTel, String sNIP, String sCeny, String sOsoba, String sRabat, String sTermin, String sFormaPlatnosci, String sSynchronizacja, String sId, String BlokadaKredytu, String BlokadaSprzedazy, String sGrupaCenowa, double dRabat2, String sKontrahent_Email, int iKontrahent_Synchronizacja, String sKontrahent_Bilans) {
        /*
        Aktualizuje wybranego klienta o podane parametry
         */
        SQLiteDatabase db;
        ContentValues wartosci;
        db = super.getWritableDatabase();
        wartosci = new ContentValues();
        wartosci.put("K_Id", sId);

        wartosci.put("K_Kod", sKod_wypelnione);
        // The _u columns hold a unicode-converted, upper-cased, trimmed copy for searching. They
        // must be rebuilt whenever the source column changes. A null argument throws here, before
        // the try block.
        wartosci.put("K_Kod_u", BazaDanych.StringNaUnikod(sKod_wypelnione).toUpperCase().trim());

        wartosci.put("K_Odb", sOdb);
        wartosci.put("K_Odb_u", BazaDanych.StringNaUnikod(sOdb).toUpperCase().trim());

        wartosci.put("K_grupaCenowa", sGrupaCenowa);
        wartosci.put("K_Grupa", sGrupa);


        wartosci.put("K_Nazwa", sNazwa);
        wartosci.put("K_Nazwa_u", BazaDanych.StringNaUnikod(sNazwa).toUpperCase().trim());

        wartosci.put("K_Nazwa2", sNazwa2);
        wartosci.put("K_Adres1", sAdres1);
        wartosci.put("K_Adres2", sAdres2);
        wartosci.put("K_Kodp", sKodp);
        wartosci.put("K_Miasto", sMiasto);
        wartosci.put("K_Tel", sTel);
        wartosci.put("K_Nip", sNIP);
        wartosci.put("K_Ceny", sCeny);
        wartosci.put("K_Osoba", sOsoba);
        wartosci.put("K_Rabat", sRabat);
        wartosci.put("K_Rabat2", dRabat2);
        wartosci.put("K_Termin", sTermin);
        wartosci.put("K_fplat", sFormaPlatnosci);
        wartosci.put("K_Synchro", sSynchronizacja);
        wartosci.put("K_blok_k", BlokadaKredytu);
        wartosci.put("K_blok_s", BlokadaSprzedazy);
        wartosci.put("K_Email", sKontrahent_Email);
        wartosci.put("K_Synchronizacja", iKontrahent_Synchronizacja);
        wartosci.put("K_Bilans", sKontrahent_Bilans);


        try {
            db.update("Kontrah", wartosci, "K_Kod = ? ", new String[]{sKod_puste});
        } catch (Exception e) {
            Log.e("BazaDanych-Klienci_Dodaj", "e: " + e.toString());
        }
    }

    /**
     * Upsert keyed by the unchanged K_Kod. K_Kod is added only for the insert, because the update
     * already matches on it. A null sFiltr leaves an existing K_Filtr untouched. Any database
     * error is logged and dropped, so the caller cannot tell whether the row was written.
     */
    public void Klienci_Dodaj(String sKod, String sOdb, String sGrupa, String sNazwa, String sNazwa2, String sAdres1, String sAdres2, String sKodp, String sMiasto, String sTel, String sNIP, String sCeny, String sOsoba, String sRabat,
                              String sTermin, String sFormaPlatnosci, String sSynchronizacja, String sId, String BlokadaKredytu, String BlokadaSprzedazy, String sGrupaCenowa, double dRabat2, String sKontrahent_Email, int iKontrahent_Synchronizacja, String sFiltr, String sKontrahent_Bilans) {
        /*
        Aktualizuje klienta o podane parametry, a gdy go nie ma - dodaje go
         */
        SQLiteDatabase db;
        ContentValues wartosci;
        db = super.getWritableDatabase();
        wartosci = new ContentValues();
        wartosci.put("K_Id", sId);
        wartosci.put("K_Kod_u", BazaDanych.StringNaUnikod(sKod).toUpperCase().trim());
        wartosci.put("K_Odb", sOdb);
        wartosci.put("K_Odb_u", BazaDanych.StringNaUnikod(sOdb).toUpperCase().trim());
        wartosci.put("K_grupaCenowa", sGrupaCenowa);
        wartosci.put("K_Grupa", sGrupa);

        wartosci.put("K_Nazwa", sNazwa);
        wartosci.put("K_Nazwa_u", BazaDanych.StringNaUnikod(sNazwa).toUpperCase().trim());

        wartosci.put("K_Nazwa2", sNazwa2);
        wartosci.put("K_Adres1", sAdres1);
        wartosci.put("K_Adres2", sAdres2);
        wartosci.put("K_Kodp", sKodp);
        wartosci.put("K_Miasto", sMiasto);
        wartosci.put("K_Tel", sTel);
        wartosci.put("K_Nip", sNIP);
        wartosci.put("K_Ceny", sCeny);
        wartosci.put("K_Osoba", sOsoba);
        wartosci.put("K_Rabat", sRabat);
        wartosci.put("K_Rabat2", dRabat2);
        wartosci.put("K_Termin", sTermin);
        wartosci.put("K_fplat", sFormaPlatnosci);
        wartosci.put("K_Synchro", sSynchronizacja);
        wartosci.put("K_blok_k", BlokadaKredytu);
        wartosci.put("K_blok_s", BlokadaSprzedazy);
        wartosci.put("K_Email", sKontrahent_Email);
        wartosci.put("K_Synchronizacja", iKontrahent_Synchronizacja);
        wartosci.put("K_Bilans", sKontrahent_Bilans);
        if (sFiltr != null) {
            wartosci.put("K_Filtr", sFiltr);
        }

        try {
            if (db.update("Kontrah", wartosci, "K_Kod = ? ", new String[]{sKod}) == 0) {
                wartosci.put("K_Kod", sKod);
                db.insert("Kontrah", null, wartosci);
            }
        } catch (Exception e) {
            Log.e("BazaDanych-Klienci_Dodaj", "e: " + e.toString());
        }
    }

    /**
     * Returns K_Rabat for the client, or -1 when the client is missing or the query fails. A
     * stored discount of -1 cannot be told apart from a missing client.
     */
    public double Klienci_Bonus(String sKod) {
        String sSql = "select K_Rabat from Kontrah  where K_Kod = ?";
        SQLiteDatabase db;
        double tmpResult = -1;
        try {
            db = super.getReadableDatabase();
            Log.e("BazaDanych-Klienci_Bonus", "Przed: " + sSql);
            Cursor c = db.rawQuery(sSql, new String[]{sKod});
            if (c.moveToFirst() == true) {
                tmpResult = c.getDouble(0);
                Log.e("BazaDanych-Klienci_Bonus", "tmpResult: " + tmpResult);
            }
            Log.e("BazaDanych-Klienci_Bonus", "Po");
        } catch (Exception e) {
            Log.e("BazaDanych-Klienci_Bonus", "e: " + e.toString());
        }
        return tmpResult;
    }


    /**
     * Creates Dok and its unique index on (type, number, series). Adding a second document with
     * the same triple is then rejected by the database. Item tables are created right after, so
     * this must run inside onCreate's schema setup.
     */
    public void Dokumenty_TworzTabele(SQLiteDatabase database) {
        //-----Dokumenty---------
        String[] Table = new String[8];
        Table[0] = "CREATE TABLE Dok ( D_Id INT(10)  NOT NULL primary key ," +
                " D_typ INT(2)  NOT NULL ," +
                " D_Numer nvarchar (60)  NOT NULL ," +
                " D_NumerKolejny int(10)  NOT NULL ," +
                " D_Seria nvarchar (20) NOT NULL ," +
                " D_Opis nvarchar (255) NOT NULL ," +
                " D_kon nvarchar (60) NOT NULL ," +
                " D_Odb nvarchar (60) NOT NULL ," +
                " D_fplat INT(2)  NOT NULL ," +
                " D_termin DATE NOT NULL ," +
                " D_TerminPlatnosci DATE NULL ," +
                " D_FormaPlatnosci INT(2) NULL ," +
                " D_data DATE NOT NULL ," +
                " D_rozliczono INT(2)  NOT NULL ," +
                " D_Netto money  NOT NULL ," +
                " D_Wartosc money  NOT NULL ," +
                " D_Wplaty money NOT NULL ," +
                " D_Zysk money NOT NULL ," +
                " D_Mag nvarchar (60) NOT NULL ," +
                " D_SynStanDok INT(1) not null," +
                "D_SynPotwierdzony INT(1) not null" +
                " ,D_Nazwa nvarchar (255)" +
                " ,  D_Uwagi nvarchar (255)" +
                " ,  D_Nazwa2 nvarchar (255)" +
                " ,  D_Adres1 nvarchar (255)" +
                " ,  D_Adres2 nvarchar (255)" +
                " ,  D_Miasto nvarchar (60)" +
                ", D_DT0 DATE " +
                ",D_DT1 DATE" +
                ", D_DT2 DATE" +
                ", D_Lokalizacja int" +
                ", D_DTUtworzenia DATETIME " +
                ",D_DTDodaniaOstPoz DATETIME" +
                ", D_DTZapisu DATETIME" +
                ", D_nrListu nvarchar (250)" +
                ",D_kurier nvarchar (250)" +
                ", D_Wydrukowany bit  NOT NULL default 0" +
                ", D_zfiskalizowany bit NOT NULL default 0" +
                ", D_Anulowany BOOLEAN default 0" +
                ", liczVatOdBrutto int" +
                ", D_DodInformacja nvarchar (255)" +
                ",  D_IDENOVA nvarchar (60)" +
                ",D_MagazynZ nvarchar(60)" +
                ",  D_MagazynDo nvarchar(60)" +
                "   ) ";

        Table[1] = "create unique index    I_Dok   on Dok (D_typ,D_numer,D_seria)";

        database.execSQL(Table[0]);
        database.execSQL(Table[1]);
        //-----PozycjeDokumentow---------
        PozycjeTable.onCreate(database);
    }

    /**
     * Returns documents filtered by type (-1 means any) and period or sync state (-1 means any).
     * Only D_Id and the cash-receipt flag are copied into each Dokument. The counterparty filter
     * is applied only when iStanDokumentu > -1, because it sits inside that block.
     */
    public List<Dokument> Dokumenty_Pobierz(int iTypDok, int iStanDokumentu, String sKon) {
        Vector<Dokument> result = new Vector<Dokument>();
        String sSql = "", sWarunki = "", sDoWarunku = "";
        String[] sArgumenty = null;

        if (iTypDok > -1) {
            sWarunki = " D_typ = '" + iTypDok + "' ";
        }

        if (iStanDokumentu > -1) {
            switch (iStanDokumentu) {
                case 1:
                    //dzisiaj
                    sDoWarunku = " D_data = '" + DateFormat.format("yyMMdd", new Date()) + "' ";
                    break;
                case 2:
                    //wczoraj
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyMMdd");
                    Calendar c1 = Calendar.getInstance();
                    // Subtracting a day through Calendar rolls across month and year boundaries: 1
                    // March becomes the last day of February.
                    c1.add(Calendar.DAY_OF_MONTH, -1);
                    sDoWarunku = " D_data = '" + sdf1.format(c1.getTime()) + "' ";
                    break;
                case 3:
                    //ten miesiąc
                    sDoWarunku = " D_data like '" + DateFormat.format("yyMM", new Date()) + "%' ";
                    break;
                case 4:
                    //zeszły miesiąc
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyMM");
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.MONTH, -1);
                    sDoWarunku = " D_data like '" + sdf2.format(c.getTime()) + "%' ";
                    break;
                case 5:
                    sDoWarunku = " D_SynStanDok = '1' ";
                    break;
                case 6:
                    sDoWarunku = " D_SynStanDok = '0' ";
                    break;
            }

            Log.e("Dokumenty_Pobierz", "iStanDokumentu / sStanDok: " + iStanDokumentu + " / " + sDoWarunku);


            if (sDoWarunku.length() > 0) {
                if (sWarunki.length() > 0) {
                    sWarunki += " and " + sDoWarunku;
                } else {
                    sWarunki = sDoWarunku;
                }

            }

            // Only the counterparty code is bound as a parameter. The type and date parts are
            // built from ints and formatted dates.
            if (sKon != null && sKon.length() > 0) {
                sArgumenty = new String[]{sKon};
                if (sWarunki.length() > 0) {
                    sWarunki += " and D_Kon = ?";
                } else {
                    sWarunki = "D_Kon = ?";
                }
            }
        }


        if (sWarunki.length() > 0) {
            // Documents with a negative sync state are always hidden, whatever the filters.
            sSql = "select D_Id, D_Numer, D_Kon, D_Netto, D_Wartosc, D_typ, D_NumerKolejny, D_SynStanDok, D_data, D_Opis, D_Uwagi, D_DT0, KA_Id, D_zfiskalizowany  from Dok LEFT JOIN KasaDok USING(D_Id) where (D_SynStanDok > -1)  and " + sWarunki;
        } else {
            sSql = "select D_Id, D_Numer, D_Kon, D_Netto, D_Wartosc, D_typ, D_NumerKolejny, D_SynStanDok, D_data, D_Opis, D_Uwagi, D_DT0, KA_Id, D_zfiskalizowany  from Dok LEFT JOIN KasaDok USING(D_Id) where (D_SynStanDok > -1) ";

        }
        // The LEFT JOIN can return several cash rows per document. Grouping by D_Id keeps one row
        // each, so posiadaKP only tells whether at least one exists.
        sSql += " GROUP BY D_Id  ";

        // The sort choice comes from the stored parameter. A value outside 0 to 5 leaves the list
        // unordered, and a non-numeric value throws here, before the try block.
        int sort = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("pole_sort_doki", "0"));

        switch (sort) {
            case 0:
                //default
                sSql += " order by D_Numer desc";
                break;
            case 1:
                //NUMER KOLEJNY
                sSql += " order by D_NumerKolejny desc";
                break;
            case 2:
                //OSTATNIE -PIERWSZE (wg daty dokumentu)
                sSql += " order by D_data desc, D_NumerKolejny desc";
                break;
            case 3:
                //pierwsze - ostatnie (wg daty dokumentu)
                sSql += " order by D_data asc, D_NumerKolejny asc";
                break;
            case 4:
                //Stworzone pierwsze - stworzone ostatnie
                sSql += " order by D_DTUtworzenia asc, D_NumerKolejny asc";
                break;
            case 5:
                //Stworzone ostatnie - stworzone pierwsze
                sSql += " order by D_DTUtworzenia DESC, D_NumerKolejny asc";
                break;

        }

        Log.e("Dokumenty_Pobierz", "sSql: " + sSql);
        SQLiteDatabase db = super.getReadableDatabase();
        try {
            Cursor k = db.rawQuery(sSql, sArgumenty);
            try {
                for (boolean next = k.moveToFirst(); next; next = k.moveToNext()) {
                    Dokument dt = new Dokument(k.getInt(0));
                    // KA_Id is null when no KasaDok row joined, so this flag marks documents with
                    // a cash record.
                    dt.posiadaKP = k.getString(12) != null;
                    result.add(dt);
                }
            } finally {
                k.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Dokumenty Lista", "Błąd pobierania: " + e.getMessage());
        }


        return result;
    }

    public void Dokumenty_Dodaj(int idDokumentu, int iTyp, String sNumer, int iNumerKolejny, String sSeria, String sOpis, String sKontrahent, String sOdbiorca, int iFormaPlatnosci,
                                String sTermin, String sData, int iRozliczono, double dWartoscNetto, double dWartoscBrutto, double dWplacono, double dZysk, String sMagazyn, int iStanDokumentu, int iStatusSynPotwierdzony,
                                String sNazwaKon, String sNazwaOdb, String sAdres1Kon, String sAdres2Kon, String sMiastoKon, String sDT0, String sDT1) {
        /*
            Dodaje do bazy danych dokument.
         */
        SQLiteDatabase dn;
        ContentValues wartosci;

        dn = super.getReadableDatabase();
        wartosci = new ContentValues();
        wartosci.put("D_Id", idDokumentu);
        wartosci.put("D_typ", iTyp);
        wartosci.put("D_Numer", sNumer);
        wartosci.put("D_NumerKolejny", iNumerKolejny);
        wartosci.put("D_Seria", sSeria);
        wartosci.put("D_Opis", sOpis);
        wartosci.put("D_kon", sKontrahent);
        wartosci.put("D_Odb", sOdbiorca);

        wartosci.put("D_fplat", iFormaPlatnosci);
        wartosci.put("D_termin", sTermin);

        wartosci.put("D_data", sData);
        wartosci.put("D_rozliczono", iRozliczono);
        wartosci.put("D_Netto", dWartoscNetto);
        wartosci.put("D_Wartosc", dWartoscBrutto);
        wartosci.put("D_Wplaty", dWplacono);
        wartosci.put("D_Zysk", dZysk);
        wartosci.put("D_Mag", sMagazyn);
        wartosci.put("D_SynStanDok", iStanDokumentu);
        wartosci.put("D_SynPotwierdzony", iStatusSynPotwierdzony);
        wartosci.put("D_Nazwa", sNazwaKon);
        wartosci.put("D_Nazwa2", sNazwaOdb);
        wartosci.put("D_Adres1", sAdres1Kon);
        wartosci.put("D_Adres2", sAdres2Kon);
        wartosci.put("D_Miasto", sMiastoKon);
        wartosci.put("D_DT0", sDT0);
        wartosci.put("D_DT1", sDT1);
        // A single space, not empty text, is stored for the waybill fields. The courier update
        // only writes non-empty values, so these placeholders remain until then.
        wartosci.put("D_nrListu", " ");
        wartosci.put("D_kurier", " ");
        wartosci.put("D_zfiskalizowany", 0);

        try {
            // insert reports failure by return value rather than by exception. A duplicate D_Id or
            // number silently adds nothing.
            dn.insert("Dok", null, wartosci);
        } catch (Exception e) {
            Log.e("Dokument", "e_Dokumenty_Dodaj: " + e.toString());
        }
    }

    /**
     * Returns the largest document id. An empty table gives MAX = NULL, which getInt reads as 0.
     * The starting value 1 stays only when the query fails.
     */
    public int Dokumenty_GetLastID() {
        /*
        Zwraca najwyższy identyfikator dokumentu
         */
        int tmpResult = 1;
        SQLiteDatabase db;
        String sSql = "select Max(D_Id) from Dok";
        Cursor c;
        db = super.getReadableDatabase();
        Log.e("BazaDanych-Dokumenty_GetLastID", "sSql: " + sSql);
        try {
            c = db.rawQuery(sSql, null);
            if (c.moveToFirst()) {
                tmpResult = c.getInt(0);
            }
            c.close();
        } catch (Exception e) {
            Log.e("BazaDanych-Dokumenty_GetLastID", "E: " + e.toString());
        }
        return tmpResult;
    }

    public void Dokument_AktualizujStan(int idDokumentu, int iStatus) {
        /* AKTUALIZUJE STAN SYNCHRONIZACJI DOKUMENTU
         */
        SQLiteDatabase db;
        String sSql = "update Dok set D_SynStanDok = '" + iStatus + "' where D_Id = '" + idDokumentu
                + "'";

        db = super.getWritableDatabase();
        try {
            Log.e("Dokument_AktualizujStan", "Przed: " + sSql);
            db.execSQL(sSql);
            Log.e("Dokument_AktualizujStan", "Po: " + sSql);
        } catch (Exception e) {
            Log.e("Dokument_AktualizujStan", "E: " + e.toString());
        }
    }

    public void Dokument_AktualizujKuriera(int idDokumentu, String sNrListu, String sKurier) {
        /* AKTUALIZUJE NUMER LISTU PRZEWOZOWEGO I KURIERA DOKUMENTU
         */
        Log.i("BazaDanych", "Dokument_AktualizujKuriera");
        SQLiteDatabase db;
        // The waybill number and courier are bound as parameters. They are trimmed, and the
        // courier is upper-cased, before storing.
        String sSql = "update Dok set D_nrListu = ?, D_kurier = ? where D_Id = '" + idDokumentu + "'";
        Object[] sArgumenty = new Object[]{sNrListu.trim(), sKurier.trim().toUpperCase()};

        db = super.getWritableDatabase();
        try {
            // The emptiness check uses the untrimmed values, so input of spaces only passes and
            // stores empty text. A null argument throws before the try block.
            if (sNrListu.length() > 0 && sKurier.length() > 0) {
                Log.e("Dokument_AktualizujKuriera", "Przed: " + sSql);
                db.execSQL(sSql, sArgumenty);
                Log.e("Dokument_AktualizujKuriera", "Po: " + sSql);
            } else {
                Log.e("Dokument_AktualizujKuriera", "PUSTE: sNrListu/sKurier" + sNrListu + "/" + sKurier);
            }
        } catch (Exception e) {
            Log.e("Dokument_AktualizujStan", "E: " + e.toString());
        }
    }

    /**
     * Expects a reply shaped like "x^waybill|courier^#id<data_end>". Field 1 splits on "|" into
     * waybill and courier, and field 2 with "#" removed is the document id. Any malformed reply is
     * caught and only logged.
     */
    public void Dokument_AnalizujKuriera(String sResp) {
        String[] sPart;
        String[] sValues;
        String s, sKurier, sNrListu;
        int idDokumentu;
        try {
            Log.i("BAzaDanych-Dokument_AnalizujKuriera", "Log przed: " + sResp);
            // replaceAll takes a regex, but this marker holds no special characters, so it is
            // removed literally.
            s = sResp.replaceAll("<data_end>", "");
            s = s.trim();
            Log.i("BAzaDanych-Dokument_AnalizujKuriera", "Log po: " + s);

            sPart = s.split("\\^");

            sValues = sPart[1].split("\\|");
            sNrListu = sValues[0];
            sKurier = sValues[1];

            idDokumentu = Integer.parseInt((sPart[2].replace("#", "")));

            //Zaaktualizuj dokument
            Dokument_AktualizujKuriera(idDokumentu, sNrListu, sKurier);

        } catch (Exception e) {
            Log.e("BAzaDanych-Wiadomosci_Analiza", "Dokument_AnalizujKuriera E: " + e.toString());
        }
    }

    /**
     * Fills the warehouse-list HTML template line by line and writes the result to the temporary
     * print file. A line is only matched when the placeholder is not at column 0, since every
     * check uses indexOf(...) > 0. Lines between a list-start marker and
     * "auto_pozycje_lista_koniec" are buffered as the row pattern and emitted once per product.
     * Read errors are swallowed, so a missing template yields whatever was built so far, possibly
     * an empty string.
     */
    public String Magazyn_przygotujDoDruku(List<Towar> towar) {
        File file = new File(BazaDanych.getTowarySzablonHtml(tmpContext));
        String tekst;
        StringBuilder text = new StringBuilder();

        String sPozycje;
        // true, gdy czytane linie szablonu należą do wzoru pozycji listy
        boolean CzytanieListyPozycji = false;
        List<String> sPozycja = new ArrayList<>();
        String DodajDoWydruku;

        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                DodajDoWydruku = line;

                // The date is inserted only on a line that also holds the placeholder past column
                // 0. It uses today's date as dd-MM-yyyy, for example 05-03-2024.
                if (line.indexOf("auto_data_wystawienia") > 0) {
                    Date date = new Date();
                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                    String sDate = format.format(date);
                    DodajDoWydruku = line.replaceAll("auto_data_wystawienia", sDate);
                }

                // Missing company parameters become empty text, so the placeholders vanish instead
                // of staying visible.
                DodajDoWydruku = DodajDoWydruku.replaceAll("auto_sprzedawca_nazwa", Parametry_Get("dane_firmy_nazwa", ""));
                DodajDoWydruku = DodajDoWydruku.replaceAll("auto_sprzedawca_ulica", Parametry_Get("dane_firmy_ulicaNumer", ""));
                DodajDoWydruku = DodajDoWydruku.replaceAll("auto_sprzedawca_miejscowosc", Parametry_Get("dane_firmy_kodMiasto", ""));
                DodajDoWydruku = DodajDoWydruku.replaceAll("auto_sprzedawca_nip", Parametry_Get("dane_firmy_NIP", ""));
                DodajDoWydruku = DodajDoWydruku.replaceAll("auto_sprzedawca_bdo", Parametry_Get("dane_firmy_BDO", ""));
                DodajDoWydruku = DodajDoWydruku.replaceAll("auto_sprzedawca_bank", Parametry_Get("dane_firmy_bank", ""));
                DodajDoWydruku = DodajDoWydruku.replaceAll("auto_sprzedawca_konto", Parametry_Get("dane_firmy_konto", ""));
                DodajDoWydruku = DodajDoWydruku.replaceAll("auto_osoba_wystawiajaca", Parametry_Get("dane_firmy_osobawystawiajaca", ""));
                DodajDoWydruku = DodajDoWydruku.replaceAll("auto_magazyn_nazwa", Parametry_Get("nazwa_magazynu", ""));

                // The end marker is tested after the header substitutions, so the end line itself
                // is replaced by the expanded rows and is not printed. With a null product list
                // the block simply disappears.
                if (DodajDoWydruku.indexOf("auto_pozycje_lista_koniec") > 0) {
                    if (towar != null) {
                        for (int i = 0; i < towar.size(); i++) {
                            for (int p = 0; p < sPozycja.size(); p++) {
                                sPozycje = sPozycja.get(p);

                                Log.i("BAzaDanych Wydruk", "LISTA POZYCJI: " + sPozycje);
                                // Row numbers start at 1, so for three products the rows carry 1,
                                // 2 and 3. Every buffered pattern line is repeated for each
                                // product, so a two-line pattern with three products gives six
                                // lines.
                                DodajDoWydruku = sPozycje.replaceAll("auto_pozycja_lp", Integer.toString(i + 1));

                                // Product texts are used as a regex replacement, so a "$" or "\"
                                // inside a name or unit changes or breaks the output for that
                                // line.
                                DodajDoWydruku = DodajDoWydruku.replaceAll("auto_pozycja_nazwa", towar.get(i).Nazwa);
                                // Stock is printed with two decimals in the default locale, so the
                                // separator may be a comma, for example 12,50.
                                DodajDoWydruku = DodajDoWydruku.replaceAll("auto_pozycja_ilosc", String.format("%.2f", towar.get(i).StanMag));
                                DodajDoWydruku = DodajDoWydruku.replaceAll("auto_pozycja_jm", towar.get(i).Jednostka);

                                Log.i("BAzaDanych Wydruk", "DODAJE DO WYDRUKU 2: " + DodajDoWydruku);
                                text.append(DodajDoWydruku);
                            }
                        }
                    }
                    CzytanieListyPozycji = false;
                }

                // This runs before the start checks, so the start-marker line itself is never
                // buffered. Lines after it are buffered and kept out of the direct output until
                // the end marker.
                if (CzytanieListyPozycji) {
                    sPozycja.add(DodajDoWydruku);
                }

                if (DodajDoWydruku.indexOf("auto_pozycje_lista_poczatek") > 0) {
                    sPozycja = new ArrayList<>();
                    CzytanieListyPozycji = true;
                }

                // The VAT list start behaves the same as the item list start, so its block is also
                // closed only by "auto_pozycje_lista_koniec".
                if (DodajDoWydruku.indexOf("auto_vat_lista_poczatek") > 0) {
                    sPozycja = new ArrayList<>();
                    CzytanieListyPozycji = true;
                }


                // Lines inside a pattern block are held back here and appear only through the
                // expansion above.
                if (!CzytanieListyPozycji) {
                    text.append(DodajDoWydruku);
                }

            }
        } catch (IOException e) {
        }
        tekst = text.toString();
        try {
            FileWriter fw = new FileWriter(BazaDanych.getDrukowanyDokTmp(tmpContext));
            fw.write(tekst);
            fw.close();
        } catch (IOException e) {
            Log.e("BazaDanych", "Zapis dokumentu: " + e.toString());
        }

        return tekst;
    }
}
