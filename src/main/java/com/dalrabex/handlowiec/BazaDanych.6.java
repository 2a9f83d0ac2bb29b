package com.dalrabex.handlowiec;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

public class BazaDanych extends SQLiteOpenHelper {

    private void ParametryDokUzupelnijTabele(SQLiteDatabase db) { ParametryDokTable.uzupelnijTablele(db, this); }


    public List<String> TypyDokDoAnalizy() {
        List<String> types = new ArrayList<String>();

        String sql = "select D_Typ from ParametryDok where ObrotyDoAnalizy = 1";

        Cursor wynik;
        try {
            SQLiteDatabase db = super.getReadableDatabase();

            wynik = db.rawQuery(sql, null);

            if (wynik.moveToFirst()) {
                do {
                    String s = Integer.toString(wynik.getInt(wynik.getColumnIndex("D_Typ")));

                    types.add(s);
                } while (wynik.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
            }
            return types;
    }
    //#endregion

    //#region WartosciCech

    public void WartosciCech_TworzTabele(SQLiteDatabase db) {
        try {
            String sql = "CREATE table if not exists WartosciCech (WC_TYP int NOT NULL  , WC_ID int  NOT NULL  , WC_Nazwa nvarchar (130) NOT NULL  , WC_Wartosc nvarchar (150) NOT NULL )";
            db.execSQL(sql);

            sql = "create unique index    I_WC   on WartosciCech ( WC_TYP,WC_ID,WC_Nazwa)";
            db.execSQL(sql);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    //#endregion

    //#region SposobyPlastnosci

    public void SposobyPlastnosci_TworzTabele (SQLiteDatabase db) {
        try {
            String sql = "create table if not exists SposobyPlatnosci (SP_Id int not null,SP_Typ int not null,SP_Nazwa nvarchar (80) NOT NULL)";
            db.execSQL(sql);
        }catch (SQLException e){
            Log.d("BazaDanych","SposobyPlastnosci_TworzTabele error: ", e);
        }

    }
    //#endregion

    //#region Kasa

    public void Kasa_TworzTabele(SQLiteDatabase db) {

        String sql = "CREATE TABLE if not exists Kasa ( KA_id int  NOT NULL , KA_id2 nvarchar(60) NOT NULL , KA_Numer int  NOT NULL , KA_Typ int  NOT NULL , KA_data DATE NOT NULL , KA_DokNumer nvarchar (60)  NOT NULL , KA_DokTyp int  NOT NULL , KA_DokId nvarchar (60) NOT NULL , KA_Opis nvarchar (255) NOT NULL , KA_fplat int  NOT NULL , KA_kon nvarchar (60) NOT NULL , KA_odb nvarchar (60) NOT NULL default ' ', KA_Kwota money  NOT NULL , KA_Wydrukowany bit  NOT NULL default 0, KA_Synchro bit not null )";
        db.execSQL(sql);

        sql = "create unique index    I_Kasa   on Kasa ( KA_Typ,KA_data,KA_Numer)";
        db.execSQL(sql);

        sql = "CREATE TABLE if not exists KasaDok ( KA_id int  , D_Id INT(10) )";
        db.execSQL (sql);
    }
    //#endregion

    //#region Platnosci

    public void Platnosci_TworzTabele(SQLiteDatabase db) {
        String sql = "CREATE TABLE Platnosci ( Pl_Numer nvarchar(60)  NOT NULL , Pl_Typ int  NOT NULL , Pl_Id int  NOT NULL , Pl_DokId nvarchar (60) NOT NULL , Pl_fplat int  NOT NULL , Pl_data DATE  NOT NULL , Pl_termin DATE  NOT NULL , Pl_kon nvarchar (60) NOT NULL default ' ', Pl_odb nvarchar (60) NOT NULL default ' ' , Pl_Kwota money  NOT NULL , Pl_Dlug money  NOT NULL , Pl_Synchro bit not null )";
        db.execSQL(sql);
        sql ="create unique index    PK_Plat   on Platnosci ( Pl_Id, Pl_DokId )";
        db.execSQL(sql);
    }

    /**
     * Converts a date to a day count from a fixed epoch by the 365.25-days-per-year and
     * 30.61-days-per-month rule, so the difference of two results gives the number of days between
     * the dates. Only differences are meaningful here: the absolute value is a serial number, and
     * any change to the constants shifts every result.
     */
    public static int dniOd1900(Date data) {
        GregorianCalendar kalendarz = new GregorianCalendar();
        kalendarz.setTime(data);
        int wynik;

        double j;
        int k;
        int m;
        int g;
        int y;

        // The year is taken relative to 1900 so the 365.25 product stays small; the truncation to
        // int below drops the quarter days, which is how leap years get counted.
        y = kalendarz.get(Calendar.YEAR) - 1900;
        m = kalendarz.get(Calendar.MONTH) + 1;
        g = kalendarz.get(Calendar.DAY_OF_MONTH);

        // styczeń i luty liczone jako 13. i 14. miesiąc poprzedniego roku
        if (m < 3) {
            m = m + 12;
            y--;
        }

        // Example: for 2024-03-10, y = 124, m = 3, g = 10; 124 * 365.25 = 45291, (3 + 1) * 30.61 =
        // 122.44, truncated to 122, so the result is 45291 + 122 + 10 - 63 = 45360.
        j = (double) y * 365.25;
        k = (int) j;
        // Using (m + 1) * 30.61 with March as month 3 and February as month 14 puts the short
        // February at the end of the counting year, so month lengths come out right without a
        // table.
        j =  (double) (m + 1) * 30.61;
        wynik = k + (int) j;
        wynik = wynik + g;
        // The subtraction of 63 only moves the epoch; it cancels out whenever two results are
        // subtracted.
        wynik = wynik - 63;
        return wynik;
    }

    /**
     * With iTryb = 1 returns the days left until the due date (negative when overdue), with iTryb
     * = 2 the number of payment days read from Kontrah; any other mode, or any failure on the way,
     * returns 0.
     */
    public int Platnosci_dniTerminu1 (String sDataWystawienia, int iTryb) {
        // Zwraca różnicę dni do terminu (iTryb = 1) albo liczbę dni terminu (iTryb = 2)
        String sSql ;
        Cursor wynik;
        int iDni;
        int iRoznicaDni;
        int iWynik = 0;
        int iDniTerminu;

        Log.e("BazaDanych-Platnosci_dniTerminu", "sSql: " + "select K_Termin from Kontrah where K_Kod = 'ddd '");
        Log.e("BazaDanych-Platnosci_dniTerminu", "sDataWystawienia: " + sDataWystawienia);

        SQLiteDatabase db = getReadableDatabase();
        try {

            sSql =  "select K_Termin from Kontrah where K_Kod = 'ddd '";

            wynik = db.rawQuery(sSql, null);

            // The return value of moveToFirst is not checked, so an empty result makes getInt
            // throw; that lands in the outer catch and the method returns 0.
            wynik.moveToFirst();

            iDniTerminu = wynik.getInt(0);

            Log.e("BazaDanych-Platnosci_dniTerminu", "dniTerminu: " + iDniTerminu);

            wynik.close();
            try {
                // Przekłada tekstową reprezentację daty na obiekt Date
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                // sDataWystawienia must be in the yyyy-MM-dd form; a parse failure is caught by
                // the inner catch and leaves the result at 0.
                Date dataWyst = formatter.parse(sDataWystawienia);
                Log.e("BazaDanych-Platnosci_dniTerminu", "dataWyst: " + dataWyst);


                iDni = dniOd1900 (new Date()) ;
                // Due date minus today: issue day plus payment days, less the day number of the
                // current date. Example: issued 10 days ago with 14 payment days gives 4.
                iRoznicaDni = dniOd1900(dataWyst) + iDniTerminu - iDni;
                Log.e("BazaDanych-Platnosci_dniTerminu", "roznicaDni: " + iRoznicaDni);

                Log.e("BazaDanych-Platnosci_dniTerminu", "dniTerminu: " + iDniTerminu);

                if (iTryb == 1) {
                    iWynik = iRoznicaDni;
                }else
                if (iTryb == 2) {
                    iWynik = iDniTerminu;
                }
                Log.e("BazaDanych-Platnosci_dniTerminu", "iWynik: " + iWynik);
            } catch (Exception ex) {
                Log.e("BazaDanych-Platnosci_Pobierz", "sSql e 1 : " + ex.toString());
            }
        } catch (Exception ex) {

            Log.e("BazaDanych-Platnosci_Pobierz", "sSql e 2 : " + ex.toString());
        }
        return iWynik;
    }


    /**
     * Builds the WHERE clause from up to three optional filters joined with "and"; values are
     * passed as bind arguments, so their order in argumenty must match the order of the question
     * marks. An empty szukaj, dataOd or dataDo skips that filter, and a null one throws before any
     * query runs.
     */
    public List <Platnosc> Platnosci_Pobierz (String szukaj, String dataOd, String dataDo) {
        List<Platnosc> listaP = new Vector<Platnosc>();
        List<String> argumenty = new ArrayList<String>();
        String sWhere = "";
        String sSql;


        Cursor wynik;

        // The customer search matches either the receiver or the contractor column, so the same
        // value is bound twice.
        if (!"".equals(szukaj)) {
            Klient klient = new Klient (szukaj, 1);
            klient.GetPlatnik();
            sWhere = " ( Pl_odb = ? ";
            sWhere = sWhere + " or PL_kon = ? ) ";
            argumenty.add(String.valueOf(szukaj));
            argumenty.add(String.valueOf(szukaj));
        }

        if (dataOd.length() > 0){
            if (sWhere.length() > 0) {
                sWhere = sWhere + " and ";
            }
            // Pl_data is compared as text, so the bounds only order correctly when both the stored
            // dates and the arguments use the same sortable form such as yyyy-MM-dd.
            sWhere = sWhere + " ( Pl_data >= ? ) ";
            argumenty.add(dataOd);
        }

        if (dataDo.length() > 0){
            if (sWhere.length() > 0) {
                sWhere = sWhere + " and ";
            }
            sWhere = sWhere + " ( Pl_data <= ? ) ";
            argumenty.add(dataDo);
        }

        if (sWhere.length() > 0){
            sWhere = sWhere ;
        }

        if (sWhere.length() > 0){
            // The left join keeps payments whose contractor is missing from Kontrah; K_Nazwa_u
            // then comes back null.
            sSql = "select Pl_Numer, Pl_Kwota, Pl_Dlug, Pl_data, K_Nazwa_u, Pl_DokId, Pl_odb,Pl_kon,Pl_termin from Platnosci  left join Kontrah on K_Id = Pl_kon ";
            sSql = sSql + " where " + sWhere + " ";
        }else{
            sSql = "select Pl_Numer, Pl_Kwota, Pl_Dlug, Pl_data, K_Nazwa_u, Pl_DokId, Pl_odb,Pl_kon,Pl_termin from Platnosci  left join Kontrah on K_Id = Pl_kon ";
        }

        // The base query ends with a space, so "order by" can be appended directly in both
        // branches.
        sSql = sSql + "order by Pl_Termin ";

        Log.e("BazaDanych-Platnosci_Pobierz", "sSql: " + sSql);

        SQLiteDatabase db = super.getReadableDatabase();
        try {
            wynik = db.rawQuery(sSql, argumenty.toArray(new String[0]));
            boolean wiele = wynik.moveToFirst();
            if (wiele) {
                do {
                    // The constructor takes the columns in a different order than the select lists
                    // them (date before amounts), so a change to the select list must be mirrored
                    // here.
                    Platnosc p = new Platnosc(
                            wynik.getString(0),
                            wynik.getString(3),
                            wynik.getDouble(1),
                            wynik.getDouble(2),
                            wynik.getString(4),
                            wynik.getString(5),
                            wynik.getString(6),
                            wynik.getString(7),
                            wynik.getString(8)
                    );

                    listaP.add(p);
                } while (wynik.moveToNext());
            }


            wynik.close();

        } catch (Exception ex) {
            Log.e("BazaDanych-Platnosci_Pobierz", "sSql e: " + ex.toString());
        }

        return listaP;
    }

    /**
     * Every row written here is flagged with Pl_Synchro = 1. Because of the unique index on
     * (Pl_Id, Pl_DokId), a duplicate pair is rejected by insert, which reports the failure through
     * its return value rather than by throwing, so the "Wpisano" log line is written even then.
     */
    public void Platnosci_Dodaj(String sNumer, String sTyp, String sId, String sDokId, Double dFplat, Double dDlug, Double dKwota, String sData, String sTermin, String sKon, String sOdb) {
        SQLiteDatabase db = super.getWritableDatabase();

        ContentValues wartosci = new ContentValues();
        wartosci.put("Pl_Numer", sNumer);
        wartosci.put("Pl_Typ", sTyp);
        wartosci.put("Pl_Id", sId);
        wartosci.put("Pl_DokId", sDokId);
        wartosci.put("Pl_fplat", dFplat);
        wartosci.put("Pl_data", sData);
        wartosci.put("Pl_termin", sTermin);
        wartosci.put("Pl_kon", sKon);
        wartosci.put("Pl_odb", sOdb);
        wartosci.put("Pl_Kwota", dKwota);
        wartosci.put("Pl_Dlug", dDlug);
        wartosci.put("Pl_Synchro", 1);

        try {
            db.insert("Platnosci", null, wartosci);
            Log.e("BazaDanych-Platnosci_Dodaj", "Wpisano");
        } catch (Exception e) {
            Log.e("BazaDanych-Platnosci_Dodaj", "Platnosci_Dodaj E: " + e.toString());
        }
    }
    //#endregion


    //#region Klienci
    public List<Klient> Klienci_PobierzA(String szukaj, int blokada) {

        List<Klient> listaK = new Vector<Klient>();
        String sWhere = "";
        String sWhereSzukaj = "";
        String sWhereZablokowani = "";
        String sSql;
        String[] sTmp;
        String s1 = "";
        String s2 = "";
        String s3 = "";
        List<String> argumenty = new ArrayList<String>();
        Cursor wynik;

        if (szukaj.length() > 0) {
            // replaceAll is applied twice to collapse runs of up to four spaces; longer runs still
            // produce empty words, and an empty second word then stops the third one from being
            // used, since none of the three branches below matches.
            sTmp = szukaj.trim().replaceAll("  ", " ").replaceAll("  ", " ").split(" ");

            s1 = sTmp[0];
            if (sTmp.length > 1) {
                s2 = sTmp[1];
                s2 = s2.trim();
            } else {
                s2 = "";
            }
            if (sTmp.length > 2) {
                s3 = sTmp[2];
                s3 = s3.trim();
            } else {
                s3 = "";
            }

            // Non-short-circuit & is harmless here because every operand is a plain length check
            // with no side effects.
            if (s1.length() > 0 & s2.length() == 0 & s3.length() == 0) {
                // The pattern is uppercased and passed through StringNaUnikod so that it matches
                // the stored K_Nazwa_u form, while K_Kod is uppercased on the SQL side instead.
                String w1 = "%" + StringNaUnikod(s1.toUpperCase().trim()) + "%";
                sWhereSzukaj = " ( K_Nazwa_u like ? OR Upper(K_Kod) like ? ) ";
                argumenty.add(w1);
                argumenty.add(w1);
            }
            if (s1.length() > 0 & s2.length() > 0 & s3.length() == 0) {
                String w1 = "%" + StringNaUnikod(s1.toUpperCase().trim()) + "%";
                String w2 = "%" + StringNaUnikod(s2.toUpperCase().trim()) + "%";
                // Bind arguments are added as w1, w2 for the name and then w1, w2 again for the
                // code, matching the placeholder order in this clause.
                sWhereSzukaj = " (( K_Nazwa_u like ?  AND K_Nazwa_u like ? ) OR  ( Upper(K_Kod) like ?   AND  Upper(K_Kod) like ? )  ) ";
                argumenty.add(w1);
                argumenty.add(w2);
                argumenty.add(w1);
                argumenty.add(w2);
            }


            if (s1.length() > 0 & s2.length() > 0 & s3.length() > 0) {
                String w1 = "%" + StringNaUnikod(s1.toUpperCase().trim()) + "%";
                String w2 = "%" + StringNaUnikod(s2.toUpperCase().trim()) + "%";
                String w3 = "%" + StringNaUnikod(s3.toUpperCase().trim()) + "%";
                sWhereSzukaj = " (( K_Nazwa_u like ?  AND K_Nazwa_u like ?  AND K_Nazwa_u like ? ) OR  ( Upper(K_Kod) like ?  AND  Upper(K_Kod) like ?   AND  Upper(K_Kod) like ? )  ) ";
                argumenty.add(w1);
                argumenty.add(w2);
                argumenty.add(w3);
                argumenty.add(w1);
                argumenty.add(w2);
                argumenty.add(w3);

            }
            sWhere = sWhereSzukaj;
        }


        // A blokada value above 2 leaves sWhereZablokowani empty, but " and " is still appended,
        // which yields invalid SQL; the error is then caught and an empty list is returned.
        if (blokada > 0) {
            switch (blokada) {
                case 1:
                    sWhereZablokowani = " ( K_blok_k = '1' or K_blok_s = '1' ) ";
                    break;
                case 2:
                    sWhereZablokowani = " ( K_blok_k = '0' and K_blok_s = '0' ) ";
                    break;
            }


            Log.e("BazaDanych-Klienci_Pobierz", "sWhereZablokowani: " + sWhereZablokowani);
            if (sWhere.length() > 0) {
                sWhere = sWhere + " and " + sWhereZablokowani;
            } else {
                sWhere = sWhere + sWhereZablokowani;
            }

            Log.e("BazaDanych-Klienci_Pobierz", "sWhere: " + sWhere);

        }

        sSql = "select K_Kod, K_Nazwa, K_Nazwa2, K_Adres1, K_Adres2, K_Kodp, K_Miasto, K_Tel, K_Nip, K_Odb, K_Id, K_blok_k, K_blok_s, K_Email, K_Grupa, K_termin,K_fplat,K_rabat,K_ceny,K_Rabat2 , K_Nazwa_u, K_Synchronizacja, K_Filtr , K_Bilans";
        sSql = sSql + " from Kontrah ";

        if (sWhere.length() > 0) {
            sSql = "select K_Kod, K_Nazwa, K_Nazwa2, K_Adres1, K_Adres2, K_Kodp, K_Miasto, K_Tel, K_Nip, K_Odb, K_Id, K_blok_k, K_blok_s, K_Email, K_Grupa, K_termin,K_fplat,K_rabat,K_ceny,K_Rabat2 , K_Nazwa_u, K_Synchronizacja, K_Filtr , K_Bilans";
            sSql = sSql + " from Kontrah ";
            sSql = sSql + " Where " + sWhere;
        }

        // The sort field comes from the parameter pole_sort_klienci with 0 as the default; any
        // value other than 0 or 1 leaves the result unordered, and a non-numeric value throws
        // NumberFormatException outside the try block.
        int nPoleSort = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("pole_sort_klienci", "0"));
        switch (nPoleSort) {
            case 0:
                sSql = sSql + " order by K_Nazwa_u";
                break;
            case 1:
                sSql = sSql + " order by K_Kod";
                break;
        }

        Log.e("BazaDanych-Klienci_Pobierz", "sSql: " + sSql);

        SQLiteDatabase db = super.getReadableDatabase();
        try {
            wynik = db.rawQuery(sSql, argumenty.toArray(new String[0]));
            boolean wiele = wynik.moveToFirst();
            if (wiele) {
                do {
                    // The constructor expects postal code and city before the address lines, and
                    // phone after NIP, so the column indexes are deliberately out of sequence; the
                    // last four columns are looked up by name.
                    Klient k = new Klient(
                            wynik.getString(0),
                            wynik.getString(1),
                            wynik.getString(2),
                            wynik.getString(5),
                            wynik.getString(6),
                            wynik.getString(3),
                            wynik.getString(4),
                            wynik.getString(8),
                            wynik.getString(7),
                            wynik.getString(9),
                            wynik.getString(10),
                            wynik.getInt(11),
                            wynik.getInt(12),
                            wynik.getString(13),
                            wynik.getString(14),
                            wynik.getInt(15),
                            wynik.getInt(16),
                            wynik.getInt(17),
                            wynik.getString(18),
                            wynik.getDouble(19),
                            wynik.getString(wynik.getColumnIndex("K_Nazwa_u")),
                            wynik.getInt(wynik.getColumnIndex("K_Synchronizacja")),
                            wynik.getString(wynik.getColumnIndex("K_Filtr")),
                            wynik.getString(wynik.getColumnIndex("K_Bilans"))
                    );

                    listaK.add(k);
                } while (wynik.moveToNext());
            }
            wynik.close();
        } catch (Exception ex) {
            Log.e("BazaDanych-Klienci_Pobierz", "e_sSql: " + ex.getMessage());
        }
        return listaK;
    }

    /**
     * Returns the last matching row, or null when no customer has this id or the query fails. The
     * id is trimmed before binding, and a null id throws.
     */
    public Klient Klienci_PobierzJednegoWgId(String id) {
        Klient klient = null;
        String sSql;
        Cursor wynik;

        sSql = "select K_Kod, K_Nazwa, K_Nazwa2, K_Adres1, K_Adres2, K_Kodp, K_Miasto, K_Tel, K_Nip, K_Odb, K_Id, K_blok_k, K_blok_s, K_Email,K_Grupa,K_Termin,K_fplat,K_rabat,K_Ceny, K_Rabat2 , K_Nazwa_u, K_Synchronizacja, K_Filtr, K_Bilans";
        sSql = sSql + " from Kontrah where K_Id = ?";
        String[] argumenty = new String[] { id.trim() };

        Log.e("BazaDanych-Klienci_PobierzJednego", "sSql: " + sSql);

        SQLiteDatabase db = super.getReadableDatabase();
        try {
            wynik = db.rawQuery(sSql, argumenty);
            boolean wiele = wynik.moveToFirst();
            if (wiele) {
                do {
                    Klient k = new Klient(
                            wynik.getString(0),
                            wynik.getString(1),
                            wynik.getString(2),
                            wynik.getString(5),
                            wynik.getString(6),
                            wynik.getString(3),
                            wynik.getString(4),
                            wynik.getString(8),
                            wynik.getString(7),
                            wynik.getString(9),
                            wynik.getString(10),
                            wynik.getInt(11),
                            wynik.getInt(12),
                            wynik.getString(13),
                            wynik.getString(14),
                            wynik.getInt(15),
                            wynik.getInt(16),
                            wynik.getInt(17),
                            wynik.getString(18),
                            wynik.getDouble(19),
                            wynik.getString(wynik.getColumnIndex("K_Nazwa_u")),
                            wynik.getInt(wynik.getColumnIndex("K_Synchronizacja")),
                            wynik.getString(wynik.getColumnIndex("K_Filtr")),
                            wynik.getString(wynik.getColumnIndex("K_Bilans"))
                    );
                    klient = k;
                } while (wynik.moveToNext());
            }
            wynik.close();
        } catch (Exception ex) {
            Log.e("BazaDanych-Klienci_Pobierz", "e_sSql: " + ex.getMessage());
        }
        return klient;
    }

    /**
     * Same as the lookup by id but matching K_Kod; the unique index PK_Kontrah guarantees at most
     * one row.
     */
    public Klient Klienci_PobierzJednegoWgKodu(String kod) {
        Klient klient = null;
        String sWhere;
        String sSql;
        Cursor wynik;

        sWhere = " K_Kod = ?";
        String[] argumenty = new String[] { kod.trim() };
        sSql = "select K_Kod, K_Nazwa, K_Nazwa2, K_Adres1, K_Adres2, K_Kodp, K_Miasto, K_Tel, K_Nip, K_Odb, K_Id, K_blok_k, K_blok_s, K_Email,K_Grupa,K_Termin,K_fplat,K_rabat,K_Ceny, K_Rabat2 , K_Nazwa_u, K_Synchronizacja, K_Filtr, K_Bilans";

        // sWhere begins with a space, which is what separates it from "where".
        sSql = sSql + " from Kontrah where" + sWhere;

        Log.e("BazaDanych-Klienci_PobierzJednego", "sSql: " + sSql);

        SQLiteDatabase db = super.getReadableDatabase();
        try {
            wynik = db.rawQuery(sSql, argumenty);
            boolean wiele = wynik.moveToFirst();
            if (wiele) {
                do {
                    Klient k = new Klient(
                            wynik.getString(0),
                            wynik.getString(1),
                            wynik.getString(2),
                            wynik.getString(5),
                            wynik.getString(6),
                            wynik.getString(3),
                            wynik.getString(4),
                            wynik.getString(8),
                            wynik.getString(7),
                            wynik.getString(9),
                            wynik.getString(10),
                            wynik.getInt(11),
                            wynik.getInt(12),
                            wynik.getString(13),
                            wynik.getString(14),
                            wynik.getInt(15),
                            wynik.getInt(16),
                            wynik.getInt(17),
                            wynik.getString(18),
                            wynik.getDouble(19),
                            wynik.getString(wynik.getColumnIndex("K_Nazwa_u")),
                            wynik.getInt(wynik.getColumnIndex("K_Synchronizacja")),
                            wynik.getString(wynik.getColumnIndex("K_Filtr")),
                            wynik.getString(wynik.getColumnIndex("K_Bilans"))
                    );
                    klient = k;
                } while (wynik.moveToNext());
            }
            wynik.close();
        } catch (Exception ex) {
            Log.e("BazaDanych-Klienci_Pobierz", "e_sSql: " + ex.getMessage());
        }
        return klient;
    }

    /**
     * Rows get their own autoincrement ID, while K_Id and K_Kod link a location to its customer
     * without a foreign-key constraint.
     */
    private void KontrahLokalizacje_TworzTabele(SQLiteDatabase db) {
        try {
            String sql = "CREATE table if not exists KontrahLokalizacje (ID INTEGER PRIMARY KEY AUTOINCREMENT , K_Id int , K_Kod nvarchar (255), L_Id int , Kod nvarchar (255), Nazwa nvarchar (80) NOT NULL  , Uwagi nvarchar (255) , Adres1 nvarchar (255) , Adres2 nvarchar (255) , KodPocztowy nvarchar (255) , Miejscowosc nvarchar (255) , Telefon nvarchar (255) , Aktywna int)";
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates Kontrah and GKon without "if not exists", so calling this on a database that already
     * has them throws. The unique indexes on K_Kod and K_ID are what the single-row lookups rely
     * on.
     */
    public void Klienci_TworzTabele(SQLiteDatabase oBaza) {

        String sZapytanie = "CREATE TABLE Kontrah ( K_Id int, K_Kod nvarchar (255), K_Kod_u nvarchar (255),  K_Odb nvarchar (255), K_Odb_u nvarchar (255),  K_grupaCenowa nvarchar (60),  K_Nazwa nvarchar (255),  K_Nazwa_u nvarchar (255),  K_Grupa nvarchar (255), K_Nazwa2 nvarchar (255) ,  K_Adres1 nvarchar (255) ,  K_Adres2 nvarchar (255) ,  K_Uwagi nvarchar (255) ,  K_Kodp nvarchar (10) ,  K_Miasto nvarchar (255) ,  K_Tel nvarchar (30) ,  K_Email nvarchar (250) ,  K_Nip nvarchar (20) ,  K_Ceny nvarchar (60) ,  K_Osoba nvarchar (255) ,  K_Rabat int, K_Rabat2 float, K_Termin int, K_fplat int, K_Synchro nvarchar (250),K_blok_k int, K_blok_s int, K_Synchronizacja INT(2) NULL,K_Filtr TEXT, K_Bilans int  ) ";
        oBaza.execSQL(sZapytanie);

        sZapytanie = "create table GKon (Kod nvarchar (60) NOT NULL  Primary Key , synchro bit NOT NULL)";
        oBaza.execSQL(sZapytanie);


        sZapytanie = "create unique index    PK_Kontrah   on Kontrah (K_Kod)";
        oBaza.execSQL(sZapytanie);

        sZapytanie = "create unique index    PK_KontrahId   on Kontrah (K_ID)";
        oBaza.execSQL(sZapytanie);

    }


}
