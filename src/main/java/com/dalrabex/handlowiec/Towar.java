/*
 * Holds one product in memory and writes product rows received as split text records into the
 * Materia table. DopiszTowar reads a record by fixed indices, converts numbers written with a
 * decimal comma, and passes everything to Towary_Dodaj. Towary_Dodaj binds the values to the
 * cached INSERT OR REPLACE statement from StmtTowar and runs it. For instances built by the
 * constructors, Szukaj filters on stock, group and search text, and PodajStan reads the stock from
 * the database. GetGruapa reads attribute values and keeps them in the static HtGrupy table, which
 * all instances share. MainActivity.dbPolaczenie must be open before the first write.
 */
package com.dalrabex.handlowiec;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.Hashtable;

public class Towar {

    /**
     * Compiled on the first StmtTowar call and then reused for every row, so it stays tied to the
     * database connection that was open at that first call.
     */
    static SQLiteStatement stmtTowar;
    /**
     * Cache for GetGruapa shared by all instances, keyed as Tow_id + "_" + attribute name, e.g.
     * "42_Kolor". It also stores "" for attributes that have no row, and nothing in this class
     * removes entries.
     */
    public static Hashtable<String, String> HtGrupy = new Hashtable<String, String>();
    public int Tow_id;
    String Kod;
    String Nazwa;
    Double Cena0;
    Double Cena1;
    Double Cena2;
    Double Cena3;
    Double CenaZ;
    int Vat;
    Double StanMag;
    String Jednostka;
    String Ean;
    String Promocja;
    String Grupa;
    int M_Obrazek;
    /**
     * Search forms of name and groups; Szukaj upper-cases and compares these rather than Nazwa or
     * Grupa.
     */
    String M_Nazwa_f;
    String M_Grupa_f;
    String M_Grupa2_f;
    /**
     * Starts as "" so Szukaj can call toUpperCase on it; Szukaj also turns a null back into "".
     */
    String M_EanLista = "";
    String M_Sww = "";
    String M_Grupa3;
    Double M_Op;
    String M_Jm2;
    /**
     * Currency codes default to "PLN"; DopiszTowar also writes "PLN" for all four columns.
     */
    String Wal1 = "PLN";
    String Wal2 = "PLN";
    String Wal3 = "PLN";
    String Walz = "PLN";

    /**
     * Stores the arguments as given. Cena0 and Cena1 both start from Tow_Cena1, and Promocja
     * always starts as "".
     */
    public Towar(String Tow_Kod, String Tow_Nazwa, Double Tow_Cena1, Double Tow_Cena2, Double Tow_Cena3, int Tow_Vat, int Tow_id, Double Tow_StanMag, String Tow_Jednostka, String Tow_Ean, String Tow_Grupa, String M_Jm2, Double m_Op, String m_Nazwa_f, String m_Grupa_f, String m_Grupa2_f, Double CenaZ, String M_Grupa3, String M_EanLista, String M_Sww, int M_Obrazek, String Wal1, String Wal2, String Wal3, String Walz) {
        this.Wal1 = Wal1;
        this.Wal2 = Wal2;
        this.Wal3 = Wal3;
        this.Walz = Walz;
        this.M_Grupa3 = M_Grupa3;
        this.M_Jm2 = M_Jm2;
        this.M_Op = m_Op;
        this.Grupa = Tow_Grupa;
        this.Kod = Tow_Kod;
        this.Nazwa = Tow_Nazwa;
        this.Cena0 = Tow_Cena1;
        this.Cena1 = Tow_Cena1;
        this.Cena2 = Tow_Cena2;
        this.Cena3 = Tow_Cena3;
        this.CenaZ = CenaZ;
        this.Vat = Tow_Vat;
        this.Tow_id = Tow_id;
        this.StanMag = Tow_StanMag;
        this.Jednostka = Tow_Jednostka;
        this.M_Sww = M_Sww;
        this.Ean = Tow_Ean;
        this.Promocja = "";
        this.M_Obrazek = M_Obrazek;
        this.M_Nazwa_f = m_Nazwa_f;
        this.M_Grupa_f = m_Grupa_f;
        this.M_Grupa2_f = m_Grupa2_f;
        this.M_EanLista = M_EanLista;
    }

