package com.dalrabex.handlowiec;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class BazaDanych extends SQLiteOpenHelper
{
    public Dokument wybranyDokument = null;
    Context tmpContext;

//<editor-fold defaultstate="collapsed" desc="Dokumenty - KP, KW">

    public String Dokument_KP_KW_przygotujDoDruku(KasaRow dokument)
    {
        Log.i("Dokument_KP_KW_przygotujDoDruku", "Dokument_KP_KW_przygotujDoDruku");
        String tmpResult = "";

        File plik = new File(getKpkwSzablon(tmpContext));
        StringBuilder text = new StringBuilder();
        String tmpLinia;
        new ArrayList<>();

        Log.i("Dokument_KP_KW_przygotujDoDruku", dokument.KA_kon);

        Klient klient = Klienci_PobierzJednegoWgId(dokument.KA_kon);

        try
        {
            BufferedReader reader = new BufferedReader(new FileReader(plik));

            while ((tmpLinia = reader.readLine()) != null)
            {
                // Dane dokumentu
                if (tmpLinia.indexOf("auto_data_wystawienia") > 0)
                {
                    Log.i("Dokument_KP_KW_przygotujDoDruku", "data");
                    if (dokument.KA_data != null)
                    {
                        SimpleDateFormat sdf = new SimpleDateFormat("dd / MM / yyyy");
                        // replaceAll treats the placeholder as a regex and the replacement as a
                        // regex replacement, so a '$' or '\' in any substituted value is read as a
                        // group reference or escape. The same holds for every replaceAll below.
                        tmpLinia = tmpLinia.replaceAll("auto_data_wystawienia", sdf.format(dokument.KA_data));
                        Log.i("Dokument_KP_KW_przygotujDoDruku", sdf.format(dokument.KA_data));
                    }
                }

                // Dane sprzedawcy
                tmpLinia = tmpLinia.replaceAll("auto_sprzedawca_nazwa", Parametry_Get("dane_firmy_nazwa", ""));
                tmpLinia = tmpLinia.replaceAll("auto_sprzedawca_ulica", Parametry_Get("dane_firmy_ulicaNumer", ""));
                tmpLinia = tmpLinia.replaceAll("auto_sprzedawca_miejscowosc", Parametry_Get("dane_firmy_kodMiasto", ""));
                tmpLinia = tmpLinia.replaceAll("auto_sprzedawca_nip", Parametry_Get("dane_firmy_NIP", ""));
                tmpLinia = tmpLinia.replaceAll("auto_sprzedawca_bdo", Parametry_Get("dane_firmy_BDO", ""));

                // Dane nabywcy. Pobierane z podanego rekordu klienta
                if (klient != null)
                {
                    tmpLinia = tmpLinia.replaceAll("auto_nabywca_nazwa", klient.Nazwa);
                    tmpLinia = tmpLinia.replaceAll("auto_nabywca_ulica", klient.Adres);
                    tmpLinia = tmpLinia.replaceAll("auto_nabywca_miejscowosckod", klient.KodP + " " + klient.Miasto);
                    // Must run after the "auto_nabywca_miejscowosckod" replacement, because this
                    // placeholder is its prefix. Swapped, "auto_nabywca_miejscowosckod" would
                    // become the city followed by the literal "kod".
                    tmpLinia = tmpLinia.replaceAll("auto_nabywca_miejscowosc", klient.Miasto);
                    tmpLinia = tmpLinia.replaceAll("auto_nabywca_nip", klient.Nip);
                }

                // Dodatkowe dane dokumentu
                tmpLinia = tmpLinia.replaceAll("auto_dokument_nazwa", dokument.KA_DokNumer);
                tmpLinia = tmpLinia.replaceAll("auto_dokument_powiazane", dokument.KA_Opis);
                tmpLinia = tmpLinia.replaceAll("auto_dokument_opis", dokument.KA_Opis);
                // "%.2f" uses the default locale, so the decimal separator may be a comma or a
                // period depending on the device. Gross and net both show the same KA_Kwota.
                tmpLinia = tmpLinia.replaceAll("auto_dokument_kwota_brutto", String.format("%.2f", Double.valueOf(dokument.KA_Kwota)));
                tmpLinia = tmpLinia.replaceAll("auto_dokument_kwota_netto", String.format("%.2f", Double.valueOf(dokument.KA_Kwota)));

                Log.i("Dokument_KP_KW_przygotujDoDruku", "Append: " + tmpLinia);
                // readLine strips line terminators and none is appended back, so the template
                // lines are joined into one string. This only suits a template whose layout does
                // not depend on line breaks.
                text.append(tmpLinia);
            }
        } catch (IOException e)
        {

        }
        // The rendered text is both written to the temporary print file and returned. Callers may
        // rely on either.
        tmpResult = text.toString();
        try
        {
            FileWriter fw = new FileWriter(getDrukowanyDokTmp(tmpContext));
            fw.write(tmpResult);
            fw.close();
        } catch (IOException e)
        {
            Log.e("BazaDanych", "Zapis dokumentu: " + e.toString());
        }

        return tmpResult;
    }


//</editor-fold>

//<editor-fold defaultstate="collapsed" desc="Towary">

    public void Towary_TworzTabele(SQLiteDatabase db)
    {
        db.execSQL(
                "create table Materia ("
                        + "M_Guid nvarchar (60) NOT NULL primary key , "
                        + "M_Kod nvarchar (160) NOT NULL , "
                        + "M_Nazwa nvarchar (255) NOT NULL , "
                        + "M_Grupa nvarchar (80) NOT NULL default ' ', "
                        + "M_Grupa2 nvarchar (80) NOT NULL default ' ' , "
                        + "M_Grupa3 nvarchar (180) NOT NULL default ' ', "
                        + "M_Obrazek int NOT NULL default 0, "
                        + "M_Stan numeric (10,4) NOT NULL , "
                        + "M_Stan2 numeric (10,4) NOT NULL , "
                        + "M_Jm nvarchar (15) NOT NULL , "
                        + "M_Op numeric (10,4) NOT NULL , "
                        + "M_Jm2 nvarchar (15) NOT NULL , "
                        + "M_Sww nvarchar (30)  , "
                        + "M_Ean nvarchar (40)  , "
                        + "M_EanLista nvarchar (255)  , "
                        + "M_C1 numeric (10,2) NOT NULL , "
                        + "M_C2 numeric (10,2) NOT NULL , "
                        + "M_C3 numeric (10,2) NOT NULL , "
                        + "M_Cz numeric (10,2) NOT NULL , "
                        + "M_C1B numeric (10,2) NOT NULL , "
                        + "M_C2B numeric (10,2) NOT NULL , "
                        + "M_C3B numeric (10,2) NOT NULL , "
                        + "M_CzB numeric (10,2) NOT NULL , "
                        + "M_Vat int NOT NULL , "
                        + "M_Usluga int NOT NULL , "
                        + "M_synchro int NOT NULL, "
                        + "M_Nazwa_f nvarchar (255) NOT NULL , "
                        + "M_Grupa_f nvarchar (80) NOT NULL default ' ', "
                        + "M_Grupa2_f nvarchar (80) NOT NULL default ' ', "
                        + "M_cenaMin numeric (10,2) NOT NULL , "
                        + "M_cenaMax numeric (10,2) NOT NULL, "
                        + "M_Wal1 nvarchar (10) NOT NULL default 'PLN', "
                        + "M_Wal2 nvarchar (10) NOT NULL default 'PLN', "
                        + "M_Wal3 nvarchar (10) NOT NULL default 'PLN', "
                        + "M_Walz nvarchar (10) NOT NULL default 'PLN'"
                        + "  )"
        );

        db.execSQL(
                "create table Ean1 ("
                        + "E_Kod nvarchar (160) NOT NULL , "
                        + "E_Opis nvarchar (250) NOT NULL , "
                        + "E_Ilosc numeric (10,4) NOT NULL , "
                        + "E_Jm"
                        + " nvarchar (15) NOT NULL , "
                        + "E_Ean nvarchar (40) NOT NULL , "
                        + "E_Mag"
                        + " nvarchar (50) NOT NULL , "
                        + "E_Typ int  NOT NULL , "
                        + "E_synchro int NOT NULL)"
        );
        // Two unique indexes on Ean1 are created. PK_Ean, over (E_Typ, E_Ean, E_Mag) without
        // E_Kod, is the stricter one, so one EAN per type and store can map to only one product
        // code.
        db.execSQL("create unique index I_Ean1 on Ean1 (E_Typ,E_Ean,E_Mag,E_Kod)");

        db.execSQL("create table GMat ("
                + "Kod nvarchar (60) NOT NULL primary key , "
                + "synchro bit NOT NULL)"
        );

        db.execSQL("create unique index    PK_Ean   on Ean1 ( E_TYP,E_EAN,E_Mag)");
        db.execSQL("create unique index    IK_Tow   on Materia ( M_Guid)");
        db.execSQL("create  index    IM_TKod   on Materia ( M_Kod)");
        db.execSQL("create  index    IM_TNaz   on Materia ( M_Nazwa)");

        // Unlike the other tables, this one uses "if not exists", so running this method again
        // fails earlier, on the plain create statements.
        db.execSQL("create table if not exists MateriaPozycje ("
                + "ID INTEGER PRIMARY KEY AUTOINCREMENT , "
                + "MagazynSymbol nvarchar (60) NOT NULL , "
                + "TowarId nvarchar (60) NOT NULL , "
                + "TowarKod nvarchar (255) NOT NULL default ' ', "
                + "Stan nvarchar (255) NOT NULL , "
                + "Jednostka nvarchar (80) NOT NULL"
                + ")");
    }

    /**
     * Towary - pobranie towaru wg kodu (bez rozrozniania wielkosci liter)
     */
    public Towar Towary_PobierzJeden(String kod)
    {
        String sSql = "select M_Kod, M_Nazwa, M_C1, M_C2, M_C3"
                + ", M_Vat, M_Guid, M_Stan, M_JM, M_Ean"
                + ", M_Grupa,M_Jm2,M_Op , "
                + "M_Nazwa_f, M_Grupa_f, M_Grupa2_f,"
                + "M_Cz,M_Grupa3,M_EanLista,M_Sww,"
                + "M_Obrazek,M_Wal1,M_Wal2,"
                + "M_Wal3,M_Walz"
                + " from Materia"
                + " where Upper(M_Kod) = ?";

        Log.e("Towary_PobierzJeden", "sSql: " + sSql);
        SQLiteDatabase db = super.getReadableDatabase();
        Towar towar = null;
        try
        {
            // Compares upper-cased values on both sides so the lookup ignores case. Wrapping M_Kod
            // in Upper() stops the IM_TKod index from being used.
            Cursor cursor = db.rawQuery(sSql, new String[]{kod.toUpperCase()});
            if (cursor.moveToFirst())
            {
                // The first 13 values are read by position and depend on the select-list order.
                // The rest are read by column name.
                towar = new Towar(cursor.getString(0), cursor.getString(1), cursor.getDouble(2), cursor.getDouble(3), cursor.getDouble(4), cursor.getInt(5),
                        cursor.getInt(6), cursor.getDouble(7), cursor.getString(8), cursor.getString(9),
                        cursor.getString(10), cursor.getString(11), cursor.getDouble(12),
                        cursor.getString(cursor.getColumnIndex("M_Nazwa_f")),
                        cursor.getString(cursor.getColumnIndex("M_Grupa_f")),
                        cursor.getString(cursor.getColumnIndex("M_Grupa2_f")),
                        cursor.getDouble(cursor.getColumnIndex("M_Cz")),
                        cursor.getString(cursor.getColumnIndex("M_Grupa3")),
                        cursor.getString(cursor.getColumnIndex("M_EanLista")),
                        cursor.getString(cursor.getColumnIndex("M_Sww")),
                        cursor.getInt(cursor.getColumnIndex("M_Obrazek")),
                        cursor.getString(cursor.getColumnIndex("M_Wal1")),
                        cursor.getString(cursor.getColumnIndex("M_Wal2")),
                        cursor.getString(cursor.getColumnIndex("M_Wal3")),
                        cursor.getString(cursor.getColumnIndex("M_Walz"))
                );
            }
            cursor.close();
        } catch (Exception e)
        {
            Log.e("Towary_PobierzJeden", "e: " + e.toString());
        }

        return towar;
    }

    /**
     * Pobiera towar obslugujac zeskanowany kod kreskowy
     */
    public Towar Towary_PobierzJedenWgEANSkan(String kod)
    {
        // Codes shorter than 4 characters after trimming are rejected, so a short prefix cannot
        // match a large part of the EAN table.
        if (kod.trim().length() < 4) return null;
        int requestId = -1000;
        String sSql = "select E_Kod from EAN1 where e_ean like ?";
        SQLiteDatabase db = super.getReadableDatabase();
        try
        {
            // Prefix match: the first EAN1 row whose e_ean starts with the scanned code wins. With
            // several matches the chosen row depends on the query order.
            Cursor cursor = db.rawQuery(sSql, new String[]{kod.trim() + "%"});
            if (cursor.moveToFirst())
            {
                // E_Kod is read as an int and looked up as M_Guid. A non-numeric value gives 0, or
                // the leading digits, depending on SQLite's conversion.
                requestId = cursor.getInt(0);
                cursor.close();
                return Towary_PobierzJedenWgId(requestId);
            }
            cursor.close();

            // Brak dopasowania - ponowna proba po pierwszych 6 znakach kodu
            if (kod.trim().length() > 6)
            {
                // The fallback uses the untrimmed code's first 6 characters, so leading spaces in
                // the scan shift the prefix.
                Cursor cursor2 = db.rawQuery("select E_Kod from EAN1 where e_ean like ?", new String[]{kod.substring(0, 6).trim() + "%"});
                if (cursor2.moveToFirst())
                {
                    requestId = cursor2.getInt(0);
                    cursor2.close();
                    return Towary_PobierzJedenWgId(requestId);
                } else
                {
                    cursor2.close();
                }
            }
        } catch (Exception e)
        {
            Log.e("Towary_PobierzJeden", "e: " + e.toString());
        }
        // When nothing matched, the lookup runs with the sentinel -1000, which is expected to find
        // no row and return null.
        return Towary_PobierzJedenWgId(requestId);
    }

    /**
     * Towary - pobranie towaru wg identyfikatora
     */
    public Towar Towary_PobierzJedenWgId(int guid)
    {
        String sSql = "select M_Kod, M_Nazwa, M_C1, M_C2, M_C3"
                + ", M_Vat, M_Guid, M_Stan, M_JM, M_Ean"
                + ", M_Grupa,M_Jm2,M_Op , "
                + "M_Nazwa_f, M_Grupa_f, M_Grupa2_f,"
                + "M_Cz,M_Grupa3,M_EanLista,M_Sww,"
                + "M_Obrazek,M_Wal1,M_Wal2,"
                + "M_Wal3,M_Walz"
                + " from Materia"
                + " where M_Guid = " + guid;

        Log.e("Towary_PobierzJeden", "sSql: " + sSql);
        SQLiteDatabase db = super.getReadableDatabase();
        Towar towar = null;
        try
        {
            Cursor cursor = db.rawQuery(sSql, null);
            if (cursor.moveToFirst())
            {
                towar = new Towar(cursor.getString(0), cursor.getString(1), cursor.getDouble(2), cursor.getDouble(3), cursor.getDouble(4), cursor.getInt(5),
                        cursor.getInt(6), cursor.getDouble(7), cursor.getString(8), cursor.getString(9),
                        cursor.getString(10), cursor.getString(11), cursor.getDouble(12),
                        cursor.getString(cursor.getColumnIndex("M_Nazwa_f")),
                        cursor.getString(cursor.getColumnIndex("M_Grupa_f")),
                        cursor.getString(cursor.getColumnIndex("M_Grupa2_f")),
                        cursor.getDouble(cursor.getColumnIndex("M_Cz")),
                        cursor.getString(cursor.getColumnIndex("M_Grupa3")),
                        cursor.getString(cursor.getColumnIndex("M_EanLista")),
                        cursor.getString(cursor.getColumnIndex("M_Sww")),
                        cursor.getInt(cursor.getColumnIndex("M_Obrazek")),
                        cursor.getString(cursor.getColumnIndex("M_Wal1")),
                        cursor.getString(cursor.getColumnIndex("M_Wal2")),
                        cursor.getString(cursor.getColumnIndex("M_Wal3")),
                        cursor.getString(cursor.getColumnIndex("M_Walz"))
                );
            }
            cursor.close();
        } catch (Exception e)
        {
            Log.e("Towary_PobierzJeden", "e: " + e.toString());
        }

        return towar;
    }

    public String Towary_PobierzPoEan(String EAN)
    {
        String kod = "";
        String sSql = "select M_Kod from Materia"
                + " where M_Ean = ?";

        Log.e("Towary_PobierzPoEan", "sSql: " + sSql);
        SQLiteDatabase db = super.getReadableDatabase();
        try
        {
            // The EAN is upper-cased but M_Ean is compared as stored, so only stored values
            // already in upper case match. Returns "" when nothing matches.
            Cursor cursor = db.rawQuery(sSql, new String[]{EAN.trim().toUpperCase()});
            if (cursor.moveToFirst())
            {
                kod = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e)
        {
            Log.e("Towary_PobierzPoEan", "e: " + e.toString());
        }
        return kod;
    }

    /**
     * Dodaje jeden rekord towaru lub aktualizuje istniejacy o tym samym guid
     */
    public void Towary_Dodaj(String guid, String kod, String nazwa, String grupa, String grupa2, String grupa3,
                             float stan, float stan2,
                             String jm,
                             float op, String jm2,
                             String sww,
                             String ean,
                             double c1, double c2, double c3, double cz,
                             float c1b, float c2b, float c3b, float czb,
                             int vat,
                             int usluga,
                             int synchro, double cenaMin, double cenaMax, int grafika, String w1, String w2, String w3, String wz)
    {
        // The readable database is used for writes. Writes succeed here only because
        // SQLiteOpenHelper normally returns the same writable instance.
        SQLiteDatabase db = super.getReadableDatabase();
        ContentValues values = new ContentValues();

        values.put("M_Kod", kod);
        values.put("M_Nazwa", nazwa);
        values.put("M_Grupa", grupa);
        values.put("M_Grupa2", grupa2);

        // The *_f columns hold normalised, upper-cased copies that Towary_Grupy filters and sorts
        // on. They must be kept in step with M_Nazwa, M_Grupa and M_Grupa2.
        values.put("M_Grupa_f", StringNaUnikod(grupa).toUpperCase().trim());
        values.put("M_Grupa2_f", StringNaUnikod(grupa2).toUpperCase().trim());
        values.put("M_Nazwa_f", StringNaUnikod(nazwa).toUpperCase().trim());
        values.put("M_Grupa3", grupa3);
        values.put("M_Obrazek", grafika);

        values.put("M_Stan", stan);
        values.put("M_Stan2", stan2);
        values.put("M_Jm", jm);
        values.put("M_Op", op);
        values.put("M_Jm2", jm2);
        values.put("M_Sww", sww);
        values.put("M_Ean", ean);
        values.put("M_C1", c1);
        values.put("M_C2", c2);
        values.put("M_C3", c3);
        values.put("M_Cz", cz);
        values.put("M_C1B", c1b);
        values.put("M_C2B", c2b);
        values.put("M_C3B", c3b);
        values.put("M_CzB", czb);
        values.put("M_Vat", vat);
        values.put("M_Usluga", usluga);
        values.put("M_synchro", synchro);
        values.put("M_cenaMin", cenaMin);
        values.put("M_cenaMax", cenaMax);
        values.put("M_Wal1", w1);
        values.put("M_Wal2", w2);
        values.put("M_Wal3", w3);
        values.put("M_Walz", wz);

        try
        {

            // Upsert: update by guid first, and insert only when no row was changed. M_Guid is
            // added only for the insert so the update does not rewrite the key.
            if (db.update("Materia", values, "M_Guid = ? ", new String[]{guid}) == 0)
            {
                values.put("M_Guid", guid);
                db.insert("Materia", null, values);
            }
        } catch (Exception e)
        {
            Log.e("BazaDanych-Klienci_Dodaj", "e: " + e.toString());
        }
    }

    /**
     * Aktualizuje stany i ceny towaru
     */
    public void Towary_Aktualizuj(String guid, float stan, float stan2, double c1, double c2, double c3, double cz)
    {
        SQLiteDatabase db = super.getReadableDatabase();
        // The numbers are put directly into the SQL text. Double.toString always uses a '.'
        // separator, but values such as NaN or Infinity would make the SQL invalid and only be
        // logged.
        String sSql = "update Materia set M_Stan = " + Double.toString(stan) + ", "
                + "M_Stan2 = " + Double.toString(stan2) + ", "
                + "M_C1 = " + Double.toString(c1) + ", "
                + "M_C2 = " + Double.toString(c2) + ", "
                + "M_C3 = " + Double.toString(c3) + ", "
                + "M_Cz = " + Double.toString(cz)
                + " where M_Guid = ?";
        try
        {
            db.execSQL(sSql, new Object[]{guid});
        } catch (Exception e)
        {
            Log.e("BazaDanych-Towary_Aktualizuj", "E: " + e.toString());
        }
    }

    /**
     * Pobiera z bazy informacje o stanie i jednostce towaru
     */
    public String Towary_Stan_nazwa(String guid)
    {
        String result = "0";
        String sSql = "Select M_Stan, M_Jm from Materia where M_Guid = ?";
        SQLiteDatabase db = super.getReadableDatabase();
        Cursor cursor;
        try
        {
            cursor = db.rawQuery(sSql, new String[]{guid});
            Log.e("BazaDanych-Towary_Stan", "sSql: " + sSql);
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    // Returns "stock unit", for example "12.5 szt". The text "0" is returned for
                    // an unknown guid.
                    result = cursor.getString(0) + " " + cursor.getString(1);
                    Log.e("BazaDanych-Towary_Stan", "tmpResult: " + result);
                }
            }
            cursor.close();
        } catch (Exception e)
        {
            Log.e("BazaDanych-Towary_Stan", "E: " + e.toString());
        }
        return result;
    }

    /**
     * Pobiera z bazy stan towaru
     */
    public float Towary_Stan(String guid)
    {
        float result = 0;
        String sSql = "Select M_Stan, M_Jm from Materia where M_Guid = ?";
        SQLiteDatabase db = super.getReadableDatabase();
        Cursor cursor;
        try
        {
            cursor = db.rawQuery(sSql, new String[]{guid});
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    // Returns 0 both for an unknown guid and for a failed query, so a zero result
                    // cannot tell "no stock" from "not found".
                    result = cursor.getFloat(0);
                }
            }
            cursor.close();
        } catch (Exception e)
        {
            Log.e("BazaDanych-Towary_Stan", "E: " + e.toString());
        }
        return result;
    }

    /**
     * Pobiera liste grup towarow bez filtra nazwy
     */
    public ArrayList<String> Towary_Grupy(int grupaNumer)
    {
        return Towary_Grupy(grupaNumer, "");
    }

    /**
     * Pobiera liste grup towarow
     */
    public ArrayList<String> Towary_Grupy(int grupaNumer, String szukaj)
    {
        ArrayList<String> lista = new ArrayList<>();
        ArrayList<String> argumenty = new ArrayList<>();
        Log.e("BazaDanych-Towary_Grupy", "typGrupy: " + grupaNumer);
        String sNazGrupa = "M_Grupa", sSql = "", sSubSzukaj = "";
        // Group 1 lists M_Grupa, narrowed by the remembered second-level group. Group 2 lists
        // M_Grupa2, narrowed by the remembered first-level group. Any other number behaves like
        // group 1 without narrowing.
        switch (grupaNumer)
        {
            case 1:
                if (MainActivity.dbPolaczenie.Towary.ZapamietajGrupa1.length() > 0)
                {
                    sSubSzukaj = " and M_Grupa2 = ? ";
                    argumenty.add(MainActivity.dbPolaczenie.Towary.ZapamietajGrupa1);
                }
                break;
            case 2:
                if (MainActivity.dbPolaczenie.Towary.ZapamietajGrupa2.length() > 0)
                {
                    sSubSzukaj = " and M_Grupa = ? ";
                    argumenty.add(MainActivity.dbPolaczenie.Towary.ZapamietajGrupa2);
                }
                sNazGrupa = "M_Grupa2";
                break;
        }

        // Only column names chosen in the switch are concatenated into the SQL. User text goes
        // through ? arguments, added in the same order as their placeholders.
        sSql = "select DISTINCT " + sNazGrupa + " from Materia where " +
                sNazGrupa + " not null and " + sNazGrupa + " <> ' ' and " + sNazGrupa + " <> '' " +
                sSubSzukaj;

        // The non-short-circuit & still works here, since both sides are plain length checks.
        if ((szukaj.length() > 0) & (szukaj.trim().length() > 0))
        {
            sSql += "and " + sNazGrupa + "_f like ? ";
            argumenty.add(szukaj.trim().toUpperCase() + "%");
        }

        sSql += " order by " + sNazGrupa + "_f";

        Log.e("BazaDanych-Towary_Grupy", "sSql: " + sSql);
        // Uses the shared connection on MainActivity instead of this instance.
        SQLiteDatabase db = MainActivity.dbPolaczenie.getReadableDatabase();
        Cursor cursor;
        try
        {
            cursor = db.rawQuery(sSql, argumenty.toArray(new String[0]));
            // An empty first entry is always present, even when the query fails, so the list can
            // offer a "no group" choice.
            lista.add("");
            for (boolean jest = cursor.moveToFirst(); jest; jest = cursor.moveToNext())
            {
                lista.add(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e)
        {
            Log.e("BazaDanych-Towary_Grupy", "E: " + e.toString());
        }
        return lista;
    }


//</editor-fold>

//<editor-fold defaultstate="collapsed" desc="Pozycje">

    public String Pozycje_InfoHistoryczne(String sTowar, String sPrzychKod)
    {
        String sResult = "";
        String sSql = "select P_cj, D_data, P_ile,P_Wal from Pozycje left join Dok on D_Id = P_Id where P_id <> ?"
                + " and P_tow = ? and D_kon = ?";
        // wybranyDokument must be set before this call. When it is null, the NullPointerException
        // is thrown outside the try and propagates to the caller.
        String[] argumenty = new String[]{"" + sPrzychKod, "" + sTowar, "" + wybranyDokument.KlientId};
        SQLiteDatabase db = this.getReadableDatabase();
        try
        {
            Cursor cursor = db.rawQuery(sSql, argumenty);
            // moveToLast picks the last row in the query's unspecified order. With no rows,
            // getString throws, the exception is logged and "" is returned.
            cursor.moveToLast();
            // Data zapisana jako rrmmdd - zamiana na dd.mm.20rr
            String sData = cursor.getString(1);
            sData = " " + sData.charAt(4) + sData.charAt(5) + "." + sData.charAt(2) + sData.charAt(3) + ".20" + sData.charAt(0) + sData.charAt(1);

            sResult = "Ostatnio sprzedano " + cursor.getString(2) + " sztuk dnia" + sData + "r. za " + cursor.getString(0) + " " + cursor.getString(3);
            Log.e("Pozycje_InfoHistoryczne", "sResult: " + sResult);
            cursor.close();
        } catch (Exception e)
        {
            Log.e("Pozycje_InfoHistoryczne", "e: " + e.toString());
        }

        return sResult;
    }

//</editor-fold>

}
