/*
 * Represents one payment entry from the Platnosci table, with document number and id, amounts,
 * issue and due dates, and customer. Built from a document id, it loads its row in GetFull and
 * then resolves the recipient and payer, caching them in odb and plt. GetDniTerminu turns the date
 * strings into a day count relative to today, and Rozlicz removes the entry from the table.
 */
package com.dalrabex.handlowiec;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Platnosc
{
    /**
     * Set to 1 or 0 by the list checkbox when the user ticks or clears this entry.
     */
    public int iZaznaczona = 0;
    public String NrDok;
    public String DokId;
    public double KwotaDok;
    public double KwotaDlugu;
    public String OId = "";
    public String KId = "";
    public String Klient;
    public String DataWyst;
    public String Termin;

    private Klient odb = null;
    private Klient plt = null;

    /**
     * The stored name wins, and without one the name comes from the resolved recipient, or null
     * when none is found.
     */
    public String KlientNazwa()
    {
        if (Klient != null) {
            return Klient;
        } else {
            Klient o = GetOdbiorca();
            return o == null ? null : o.Nazwa;
        }

    }

    /**
     * Konstruktor
     *
     * @param nrdok      nr dok
     * @param data       data wystawienia
     * @param kwotadok   kwota dokumentu
     * @param kwotadlugu kwota ni zaplaconego dluga
     */
    public Platnosc(String nrdok, String data, double kwotadok, double kwotadlugu, String klient, String dokId, String kId, String oId, String termin)
    {
        OId = oId;
        KId = kId;
        NrDok = nrdok;
        DokId = dokId;
        DataWyst = data;
        Termin = termin;
        KwotaDok = kwotadok;
        KwotaDlugu = kwotadlugu;
        Klient = klient;
    }

    public Platnosc(String dokId)
    {
        DokId = dokId;
        GetFull();
    }

    /**
     * Funkcja zwraca roznice miedzy data aktualna, a data terminu platnosci
     *
     * @param iType
     * @return
     */
    public int GetDniTerminu(int iType)
    {
        // Both type 1 and type 2 return the due date's day count minus today's, so a due date 3
        // days ahead gives 3 and 2 days overdue gives -2; any other type, a date with neither '-'
        // nor '.', or a parse failure gives 0.
        try {
            SimpleDateFormat sdFormat = null;
            String regEx = "";
            if (DataWyst.contains("-")) {
                regEx = "-";
                sdFormat = zmienFormatDaty(regEx);
            }
            // The formatter parses dashes only, so dotted dates are rewritten to dashes in the
            // fields themselves. Termin must share DataWyst's separator and order, or parsing
            // throws and 0 is returned.
            if (DataWyst.contains(".")) {
                regEx = "\\.";
                sdFormat = zmienFormatDaty(regEx);
                DataWyst = DataWyst.replaceAll("\\.", "-");
                Termin = Termin.replaceAll("\\.", "-");
            }
            if (sdFormat == null) return 0;
            Date dataWystaw = sdFormat.parse(DataWyst);
            Date termin = sdFormat.parse(Termin);
            Date dataDzis = new Date();

            int iDniOdDzis = MainActivity.dbPolaczenie.dniOd1900(dataDzis);
            int iDniOdWys = MainActivity.dbPolaczenie.dniOd1900(dataWystaw);
            int iDniOdTermin = MainActivity.dbPolaczenie.dniOd1900(termin);

            int iDoPlatnosci = MainActivity.dbPolaczenie.dniOd1900(termin) - iDniOdDzis;
            int iDoTerminu = iDniOdTermin - iDniOdDzis;

            if (iType == 1) return iDoTerminu;
            if (iType == 2) return iDoPlatnosci;
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
        return 0;
    }

    /**
     * Splits DataWyst by the given regex: three parts with a four-character last part mean
     * day-month-year, anything else is read as year-month-day, and both patterns use dashes.
     */
    private SimpleDateFormat zmienFormatDaty(String regEx)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String[] dane =  DataWyst.split(regEx);
        if(dane.length ==3 && dane[2].trim().length() ==4){
            format = new SimpleDateFormat("dd-MM-yyyy");
        }
        return format;
    }

    /**
     * Rozlicza platnosc - usuwa ja z tabeli Platnosci.
     *
     * @param kwotaGotowki
     */
    public void Rozlicz(double kwotaGotowki)
    {
        double roznica = kwotaGotowki - KwotaDlugu;
        roznica = Math.abs(roznica);
        SQLiteDatabase sqLiteDb = MainActivity.dbPolaczenie.getReadableDatabase();
        try {
            // Removes every row whose Pl_numer equals NrDok, not only the one with this DokId, and
            // any failure is ignored.
            sqLiteDb.delete("Platnosci", "Pl_numer=?", new String[]{NrDok});
            sqLiteDb.delete("Platnosci", "Pl_numer=?", new String[]{NrDok});
        } catch (Exception e) {
        }
    }

    /**
     * Fills the fields from the first row with this Pl_DokID; with no row they stay as set before,
     * with KId and OId left as empty strings.
     */
    public void GetFull()
    {
        String sSql = "select Pl_Numer, Pl_Kwota, Pl_Dlug, Pl_data,  Pl_DokID,Pl_Termin,Pl_kon,Pl_odb from Platnosci  where Pl_DokID=?";

        SQLiteDatabase sqLiteDb = MainActivity.dbPolaczenie.getWritableDatabase();
        try {
            Cursor cur = sqLiteDb.rawQuery(sSql, new String[]{DokId});
            if (cur.moveToFirst()) {
                NrDok = cur.getString(0);
                KwotaDok = cur.getDouble(1);
                KwotaDlugu = cur.getDouble(2);
                DataWyst = cur.getString(3);
                DokId = cur.getString(4);
                Termin = cur.getString(5);
                // KId must not be null, because GetOdbiorca and GetPlatnik call length() on it.
                KId = cur.isNull(6) ? "" : cur.getString(6);
                OId = cur.getString(7);
            }
            cur.close();
        } catch (Exception e) {
            Log.e("BazaDanych-Platnosci_Pobierz", "sSql e: " + e.toString());
        }
        Klient k = GetOdbiorca();
        Klient p = GetPlatnik();
    }

    public Klient GetOdbiorca()
    {
        // With a KId the recipient is looked up by id, falling back to OId when the result has no
        // Kod; without one it is looked up by the trimmed name, or null when there is none. The
        // result is cached in odb.
        if (KId.length() > 0) {
            if (odb == null) {
                odb =  new Klient(KId, 0);
                if(odb.Kod==null){
                    odb = new Klient(OId, 0);
                }
            }
            return odb;
        } else {
            if (Klient == null) return null;
            if (odb == null) {
                odb =  new Klient(Klient.trim());
            }
            return odb;
        }
    }


    public Klient GetPlatnik()
    {
        // The payer is the client named in the recipient's Odb field, and when that is blank plt
        // stays null and the lookup runs again on the next call.
        if (KId.length() > 0) {
            if (plt == null) {
                Klient k = GetOdbiorca();
                if(k.Odb.trim().length()>0) {
                    plt =  new Klient(k.Odb.trim(), 1);
                }
            }
            return plt;
        } else {
            if (Klient == null) return null;
            if (plt == null) {
                Klient k = GetOdbiorca();
                if(k.Odb.trim().length()>0) {
                    plt = new Klient(k.Odb.trim());
                }
            }
            return plt;
        }
    }

}