    /**
     * M_Nazwa_f, M_Grupa_f, M_Grupa2_f, M_EanLista and Promocja are not copied and keep their
     * defaults (null, except "" for M_EanLista). Szukaj needs the three _f fields set before it
     * compares groups or search text.
     */
    public Towar(Towar towar) {

        this.Wal1 = towar.Wal1;
        this.Wal2 = towar.Wal2;
        this.Wal3 = towar.Wal3;
        this.Walz = towar.Walz;
        this.M_Obrazek = towar.M_Obrazek;
        this.M_Grupa3 = towar.M_Grupa3;
        this.M_Op = towar.M_Op;
        this.M_Jm2 = towar.M_Jm2;
        this.Kod = towar.Kod;
        this.Nazwa = towar.Nazwa;
        this.Cena0 = towar.Cena0;
        this.Cena1 = towar.Cena1;
        this.Cena2 = towar.Cena2;
        this.Cena3 = towar.Cena3;
        this.CenaZ = towar.CenaZ;
        this.Vat = towar.Vat;
        this.Tow_id = towar.Tow_id;
        this.StanMag = towar.StanMag;
        this.Jednostka = towar.Jednostka;
        this.Ean = towar.Ean;
        this.Grupa = towar.Grupa;
        this.M_Sww = towar.M_Sww;

    }

    /**
     * Compiles the insert only once; its 35 placeholders follow the column list in order, and
     * Towary_Dodaj binds by those same positions 1 to 35.
     */
    public static SQLiteStatement StmtTowar() {
        if (stmtTowar == null) {
            String sql = "INSERT OR REPLACE INTO Materia (M_Guid,M_Kod,M_Nazwa,M_Grupa,M_Grupa2,M_Grupa3,M_Obrazek,M_Stan,M_Stan2,M_Jm,M_Op,M_JM2,M_Sww,M_Ean,M_EanLista,M_C1,M_C2,M_C3,M_Cz,M_C1B,M_C2B,M_C3B,M_CzB,M_Vat,M_Usluga,M_Synchro,M_Nazwa_f,M_Grupa_f,M_Grupa2_f,M_cenaMin,M_CenaMax,M_Wal1,M_Wal2,M_Wal3,M_Walz) VALUES ( ?, ?, ?, ?, ?," +
                    "?, ?, ?, ?, ?," +
                    "?, ?, ?, ?, ?," +
                    "?, ?, ?, ?, ?," +
                    "?, ?, ?, ?, ?," +
                    "?, ?, ?,?,?,?,?,?,?,? )";
            // Needs MainActivity.dbPolaczenie and its open database at the first call, or this
            // line throws.
            stmtTowar = MainActivity.dbPolaczenie.dbPolaczenie.compileStatement(sql);
        }
        return stmtTowar;
    }

