package com.dalrabex.handlowiec;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class BazaDanych extends SQLiteOpenHelper {

    final ContentValues values2 = new ContentValues();

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Returns the locations of one customer, sorted by Nazwa. Any exception is only logged. An
     * error before the first row gives an empty list. An error part way through returns the rows
     * read so far.
     */
    public List<KontrahLokalizacja> PobierzLokalizacje(int K_ID) {
        Cursor cursor;
        List<KontrahLokalizacja> promocje = new Vector<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // K_ID is an int, so concatenating it cannot change the shape of the query.
            cursor = db.rawQuery("select * from KontrahLokalizacje where K_ID = " + K_ID + " order by Nazwa", null);
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body does not run.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                KontrahLokalizacja P = new KontrahLokalizacja();

                P.ID = cursor.getInt(cursor.getColumnIndex("ID"));
                P.K_Id = cursor.getInt(cursor.getColumnIndex("K_Id"));
                P.K_Kod = cursor.getString(cursor.getColumnIndex("K_Kod"));
                P.L_Id = cursor.getInt(cursor.getColumnIndex("L_Id"));
                P.Kod = cursor.getString(cursor.getColumnIndex("Kod"));
                P.Nazwa = cursor.getString(cursor.getColumnIndex("Nazwa"));
                P.Uwagi = cursor.getString(cursor.getColumnIndex("Uwagi"));
                P.Adres1 = cursor.getString(cursor.getColumnIndex("Adres1"));
                P.Adres2 = cursor.getString(cursor.getColumnIndex("Adres2"));
                P.KodPocztowy = cursor.getString(cursor.getColumnIndex("KodPocztowy"));
                P.Miejscowosc = cursor.getString(cursor.getColumnIndex("Miejscowosc"));
                P.Telefon = cursor.getString(cursor.getColumnIndex("Telefon"));
                P.Aktywna = cursor.getInt(cursor.getColumnIndex("Aktywna"));
                promocje.add(P);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("BazaDanych-Promocje2_PobierzPromocje", "e: " + e.toString());
        }

        return promocje;
    }

    /**
     * Returns the quantity from the newest line for this customer and item. Rows are sorted by
     * P_Data, and P_Id breaks ties between lines with the same date. When no line matches, or the
     * query fails, the result is 0.0.
     */
    public Double IloscTowaruNaPoprzednikmDok(String P_kon, int P_towGuid) {
        Cursor cursor;
        Double ilosc = 0.0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // The customer is bound as a parameter, while the item id is concatenated into the SQL
            // as an int.
            cursor = db.rawQuery("select P_Ile, P_Data from Pozycje where P_Kon = ? and P_towGuid = " + P_towGuid + " order by P_Data desc, P_Id desc", new String[]{String.valueOf(P_kon)});
            if (cursor.moveToFirst())
                ilosc = cursor.getDouble(0);
            cursor.close();
        } catch (Exception e) {
            Log.e("BazaDanych-Promocje2_PobierzPromocje", "e: " + e.toString());
        }

        return ilosc;
    }



    public static void setCustomDatabaseFiles(Context context) {
    }

    /** Klasa obsługująca tabelę SlownikPozycjiDok */
    public static class SlownikPozycjiDokPozycjeTable{

        public static final String TABLE_NAME = "SlownikPozycjiDok";
        public static final String IDENT_POLA = "IdentPola";

        /**
         * Uses "if not exists", so calling it on an existing table does nothing. Errors are only
         * printed, never rethrown.
         */
        public static void tworzTabele(SQLiteDatabase db)
        {
            try
            {
                Log.i("Bazadanych", "SlownikiPozycjiDok_TworzTabele A");
                db.execSQL("CREATE table if not exists "+TABLE_NAME+
                   " (ID INTEGER PRIMARY KEY AUTOINCREMENT , Nazwa nvarchar (80) NOT NULL  , Typ nvarchar (80) NOT NULL  , CzySlownik INT  , TylkoWartosciSlownika INT,IdentPola nvarchar(255) )");
                Log.i("Bazadanych", "SlownikiPozycjiDok_TworzTabele b");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        /**
         * IdentPola is already part of the CREATE in tworzTabele. Because of that, a
         * duplicate-column error here is caught and logged instead of stopping the upgrade.
         */
        public static void onUpgrade97(SQLiteDatabase db) {
            //Dodanie pola IdentPola
            try {
                db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+IDENT_POLA+" nvarchar(255);");
            } catch (RuntimeException e) {
                logErrorUpdateTable(97, TABLE_NAME, e);
            }
        }
    }

    public static class PozycjeTable{
        public static final String TABLE_NAME="Pozycje";
        public static final String CENA_BRUTTO_PRZED_RABATEM = "P_cenaBruttoPrzedRabate";
        public static final String IDENT_POLA = "P_identPola";
        public static void onCreate(SQLiteDatabase db) {
            // Plain CREATE TABLE, unlike the "if not exists" helpers. It fails if Pozycje already
            // exists, so it belongs only to first creation.
            db.execSQL("CREATE TABLE "+TABLE_NAME+" ( P_Id int NOT NULL , P_Typ int NOT NULL , P_kon nvarchar (60) NOT NULL , P_data datetime NOT NULL , P_Lp int NOT NULL , P_tow nvarchar (60) NOT NULL" +
                    " , P_towGuid nvarchar (60) NOT NULL , P_Nazwa nvarchar (250) NOT NULL , P_ile float NOT NULL , P_PobranoStan float NULL , P_vat int NOT NULL , P_rabat float NOT NULL " +
                    ", P_cPrzedRabatem float NOT NULL, P_cz float NOT NULL , P_cj float NOT NULL, P_cjB float NOT NULL, P_op float not null, P_opis nvarchar (250) not null" +
                    ", P_cenaBruttoPrzedRabate FLOAT,  P_identPola nvarchar(255), P_Wal nvarchar (10) default 'PLN' )");
            // Each document line number P_Lp can exist only once per P_Id. A second insert with
            // the same pair fails.
            db.execSQL("create unique index    I_Pozycje   on Pozycje (P_Id,P_Lp)");
        }
        /**
         * onCreate already has this column. The catch keeps the upgrade going when the ALTER
         * fails, for example because the column already exists.
         */
        static void onUpgrade93(SQLiteDatabase db) {
            try {
                db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+CENA_BRUTTO_PRZED_RABATEM+" FLOAT");
            } catch (SQLiteException e) {
                logErrorUpdateTable(93, TABLE_NAME, e);
            }
        }
        /**
         * onCreate already declares P_identPola. A failed ALTER is logged and the upgrade
         * continues.
         */
        static void onUpgrade98(SQLiteDatabase db) {
            //Dodanie pola IdentPola
            try {
                db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+IDENT_POLA+" nvarchar(255);");
            } catch (SQLiteException e) {
                logErrorUpdateTable(98, TABLE_NAME, e);
            }
        }
    }

    /**
     * Column name constants only. The table they belong to is not created in this class.
     */
    public static class TableDok {
        public static final String LICZ_VAT_OD_BRUTTO = "liczVatOdBrutto";
        public static final String DOK_IDENOVA  = "D_IDENOVA";
        public static final String ANULOWANY    = "D_Anulowany";
        public static final String MAGAZYN_Z    = "D_MagazynZ";
        public static final String MAGAZYN_DO   = "D_MagazynDo";
        public static final String DOD_INDORMACJA   = "D_DodInformacja";
    }

    /** Klasa obsługująca tabele Magazyny */
    public static class MagazynDao {
        public  static final String TABLE_NAME  = "Magazyny";
        public  static final String KOL_SYMBOL  = "Symbol";
        public  static final String KOL_MAGAZYN = "Magazyn";

        static void tworzTabele(SQLiteDatabase db) {
            try {
                Log.i("Bazadanych", "MagazynDao A");
                // Symbol is the primary key, so each warehouse symbol can appear only once.
                db.execSQL("CREATE table if not exists " + TABLE_NAME + " (" + KOL_SYMBOL + " TEXT PRIMARY KEY , " + KOL_MAGAZYN + " nvarchar (80) NOT NULL  )");

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        /**
         * Columns are read by position, so the projection order must stay Symbol then Magazyn to
         * match the Magazyn constructor. Returns an empty list when the table has no rows. The
         * cursor is not closed here.
         */
        public static List<Magazyn> loadAll(SQLiteDatabase db) {
            Cursor cursor = db.query(TABLE_NAME, new String[]{KOL_SYMBOL, KOL_MAGAZYN}, null, null, null, null, null);
            List<Magazyn> magazyny = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do
                    magazyny.add(new Magazyn(cursor.getString(0), cursor.getString(1)));

                while (cursor.moveToNext());
            }
            return magazyny;
        }

        /**
         * Symbol is the primary key, so replace overwrites a warehouse with the same symbol.
         * Insert is tried only when replace reports failure with -1.
         */
        public static void insertOrReplace(SQLiteDatabase db, Magazyn magazyn) {
            ContentValues values = new ContentValues();
            values.put(KOL_MAGAZYN, magazyn.getMagazyn());
            values.put(KOL_SYMBOL, magazyn.getSymbol());
            if (db.replace(TABLE_NAME, null, values) == -1)
                db.insert(TABLE_NAME, null, values);
        }

        public static void deleteAll(SQLiteDatabase db) {
            db.delete(TABLE_NAME, null, null);
        }
    }


    /** Klasa obsługująca tabelę ParametryDok */
    public static class ParametryDokTable {

        public static final String TABLE_NAME = "ParametryDok";

        public static final String CENA_Z_OSTATNIEGO_DOKUMENTU = "CenaZOstatniegoDokumentu";
        public static final String PRZYCISK_ZAPISZ_I_ROZLICZ_GOTOWKA = "PrzyciskZapiszIRozliczGotowka";
        public static final String POKAZ_CENA_MIN_MAX = "PokazCenaMinMax";
        public static final String POKAZ_CENA_ZAKUPU = "PokazCenaZekupu";
        public static final String BLOKUJ_SPRZEDAZ_PRZETERMINOWANYCH = "BlokujSprzedazPrzeterminowanych";
        public static final String MOZLIWOSC_ZMIANY_KWOTY_DLA_KP_KW = "MozlZmianyKwotyKpKw";
        public static final String NIE_ZEZWALAJ_NA_BRAK_POZYCJI = "NieZezwalajNaBrakPozycji";
        public static final String DOK_MM = "DokMM";
        public static final String POKAZ_KOMUNIKAT_O_ROZRACHUNKU = "PokazKomunikatORozrachynku";
        public static final String AUTOMATYCZNIE_FISKALIZUJ_DOK = "AutomatycznieFiskalizujDok";
        public static final String DOK_MAGAZYN = "DOK_MAGAZYN";
        public static final String PONOWNE_WYBRANIE_TEGO_SAMEG0_TOWARU = "PonowneWybranieTegoSamegoTowaru";
        public static final String PYTANIE_O_POWTORNY_WYDRUK = "PytanieOPowtornyWydruk";
        public static final String DATA_REALIZACJI_NASTEPNY_DZIEN = "DataRealizacjiNastepnyDzien";

        /**
         * Uses "if not exists", so it has no effect on an existing table. Any failure is printed
         * and swallowed, so the caller cannot tell whether the table was created.
         */
        public static void onCreate(SQLiteDatabase db)
        {

            try {
                db.execSQL("CREATE table if not exists ParametryDok" +
                        " (ID INTEGER PRIMARY KEY AUTOINCREMENT , " +
                        "Nazwa nvarchar (80) NOT NULL  , " +
                        "Kod nvarchar (80) NOT NULL  , " +
                        "D_Typ INT  , " +
                        "SchematNumeracji nvarchar (80) NOT NULL  , " +
                        "NrDok INT, " +
                        "CzyGenerowacAutoKP INT, " +
                        "CzyWplywaNaStany INT " +
                        ", DrukujAutomatycznie INT " +
                        ", CzyMozliwaEdycja INT " +
                        ", BlokadaStanowUjemnych INT " +
                        ", DomyslnyMagazyn nvarchar (150)" +
                        ", DomyslnyMagazynDodatkowy nvarchar (150)" +
                        ", PozwalacEdycjaPoWydruku INT " +
                        ", LiczycVatOdBrutto INT " +
                        ", PozwalajZerowaIlosc INT " +
                        ", PozwalajZerowaWartosc INT " +
                        ", ObrotyDoAnalizy INT DEFAULT 1" +
                        ", NiePozwPustyOpisDokumentu INT" +
                        ", NiePozwPustyOpisPozycjiDokumentu INT" +
                        ", PozwalajNaEdycjeCen INT" +
                        ",   PokazKomunikatORozrachynku INT" +
                        ",   AutomatycznieFiskalizujDok  INT " +
                        " , PokazCenaMinMax INT " +
                        " , PokazCenaZekupu INT " +
                        " , NieZezwalajNaBrakPozycji INT " +
                        " , MozlZmianyKwotyKpKw INT" +
                        " , PrzyciskZapiszIRozliczGotowka INT" +
                        " , DokMM INT" +
                        " , DOK_MAGAZYN INT" +
                        " , PytajOMagazyn INT" +
                        " , BlokujSprzedazPrzeterminowanych INT" +
                        ", CenaZOstatniegoDokumentu INT" +
                        " , PonowneWybranieTegoSamegoTowaru nvarchar (150)" +
                        " , PytanieOPowtornyWydruk INT" +
                        " , DataRealizacjiNastepnyDzien INT )");
            } catch (Exception e) {
                e.printStackTrace();
            }


        }


        /**
         * All three ALTERs share one try block, so after the first failure the remaining columns
         * are not added. DokMM is already part of onCreate.
         */
        static void onUpgrade105(SQLiteDatabase db) {
            try {
                db.execSQL("ALTER TABLE "+ TABLE_NAME+" ADD COLUMN DokMM INT");
                db.execSQL("ALTER TABLE "+ TABLE_NAME+" ADD COLUMN MagazynZ TEXT");
                db.execSQL("ALTER TABLE "+ TABLE_NAME+" ADD COLUMN MagazynDo TEXT");

            } catch (SQLiteException e) {
                logErrorUpdateTable(105, TABLE_NAME, e);
            }
        }

        /**
         * A newly added column is NULL in existing rows. The update sets 0 in every row so readers
         * see an explicit value.
         */
        static void onUpgrade102(SQLiteDatabase db) {
            try {
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + PRZYCISK_ZAPISZ_I_ROZLICZ_GOTOWKA + " INT");
                ContentValues values = new ContentValues();
                values.put( PRZYCISK_ZAPISZ_I_ROZLICZ_GOTOWKA, 0);
                // A null where clause makes the update apply to all rows.
                db.update(TABLE_NAME,values,null,null);
            } catch (SQLiteException e) {
                logErrorUpdateTable(102, TABLE_NAME, e);
            }
        }

        /**
         * Sets 0 in every existing row, in the same way as in version 102.
         */
        static void onUpgrade100(SQLiteDatabase db) {
            try {
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + MOZLIWOSC_ZMIANY_KWOTY_DLA_KP_KW + " INT");
                ContentValues values = new ContentValues();
                values.put( MOZLIWOSC_ZMIANY_KWOTY_DLA_KP_KW, 0);
                // Passing an empty where string updates all rows, the same as passing null.
                db.update(TABLE_NAME,values,"",null);
            } catch (SQLException e) {
                logErrorUpdateTable(99, TABLE_NAME, e);
            }
        }

        /**
         * Both display options start out enabled, set to 1, in every existing row. Rows inserted
         * later keep NULL unless they set a value themselves.
         */
        static void onUpgrade95(SQLiteDatabase db) {
            try {
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + POKAZ_CENA_MIN_MAX + " INT; ");
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + POKAZ_CENA_ZAKUPU + " INT; ");
                ContentValues values = new ContentValues();
                values.put( POKAZ_CENA_MIN_MAX, 1);
                values.put( POKAZ_CENA_ZAKUPU, 1);
                db.update(TABLE_NAME, values, "", null);
            } catch (SQLException e) {
                logErrorUpdateTable(95, TABLE_NAME, e);
            }
        }
        /**
         * Only the column is added. Existing rows keep NULL for it.
         */
        static void onUpgrade99(SQLiteDatabase db) {
            try {
                Log.i("Baza", "onUpgrade99");
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + NIE_ZEZWALAJ_NA_BRAK_POZYCJI + " INT; ");

            } catch (SQLException e) {
                logErrorUpdateTable(96, TABLE_NAME, e);
            }
        }

        /**
         * Makes sure ParametryDok holds one row per document type. If D_Typ 0, 1 or 2 has more
         * than one row, the whole table is emptied, not just the extra rows. The empty table is
         * then filled again with the four default rows below.
         */
        static void uzupelnijTablele(SQLiteDatabase db, BazaDanych bazaDanych) {
            Cursor mCursor = db.rawQuery("select * from ParametryDok where D_Typ = 0", null);
            Integer il_rek = 0;
            if (mCursor.moveToFirst()) {
                do {
                    il_rek++;

                } while (mCursor.moveToNext());
            }
            mCursor.close();


            // Deletes every row of every type, so all settings stored for the other types are lost
            // too. The reseed further down then restores only default values.
            if (il_rek > 1)
                db.execSQL("delete  from ParametryDok ");

            Cursor mCursor2 = db.rawQuery("select * from ParametryDok where D_Typ = 1", null);
            Integer il_rek2 = 0;
            if (mCursor2.moveToFirst()) {
                do {
                    il_rek2++;
                } while (mCursor2.moveToNext());
            }
            mCursor2.close();

            if (il_rek2 > 1)
                db.execSQL("delete  from ParametryDok ");


            Cursor mCursor3 = db.rawQuery("select * from ParametryDok where D_Typ = 2", null);
            Integer il_rek3 = 0;
            if (mCursor3.moveToFirst()) {
                do {
                    il_rek3++;
                } while (mCursor3.moveToNext());
            }
            mCursor3.close();


            if (il_rek3 > 1)
                db.execSQL("delete  from ParametryDok ");


            // An empty table is reached either on first use or after one of the deletes above. Any
            // single row, whatever its type, stops the reseed.
            Cursor cursor = db.rawQuery("select * from ParametryDok", null);
            boolean czy_tabela_pusta = !cursor.moveToFirst();

            if (czy_tabela_pusta) {
                ContentValues values = new ContentValues();
                values.put("Nazwa", "Faktura");
                values.put("Kod", "FV");
                values.put("D_Typ", 0);
                // Numbering masks and counters come from the older Parametry settings, so existing
                // numbering carries over. The literal is used only when that setting is absent.
                values.put("SchematNumeracji", bazaDanych.Parametry_Get("maska_dok_fv", "FV/#ZN/????/#R4"));
                int nr_dok = 1;
                // A counter that is not a valid integer falls back to 1, and seeding goes on.
                try {
                    nr_dok = Integer.parseInt(bazaDanych.Parametry_Get("nr_dok_fv", "1"));
                } catch (NumberFormatException e) {
                    System.out.println("Could not parse " + e);
                }
                values.put("NrDok", nr_dok);
                // These two parses have no fallback, so a non-numeric stored value makes seeding
                // throw before any row is inserted.
                values.put("CzyGenerowacAutoKP", Integer.parseInt(bazaDanych.Parametry_Get("AutomatyczneKP", "0")));
                values.put("CzyWplywaNaStany", Integer.parseInt(bazaDanych.Parametry_Get("PilnujStanow", "0")));
                values.put("PozwalacEdycjaPoWydruku", 1);
                values.put("LiczycVatOdBrutto", 0);
                values.put("PozwalajNaEdycjeCen",  1);

                values.put("PokazKomunikatORozrachynku", 1);

                values.put("PokazCenaMinMax", 1);
                db.insert("ParametryDok", null, values);

                // This local variable hides the values2 field of the enclosing class. Only this
                // local is filled and inserted.
                ContentValues values2 = new ContentValues();
                values2.put("Nazwa", "Przyjęcie zewnętrzne");
                values2.put("Kod", "PZ");
                values2.put("D_Typ", 1);
                values2.put("SchematNumeracji", bazaDanych.Parametry_Get("maska_dok_pz", "PZ/#ZN/????/#R4"));
                int nr_dok2 = 1;
                try {
                    nr_dok2 = Integer.parseInt(bazaDanych.Parametry_Get("nr_dok_pz", "1"));
                } catch (NumberFormatException e) {
                    System.out.println("Could not parse " + e);
                }
                values2.put("NrDok", nr_dok2);
                values2.put("CzyGenerowacAutoKP", 0);
                values2.put("CzyWplywaNaStany", 0);
                values2.put("PozwalacEdycjaPoWydruku", 1);
                values2.put("LiczycVatOdBrutto", 0);
                values2.put("PozwalajNaEdycjeCen",  1);
                values2.put("PokazCenaMinMax", 1);
                db.insert("ParametryDok", null, values2);


                ContentValues values3 = new ContentValues();
                values3.put("Nazwa", "Zamówienie odbiorcy");
                values3.put("Kod", "ZO");
                values3.put("D_Typ", 2);
                values3.put("SchematNumeracji", bazaDanych.Parametry_Get("maska_dok_zo", "ZO/#ZN/????/#R4"));
                int nr_dok3 = 1;
                try {
                    nr_dok3 = Integer.parseInt(bazaDanych.Parametry_Get("nr_dok_zo", "1"));
                } catch (NumberFormatException e) {
                    System.out.println("Could not parse " + e);
                }
                values3.put("NrDok", nr_dok3);
                values3.put("CzyGenerowacAutoKP", 0);
                values3.put("CzyWplywaNaStany", 0);
                values3.put("PozwalacEdycjaPoWydruku", 1);
                values3.put("LiczycVatOdBrutto", 0);
                values3.put("PozwalajNaEdycjeCen",  1);
                values3.put("PokazCenaMinMax", 1);
                db.insert("ParametryDok", null, values3);

                ContentValues values4 = new ContentValues();
                values4.put("Nazwa", "Kontroling");
                values4.put("Kod", "KO");
                // Kontroling uses D_Typ 5, which is outside the duplicate checks above, so its
                // duplicates never trigger a reset.
                values4.put("D_Typ", 5);
                values4.put("SchematNumeracji", bazaDanych.Parametry_Get("maska_dok_ko", "KO/#ZN/????/#R4"));
                int nr_dok4 = 1;
                try {
                    nr_dok4 = Integer.parseInt(bazaDanych.Parametry_Get("nr_dok_ko", "1"));
                } catch (NumberFormatException e) {
                    System.out.println("Could not parse " + e);
                }
                values4.put("NrDok", nr_dok4);
                values4.put("CzyGenerowacAutoKP", 0);
                values4.put("CzyWplywaNaStany", 0);
                values4.put("PozwalacEdycjaPoWydruku", 1);
                values4.put("LiczycVatOdBrutto", 0);
                values4.put("PozwalajNaEdycjeCen",  1);
                values4.put("AutomatycznieFiskalizujDok", 0);
                values4.put("PokazCenaMinMax", 1);


                db.insert("ParametryDok", null, values4);

            }
        }
    }






}
