/*
 * Holds one cash entry from the Kasa table in package-visible fields and moves it to and from
 * SQLite through MainActivity.dbPolaczenie. GetWgNumeru loads a row by document number. NadajNumer
 * picks the next sequence number for the entry's type and period, and NadajNumerEx turns that
 * number into a document number from a configurable mask. Zapisz then updates or inserts the row.
 * KA_Typ and KA_data must be set before numbering and saving: the type selects the mask and
 * counter, and the date is stored as yyMMdd. Recipient and payer objects are built lazily from the
 * Klient code and cached in odb and plt.
 */
package com.dalrabex.handlowiec;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class KasaRow {
//region ----- Zmienne -----

    private Klient odb = null;
    /**
     * Payer, built lazily and cached by GetPlatnik; odb above is the recipient, cached by
     * GetOdbiorca.
     */
    private Klient plt = null;

    /**
     * Database key; a value of 0 or less marks an entry not yet inserted, which Zapisz and
     * CzyMozliwaEdycja both rely on.
     */
    public int KA_id = -1;
    String KA_id2 = "";
    int KA_Synchro;
    int KA_Numer = -1;
    /**
     * 0 selects the KP mask, any other value the KW mask; the value also limits the max(KA_Numer)
     * query to this type.
     */
    int KA_Typ = -1;
    public String KA_DokNumer;
    int KA_DokTyp = -1;
    String KA_DokId = "";
    String KA_Opis = "";
    int KA_fplat = -1;
    String KA_kon = "";
    String KA_odb = "";
    /**
     * Cached editing mode read from the kasa_czy_mozliwa_edycja parameter; -1 means it has not
     * been read yet.
     */
    private int iCzyMozliwaEdycja = -1;
    double KA_Kwota;
    /**
     * Stored in the table as a yyMMdd string, so its leading characters are what NadajNumer
     * matches on.
     */
    java.util.Date KA_data;
    int KA_Wydrukowany = 0;
    /**
     * Customer code copied from KA_kon on load; GetOdbiorca and GetPlatnik return null while it is
     * null.
     */
    String Klient;


//endregion

//region Select


    public void GetWgNumeru(String dokNumer) {
        // Only the first matching row is used; if none matches, every field keeps its previous
        // value.
        String sSql = "select KA_data,KA_DokId, KA_DokNumer, KA_DokTyp, KA_fplat, KA_id, KA_id2, KA_kon, KA_Kwota, KA_Numer, KA_odb, KA_Opis, KA_Synchro,KA_Typ,KA_Wydrukowany from Kasa where KA_DokNumer=?";
        SQLiteDatabase db = MainActivity.dbPolaczenie.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery(sSql, new String[]{dokNumer});
            if (cursor.moveToFirst()) {
                java.text.SimpleDateFormat sdf_yyMMyy = new java.text.SimpleDateFormat("yyMMdd");
                // A parse failure jumps to the silent catch and leaves all the fields below
                // unchanged.
                KA_data = sdf_yyMMyy.parse(cursor.getString(0));
                KA_DokId = cursor.getString(1);
                KA_DokNumer = cursor.getString(2);
                KA_DokTyp = cursor.getInt(3);
                KA_fplat = cursor.getInt(4);
                KA_id = cursor.getInt(5);
                KA_id2 = cursor.getString(6);
                KA_kon = cursor.getString(7);
                KA_Kwota = cursor.getDouble(8);
                KA_Numer = cursor.getInt(9);
                KA_odb = cursor.getString(10);
                KA_Opis = cursor.getString(11);
                KA_Synchro = cursor.getInt(12);
                KA_Typ = cursor.getInt(13);
                KA_Wydrukowany = cursor.getInt(14);

                // Set last, so any exception above leaves the customer code as it was.
                Klient = KA_kon;

            }

            cursor.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns max(KA_id)+1 as the id for a new row, or 0 if the query fails; on an empty table the
     * max is NULL, which gives 1 when getInt reads it as 0.
     */
    private int GetLastID() {
        int ret = 0;
        String sSql = "select max(KA_id) from Kasa";
        SQLiteDatabase db = MainActivity.dbPolaczenie.getReadableDatabase();

        try {
            Cursor cursor = db.rawQuery(sSql, null);

            if (cursor.moveToFirst()) {
                try {
                    ret = cursor.getInt(0) + 1;
                } catch (Exception ignored) {
                }
            }
            cursor.close();
        } catch (Exception e_sSql) {
            Log.e("BazaDanych-Klienci_Pobierz", "e_sSql: " + e_sSql.getMessage());
        }
        return ret;
    }

//endregion

//region update;

    public void NadajNumer() {
        int NumerNowy = 1; // jeśli nie znajdzie żadnego

        String sSql;
        String sMaskaNumeracji = "";


        // The mask is read here only to decide whether the counter restarts each month (mask
        // contains '#M') or each year.
        sMaskaNumeracji = (KA_Typ == 0) ? MainActivity.dbPolaczenie.Parametry_Get("maska_dok_kp", "KP/#ZN/????/#R4").toString()
                                        : MainActivity.dbPolaczenie.Parametry_Get("maska_dok_kw", "KW/#ZN/????/#R4").toString();

        Calendar cal = Calendar.getInstance();
        String sRok = Integer.toString(cal.get(Calendar.YEAR));
        String sMiesiac = Integer.toString(cal.get(Calendar.MONTH) + 1);
        sMiesiac = Integer.toString(cal.get(Calendar.MONTH) + 1);
        if (sMiesiac.length() < 2) sMiesiac = "0" + sMiesiac;
        // Period prefix: the two-digit year, followed by the two-digit month when the mask has
        // '#M'. For month 3 the prefix is the year digits plus '03', and as a LIKE prefix it
        // matches every yyMMdd date in that month.
        String sMiesiac2 = sRok.substring(2, 4);
        if (sMaskaNumeracji.contains("#M")) {
            sMiesiac2 += sMiesiac;
        }

        // Highest number already used for this type in the period. With no rows the max is NULL,
        // and NumerNowy stays 1 whether getInt reads that as 0 or throws.
        sSql = "select max(KA_Numer) from Kasa where KA_Typ=" + KA_Typ + " and KA_data like '" + sMiesiac2 + "%'";

        SQLiteDatabase db = MainActivity.dbPolaczenie.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery(sSql, null);

            if (cursor.moveToFirst()) {
                try {
                    NumerNowy = cursor.getInt(0) + 1;
                } catch (Exception ignored) {
                }

            }
            cursor.close();
        } catch (Exception e_sSql) {
            Log.e("BazaDanych-Klienci_Pobierz", "e_sSql: " + e_sSql.getMessage());
        }

        // Formats the chosen number and stores both KA_Numer and KA_DokNumer.
        NadajNumerEx(NumerNowy);
    }

    /**
     * Builds KA_DokNumer from the mask for KA_Typ and the given number, without checking the
     * database. Example: mask KP/#ZN/????/#R4 with znacznik And1 and number 7 gives KP/And1/0007/
     * followed by the four-digit current year.
     */
    public void NadajNumerEx(int iNowyNumerZeZrodla) {
        String sMaskaNumeracji;

        sMaskaNumeracji = (KA_Typ == 0) ? MainActivity.dbPolaczenie.Parametry_Get("maska_dok_kp", "KP/#ZN/????/#R4").toString()
                : MainActivity.dbPolaczenie.Parametry_Get("maska_dok_kw", "KW/#ZN/????/#R4").toString();

        Calendar cal = Calendar.getInstance();
        String sRok = Integer.toString(cal.get(Calendar.YEAR));
        String sMiesiac = Integer.toString(cal.get(Calendar.MONTH) + 1);
        String sMiesiacDwucyfrowy = Integer.toString(cal.get(Calendar.MONTH) + 1);
        if (sMiesiacDwucyfrowy.length() < 2) sMiesiacDwucyfrowy = "0" + sMiesiacDwucyfrowy;


        String sNumerFirm = sMaskaNumeracji.replace("#ZN", MainActivity.dbPolaczenie.Parametry_Get("znacznik", "And1").toString());


        // Counts every '?' in the mask; the replace further down matches only when they form one
        // unbroken run.
        String sZnakiZapytania = "";
        char cZnak;
        for (int i = 0; i < sNumerFirm.length(); i++) {
            cZnak = sNumerFirm.charAt(i);
            if (cZnak == '?') {
                sZnakiZapytania += "?";
            }
        }

        if (sZnakiZapytania.length() > 0) {
            int iDlugoscNumeruWBazie = Integer.toString(iNowyNumerZeZrodla).length();
            char[] chars = new char[sZnakiZapytania.length()];
            for (int i = 0; i < chars.length; i++) {
                chars[i] = '0';
            }
            String sNumerZaczynajacyOdZer = new String(chars);
            // Pads with zeros on the left up to the run length. A number as long as the run or
            // longer is used whole, e.g. 12345 in '????' gives 12345.
            if (iDlugoscNumeruWBazie < sZnakiZapytania.length()) {
                sNumerZaczynajacyOdZer = sNumerZaczynajacyOdZer.substring(0, sNumerZaczynajacyOdZer.length() - iDlugoscNumeruWBazie);
            } else {
                sNumerZaczynajacyOdZer = "";
            }
            sNumerZaczynajacyOdZer += Integer.toString(iNowyNumerZeZrodla);

            sNumerFirm = sNumerFirm.replace(sZnakiZapytania, sNumerZaczynajacyOdZer);
        }

        // #M2 is replaced before #M so the shorter token cannot consume the start of #M2; month 3
        // gives 03 for #M2 and 3 for #M.
        sMaskaNumeracji = sNumerFirm.replace("#M2", sMiesiacDwucyfrowy).replace("#M", sMiesiac);
        // #R2 becomes the last two digits of the year, #R4 all four.
        sMaskaNumeracji = sMaskaNumeracji.replace("#R2", sRok.substring(2)).replace("#R4", sRok);

        KA_Numer = iNowyNumerZeZrodla;
        KA_DokNumer = sMaskaNumeracji;
    }

    /**
     * Built once from the trimmed customer code and cached; later changes to Klient do not replace
     * it.
     */
    public Klient GetOdbiorca() {
        if (Klient == null) return null;
        if (odb == null) {
            odb = new Klient(Klient.trim(), 1);

        }
        return odb;
    }

    /**
     * The payer is the customer named by the recipient's Odb code. If that code is empty, or its
     * lookup leaves Kod null, the recipient's own Id is used instead. The result is cached in plt.
     */
    public Klient GetPlatnik() {
        String sKod;
        if (Klient == null) return null;
        if (plt == null) {
            sKod = GetOdbiorca().Odb.trim();
            if (sKod.length() > 0) plt = new Klient(sKod, 1);

            // brak platnika - platnikiem jest sam odbiorca
            if (plt == null || plt.Kod == null) plt = new Klient(GetOdbiorca().Id.trim(), 1);
        }
        return plt;
    }

    public void Usun() {
        SQLiteDatabase db = MainActivity.dbPolaczenie.getWritableDatabase();
        // Removes the entry's KasaDok rows first and then its Kasa row, both keyed by KA_id, with
        // no transaction around them.
        db.delete("KasaDok", " KA_id =" + KA_id, null);
        db.delete("Kasa", " KA_id =" + KA_id, null);
    }

    /**
     * Updates the row when KA_id is positive, otherwise inserts it under the next free id.
     */
    public void Zapisz() {

        String sData;
        ContentValues values = new ContentValues();

        SQLiteDatabase db = MainActivity.dbPolaczenie.getWritableDatabase();

        values.put("KA_id2", KA_id2);
        values.put("KA_Numer", KA_Numer);
        values.put("KA_Typ", KA_Typ);
        values.put("KA_DokNumer", KA_DokNumer);
        values.put("KA_DokTyp", KA_DokTyp);
        values.put("KA_Opis", KA_Opis);
        values.put("KA_DokId", KA_DokId);
        values.put("KA_fplat", KA_fplat);
        values.put("KA_kon", KA_kon);
        values.put("KA_odb", KA_odb);
        values.put("KA_Kwota", KA_Kwota);
        values.put("KA_Synchro", KA_Synchro);
        values.put("KA_Wydrukowany", KA_Wydrukowany);


        java.text.SimpleDateFormat sdf_yyMMyy = new java.text.SimpleDateFormat("yyMMdd");
        // A null KA_data makes format throw here, before the try, so nothing is written.
        sData = sdf_yyMMyy.format(KA_data);
        values.put("KA_data", sData);

        try {
            if (KA_id > 0) {
                db.update("Kasa", values, "KA_id = " + KA_id, null);
            } else {
                // The new id is stored on the object before the insert, so it stays set even if
                // the insert fails.
                KA_id = GetLastID();
                values.put("KA_id", KA_id);
                // insert returns -1 on failure. The linked document is settled only after a
                // successful first insert, so later updates of KA_Kwota do not settle it again.
                if (db.insert("Kasa", null, values) >= 0) {
                    if (KA_DokId != null && KA_DokId.length() > 0) {
                        // rozliczenie dokumentu, do ktorego nalezy wplata
                        Platnosc plat = new Platnosc(KA_DokId);
                        plat.Rozlicz(KA_Kwota);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("BazaDanych-Promocje2_Dodaj", "e: " + e.toString());
        }

    }

    /**
     * Mode 1 allows editing only of unprinted entries, 2 only of unsynchronised ones and 3 only of
     * entries not yet saved; 0 and any other value always allow it. A non-numeric parameter makes
     * parseInt throw.
     */
    public boolean CzyMozliwaEdycja() {
        boolean ret = true; // domyslnie edycja jest mozliwa

        if (iCzyMozliwaEdycja == -1) {
            // Read once per object, so a later parameter change does not affect an object that has
            // already read it.
            iCzyMozliwaEdycja = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("kasa_czy_mozliwa_edycja", "0").toString());
        }
        switch (iCzyMozliwaEdycja) {
            case 1: {
                ret = (KA_Wydrukowany <= 0);
            }
            break;
            case 2: {
                ret = (KA_Synchro <= 0);
            }
            break;
            case 3: {
                ret = (KA_id <= 0);
            }
            break;
        }
        return ret;
    }

//endregion

}