    /**
     * Expects index 1 code, 2 name, 3 group, 4 stock, 5 unit, 6, 7 EAN, 8 to 11 prices, 12 to 14
     * integer flags, 15 guid, 16, 17, and optionally 18, 19, 21, 22 and 23; index 0 is not read.
     */
    public static void DopiszTowar(String aa[]) {
        String TowarGrupa3 = "";
        String TowarGrupa2 = "";
        try {
            // A record with fewer than 19 elements throws here, which is logged, and the second
            // group stays "".
            TowarGrupa2 = aa[18];
        } catch (Exception e) {
            Log.e("SynchroPobieranie", "element 18 exception:" + e.getMessage());
        }

        try {
            // A missing element 19 is ignored silently and leaves the third group as "".
            TowarGrupa3 = aa[19];
        } catch (Exception e) {
        }

        int Obrazek = 0;

        // Any text at index 23 containing "ZD", e.g. "XZDY", gives Obrazek 1; a shorter record or
        // other text gives 0.
        if (aa.length > 23) {
            if (aa[23].contains("ZD")) {
                Obrazek = 1;
            } else {
                Obrazek = 0;
            }
        } else {
            Obrazek = 0;
        }

        // Indices up to 17 are needed below; a shorter record is only logged and nothing is
        // written.
        if (aa.length >= 18) {

            // A decimal comma is turned into a point first, so "12,5" parses as 12.5. An
            // unparsable value throws NumberFormatException, which is not caught here and reaches
            // the caller.
            float stan = Float.valueOf(aa[4].replace(',', '.'));
            double cena = MainActivity.dbPolaczenie.Zaokraglanie(Float.valueOf(aa[8].replace(',', '.')), 2);
            double cena2 = MainActivity.dbPolaczenie.Zaokraglanie(Float.valueOf(aa[9].replace(',', '.')), 2);
            double cena3 = MainActivity.dbPolaczenie.Zaokraglanie(Float.valueOf(aa[10].replace(',', '.')), 2);
            double cenaZ = MainActivity.dbPolaczenie.Zaokraglanie(Float.valueOf(aa[11].replace(',', '.')), 2);
            // Rows written through this path always get 1 in the four B columns.
            float C1b = new Float(1);
            float C2b = new Float(1);
            float C3b = new Float(1);
            float Czb = new Float(1);


            // Parsed as float and then truncated, so "23,0" gives 23 and "7,9" gives 7.
            int Vat = Float.valueOf(aa[12].replace(',', '.')).intValue();
            int Usluga = Float.valueOf(aa[13].replace(',', '.')).intValue();
            int Synchro = Float.valueOf(aa[14].replace(',', '.')).intValue();
            String guid = aa[15];
            float Op = Float.valueOf(aa[16].replace(',', '.'));
            String jm2 = aa[17];
            String grupy = aa[3];
            double cenaMin = 0;
            double cenaMax = 0;
            try {
                // A record of exactly 21 elements passes the length check but has no index 21. The
                // catch logs this and cenaMin stays 0, as it does for an empty field.
                if (aa.length > 20 && aa[21].length() > 0) {
                    cenaMin = MainActivity.dbPolaczenie.Zaokraglanie(Float.valueOf(aa[21].replace(',', '.')), 2);
                }
            } catch (Exception e) {
                Log.e("SynchroPobieranie", "DopiszTowar cenaMin E: " + e.toString());
            }
            try {
                if (aa.length > 20 && aa[22].length() > 0) {
                    cenaMax = MainActivity.dbPolaczenie.Zaokraglanie(Float.valueOf(aa[22].replace(',', '.')), 2);
                }
            } catch (Exception e) {
                Log.e("SynchroPobieranie", "DopiszTowar cenaMax E: " + e.toString());
            }
            // Stan2 is always 0 and aa[7] is passed both as Sww and as the EAN; the other values
            // are passed in the order Towary_Dodaj binds them.
            Towary_Dodaj(guid, aa[1], aa[2], grupy, TowarGrupa2, TowarGrupa3, stan, 0, aa[5], Op, jm2, aa[6], aa[7], cena, cena2, cena3, cenaZ, C1b, C2b, C3b, Czb, Vat, Usluga, Synchro, cenaMin, cenaMax, Obrazek, "PLN","PLN","PLN","PLN");
        } else {
            // Dumps the short record one element at a time so the bad input shows in the log,
            // skipping null elements.
            Log.e("SynchroPobieranie", "Zbyt krótka długosc tablicy: aa.length = " + aa.length);
            for(int i = 0; i<aa.length; ++i) {
                if (aa[i]==null) continue;
                Log.e("SynchroPobieranie",aa[i]);
            }
        }

    }

    /**
     * Binds every one of the 35 placeholders on each call and executes the insert. SQLite replaces
     * an existing row when the new one conflicts with it on a unique key.
     */
    static void Towary_Dodaj(String M_Guid, String M_Kod, String M_Nazwa, String M_Grupa, String M_Grupa2,
                             String M_Grupa3, float M_Stan, float M_Stan2, String M_Jm, float M_Op, String M_JM2, String M_Sww,
                             String M_Ean, double M_C1, double M_C2, double M_C3, double M_Cz, float M_C1B,
                             float M_C2B, float M_C3B, float M_CzB, int M_Vat, int M_Usluga, int M_Synchro, double M_cenaMin,
                             double M_CenaMax, int M_Obrazek, String M_Wal1, String M_Wal2, String M_Wal3, String M_Walz) {
        SQLiteStatement sQuery = StmtTowar();
        // The statement is shared across rows, so earlier bindings are cleared before the new row
        // is bound.
        sQuery.clearBindings();
        sQuery.bindString(1, M_Guid);
        sQuery.bindString(2, M_Kod);
        sQuery.bindString(3, M_Nazwa);
        sQuery.bindString(4, M_Grupa);
        sQuery.bindString(5, M_Grupa2);
        sQuery.bindString(6, M_Grupa3);
        sQuery.bindLong(7, M_Obrazek);
        // Float values are widened to double when bound, so 0.1f is stored as 0.10000000149011612.
        sQuery.bindDouble(8, M_Stan);
        sQuery.bindDouble(9, M_Stan2);
        sQuery.bindString(10, M_Jm);
        sQuery.bindDouble(11, M_Op);
        sQuery.bindString(12, M_JM2);
        sQuery.bindString(13, M_Sww);
        sQuery.bindString(14, M_Ean);
        // The same EAN string fills both M_Ean and M_EanLista.
        sQuery.bindString(15, M_Ean);

        sQuery.bindDouble(16, M_C1);
        sQuery.bindDouble(17, M_C2);
        sQuery.bindDouble(18, M_C3);
        sQuery.bindDouble(19, M_Cz);
        sQuery.bindDouble(20, M_C1B);
        sQuery.bindDouble(21, M_C2B);
        sQuery.bindDouble(22, M_C3B);
        sQuery.bindDouble(23, M_CzB);
        sQuery.bindLong(24, M_Vat);
        sQuery.bindLong(25, M_Usluga);
        sQuery.bindLong(26, M_Synchro);
        // The three _f columns get the StringNaUnikod result upper-cased and trimmed, matching the
        // upper-case comparisons Szukaj makes on its _f fields.
        sQuery.bindString(27, BazaDanych.StringNaUnikod(M_Nazwa).toUpperCase().trim());
        sQuery.bindString(28, BazaDanych.StringNaUnikod(M_Grupa).toUpperCase().trim());
        sQuery.bindString(29, BazaDanych.StringNaUnikod(M_Grupa2).toUpperCase().trim());

        sQuery.bindDouble(30, M_cenaMin);
        sQuery.bindDouble(31, M_CenaMax);
        sQuery.bindString(32,M_Wal1);
        sQuery.bindString(33,M_Wal2);
        sQuery.bindString(34,M_Wal3);
        sQuery.bindString(35,M_Walz);
        sQuery.execute();

    }

    /**
     * Returns the WC_Wartosc row of type 1 for this product and the attribute named Od, using the
     * cache first and "" when nothing is found.
     */
    public String GetGruapa(String Od) {
        String TowarGrupa = "";
        // The key uses Od untrimmed while the query uses it trimmed, so "Kolor" and "Kolor " are
        // cached separately even though they give the same result.
        String key = Tow_id + "_" + Od;
        if (HtGrupy.containsKey(key)) {
            return HtGrupy.get(key);
        }

        String nazwaCechy = Od.trim();
        String sSql = "select WC_Wartosc from WartosciCech where WC_Typ=1 and WC_ID = ? and WC_Nazwa=?";
        BazaDanych db = MainActivity.dbPolaczenie;
        SQLiteDatabase dbDane = db.dbPolaczenie;
        Cursor cur;
        try {
            cur = dbDane.rawQuery(sSql, new String[]{String.valueOf(Tow_id), nazwaCechy});
            if (cur.moveToFirst()) {
                TowarGrupa = cur.getString(0);
                HtGrupy.put(key, TowarGrupa);
            } else {
                // Misses are cached as "" so later calls for the same key skip the query.
                HtGrupy.put(key, "");
            }
            cur.close();
        } catch (Exception e) {
            Log.e("BazaDanych-Klienci_Pobierz Grupę", "e_sSql: " + e.getMessage());
        }
        return TowarGrupa;
    }

    /**
     * Reads the current M_Stan from the database instead of the StanMag field, and returns 0.0
     * when no row has M_Guid equal to Tow_id.
     */
    public Double PodajStan() {
        BazaDanych db = MainActivity.dbPolaczenie;
        SQLiteDatabase dbDane = db.dbPolaczenie;
        String sSql = "Select  M_Stan\tfrom Materia  where M_Guid = " + Tow_id;
        Cursor cur = dbDane.rawQuery(sSql, null);
        Double TowarStan = 0.0;
        if (cur.moveToFirst()) {
            TowarStan = cur.getDouble(0);
        }
        cur.close();
        return TowarStan;
    }

    /**
     * Starts from true, and each filter can only clear ret. Later filters run only while ret is
     * still true, and the result is whether the product passes all of them.
     */
    public boolean Szukaj(String Szukajka, String Grupa, String Grupa2, int SzukajTyp, int Ograniczenie) {
        boolean ret = true;

        if (M_EanLista == null) {
            M_EanLista = "";
        }

        // 1: exclude goods in stock, 2: exclude goods without stock
        if (Ograniczenie == 1) {
            // The limit for "no stock" is 0.0001, so a stock of 0.00005 counts as none.
            if (StanMag > 0) ret = false;
        } else if (Ograniczenie == 2) {
            if (StanMag < 0.0001) ret = false;
        }

        // An empty or null group means no group filter; otherwise the group must match M_Grupa_f
        // exactly, ignoring case.
        if (ret && Grupa != null && Grupa.length() > 0) {
            if (M_Grupa_f.toUpperCase().equals(Grupa.toString().toUpperCase())) ;
            else ret = false;
        }
        if (ret && Grupa2 != null && Grupa2.length() > 0) {
            if (M_Grupa2_f.toUpperCase().equals(Grupa2.toString().toUpperCase())) ;
            else ret = false;
        }

        if (ret && Szukajka != null && Szukajka.length() > 0) {
            switch (SzukajTyp) {
                case 0:
                    // Splits on single spaces and looks at no more than three words, so any fourth
                    // word is ignored.
                    String[] aa = Szukajka.split(" ");
                    String szuk1 = aa[0];
                    String szuk2 = "";
                    String szuk3 = "";
                    if (aa.length > 1) {
                        szuk2 = aa[1].trim();
                    }
                    if (aa.length > 2) {
                        szuk3 = aa[2].trim();
                    }
                    // Only one of opc1, opc2 and opc3 can start true, depending on how many
                    // non-empty words there are. Each is then kept only if its matching test
                    // succeeds.
                    boolean opc1 = (szuk1.length() > 0) & (szuk2.length() == 0) & (szuk3.length() == 0);
                    if (opc1) {
                        if (M_Nazwa_f.toUpperCase().contains(szuk1.toString().toUpperCase()) ||
                                Kod.toUpperCase().contains(szuk1.toString().toUpperCase()) ||
                                Ean.toUpperCase().contains(szuk1.toString().toUpperCase()) ||
                                M_EanLista.toUpperCase().contains(szuk1.toString().toUpperCase())) ;
                        else opc1 = false;
                    }

                    boolean opc2 = (szuk1.length() > 0) & (szuk2.length() > 0) & (szuk3.length() == 0);
                    if (opc2) {
                        // & binds tighter than ||, so all the words must be found in the same
                        // field. "mleko 2%" matches the name "MLEKO UHT 2%", but not a product
                        // whose name has only "mleko" and whose code has only "2%".
                        if ((M_Nazwa_f.toUpperCase().contains(szuk1.toString().toUpperCase())) & (M_Nazwa_f.toUpperCase().contains(szuk2.toString().toUpperCase())) ||
                                (Kod.toUpperCase().contains(szuk1.toString().toUpperCase())) & (Kod.toUpperCase().contains(szuk2.toString().toUpperCase())) ||
                                (Ean.toUpperCase().contains(szuk1.toString().toUpperCase())) & (Ean.toUpperCase().contains(szuk2.toString().toUpperCase())) ||
                                (M_EanLista.toUpperCase().contains(szuk1.toString().toUpperCase())) & (M_EanLista.toUpperCase().contains(szuk2.toString().toUpperCase()))) ;
                        else opc2 = false;
                    }

                    boolean opc3 = (szuk1.length() > 0) & (szuk2.length() > 0) & (szuk3.length() > 0);
                    if (opc3) {
                        if ((M_Nazwa_f.toUpperCase().contains(szuk1.toString().toUpperCase())) & (M_Nazwa_f.toUpperCase().contains(szuk2.toString().toUpperCase())) & (M_Nazwa_f.toUpperCase().contains(szuk3.toString().toUpperCase())) ||
                                (Kod.toUpperCase().contains(szuk1.toString().toUpperCase())) & (Kod.toUpperCase().contains(szuk2.toString().toUpperCase())) & (Kod.toUpperCase().contains(szuk3.toString().toUpperCase())) ||
                                (Ean.toUpperCase().contains(szuk1.toString().toUpperCase())) & (Ean.toUpperCase().contains(szuk2.toString().toUpperCase())) & (Ean.toUpperCase().contains(szuk3.toString().toUpperCase())) ||
                                (M_EanLista.toUpperCase().contains(szuk1.toString().toUpperCase())) & (M_EanLista.toUpperCase().contains(szuk2.toString().toUpperCase())) & (M_EanLista.toUpperCase().contains(szuk3.toString().toUpperCase()))) ;
                        else opc3 = false;
                    }

                    if (opc1 || opc2 || opc3) ;
                    else {
                        ret = false;
                    }
                    break;
                case 1:
                    // The query is not upper-cased here while the fields are, so letters match
                    // only if the caller passes the query already in upper case; this holds for
                    // cases 1 to 4.
                    if (M_Nazwa_f.toUpperCase().startsWith(Szukajka.toString()) ||
                            Kod.toUpperCase().startsWith(Szukajka.toString()) ||
                            Ean.toUpperCase().startsWith(Szukajka.toString()) ||
                            M_EanLista.toUpperCase().startsWith(Szukajka.toString())) ;
                    else ret = false;
                    break;
                case 2:
                    // Case 2 checks only the start of the product code.
                    if (Kod.toUpperCase().startsWith(Szukajka.toString())) ;
                    else ret = false;
                    break;
                // Case 3 checks only the start of the name's search form.
                case 3:
                    if (M_Nazwa_f.toUpperCase().startsWith(Szukajka.toString())) ;
                    else ret = false;
                    break;
                case 4:
                    // Case 4 accepts the query anywhere in the name's search form.
                    if (M_Nazwa_f.toUpperCase().contains(Szukajka.toString())) ;
                    else ret = false;
                    break;
                default:
                    // unknown search type matches nothing
                    ret = false;
                    break;
            }
        }
        return ret;
    }
}
