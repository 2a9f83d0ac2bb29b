/*
 * Models one line item of a sales document, stored as a row of the Pozycje table and keyed by the
 * document id (Dok.IdDokumentu) and the line number iLp. The first constructor builds a new line
 * from a product, taking prices from the price list or from history. The second constructor reads
 * an existing row back from the database. Each Set* method changes one price, discount or
 * quantity, derives the other prices from it, and then calls PrzeliczWartosci to refresh the line
 * totals. Dok.liczVatOdBrutto decides whether those totals are based on the gross or the net unit
 * price. ZapiszTr and Zapisz write the line back, and DanePoprawne checks it before saving.
 */
package com.dalrabex.handlowiec;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.widget.Toast;

/**
 * Prices are rounded with Common.Zaokraglanie, and quantities and pack counts with
 * BazaDanych.Zaokraglanie to 3 places.
 */
public class DokumentPozycja {
    /**
     * Field initializers run before either constructor body, so DB is already set when the
     * constructors call DajCenę or getReadableDatabase.
     */
    public BazaDanych DB = MainActivity.dbPolaczenie;

    /**
     * Leaves Dok, Ile and the prices null, so the caller must fill them before calling
     * PrzeliczWartosci or any setter; otherwise those methods dereference null.
     */
    public DokumentPozycja() {
    }
    public Dokument Dok;
    public Towar Towar; //Sam towar
    public String Kod;
    public String Nazwa;
    /**
     * Quantity in base units; IleOpakowan holds the same amount counted in packs of
     * IleWOpakowaniu.
     */
    public Double Ile;
    /**
     * Discount in percent, so 10.0 means 10% off the list price.
     */
    public Double Rabat;
    public Double CenaPrzedRabatem = 0.0;
    public Double CenaBruttoPrzedRabatem = 0.0;
    public Double CenaTow;
    /**
     * CenaJn is the net unit price after the discount and CenaJb is the gross one; the line values
     * are computed from these two.
     */
    public Double CenaJn;
    public Double CenaJb;
    /**
     * A zero cenaMin or cenaMax switches off the matching check in DanePoprawne.
     */
    public Double cenaMin = 0.0;
    public Double cenaMax = 0.0;
    public Double cenaZakupu = 0.0;
    public int Vat;
    public String Opis;
    public String DodInformacja;
    public String Jednostka;
    public Double IleWOpakowaniu;
    public int iLp;

    public String Waluta = "PLN";
    
    public Cennik Cena;
    public Cennik Cena0;

    public Double IleOpakowan;
    public Double WartoscN;
    public Double WartoscB;

    /**
     * Copied to and from the P_PobranoStan column and not used in any price or value calculation
     * here.
     */
    public Double P_PobranoStan = 0.0;

    public String Guid;
    /**
     * Every setter sets JestZmiana. Nowa selects the full-row branch in Zapisz and decides whether
     * a save adds the line to Dok.mListaPozycji.
     */
    public boolean JestZmiana = false;
    public boolean Nowa = false;
    public boolean Zapisana = false;
    public boolean Zmiana = false;

    public DokumentPozycja(Towar towar, Dokument dok, int lp, int rabatgrupowyklienta) {
        Towar = towar;
        Dok = dok;
        iLp = lp;
        Nowa = true;

        IleWOpakowaniu = Towar.M_Op;
        // A pack size of 0 would make Ile / IleWOpakowaniu infinite or NaN, so such a pack size is
        // treated as 1.
        if (IleWOpakowaniu < 0.00001) IleWOpakowaniu = 1.0;
        iLp = lp;

        Guid = Integer.toString(Towar.Tow_id);
        Kod = Towar.Kod;
        Nazwa = Towar.Nazwa;
        CenaTow = Towar.Cena1;
        CenaPrzedRabatem = 0.0;
        CenaJn = 0.0;
        CenaJb = 0.0;
        Rabat = 0.0;
        WartoscN = 0.0;
        WartoscB = 0.0;
        Ile = 0.0;
        Vat = Towar.Vat;
        CenaTow = Towar.Cena1;
        
        //Ceny
        if (Dok.Nowy && Dok.parametryDok.CenaZOstatniegoDokumentu == 1) {
            Cennik cennik = DB.DajCenę(towar, rabatgrupowyklienta);
            
            CenaPrzedRabatem = DB.Pozycje_InfoHistoryczneNettoPrzedRabatem(Kod, Integer.toString(Dok.IdDokumentu));
            if (CenaPrzedRabatem == 0) 
                CenaPrzedRabatem = cennik.cenaPrzed;
            
            CenaJn = DB.Pozycje_InfoHistoryczne2(Kod, Integer.toString(Dok.IdDokumentu));
            if (CenaJn == 0) 
                CenaJn = cennik.cenaPo;
            
            // Gross price is the net price plus VAT, for example 10.00 net at Vat 23 gives 10 *
            // 123 / 100 = 12.30.
            CenaJb = Common.Zaokraglanie(CenaJn * ((100.0 + (double) Vat) / 100.0));
            if (CenaJb == 0) {
                CenaJb = Common.Zaokraglanie(CenaJn * ((100.0 + (double) Vat) / 100.0));
            }
            
            Rabat = DB.Pozycje_InfoHistoryczneRabat(Kod, Integer.toString(Dok.IdDokumentu));
            if (Rabat == 0) Rabat = cennik.Rabat;
            
        }
        else {
            Cennik cennik = DB.DajCenę(towar, rabatgrupowyklienta);
            CenaPrzedRabatem = cennik.cenaPrzed;
            
            CenaJn = cennik.cenaPo;
            // Casting Vat to double keeps the division out of integer arithmetic, so Vat 8 gives
            // 1.08 rather than 1.
            CenaJb = Common.Zaokraglanie(CenaJn * ((100 + (double) Vat) / 100));
            
            Rabat = cennik.Rabat;
        }
        //Ceny end
        
        Jednostka = Towar.Jednostka;

        // Ile is still 0 at this point, so IleOpakowan starts at 0.
        IleOpakowan = MainActivity.dbPolaczenie.Zaokraglanie(Ile / IleWOpakowaniu, 3);

        // When no net price was found, SetCenaPrzedRabatem rebuilds CenaJn, CenaJb and the gross
        // list price from the list price and the current Rabat. That call also sets JestZmiana.
        if(CenaJn == null || CenaJn == 0.0) {
            if(CenaPrzedRabatem != null && CenaPrzedRabatem > 0) {
                SetCenaPrzedRabatem(CenaPrzedRabatem);
            }
            else if(CenaBruttoPrzedRabatem != null && CenaBruttoPrzedRabatem > 0) {
                SetCenaBruttoPrzedRabatem(CenaBruttoPrzedRabatem);
            }
        }

        PrzeliczWartosci();

        // Fills the gross list price when nothing has set it. In gross mode the formula divides
        // CenaJb by (100-Rabat)/100 (a 100% discount leaves 0), while in net mode it adds VAT to
        // CenaPrzedRabatem.
        if(CenaBruttoPrzedRabatem == null || CenaBruttoPrzedRabatem == 0.0) {
            szacujIPrzypiszCeneBruttoPrzdRabatem();
        }
    }

    public DokumentPozycja(Dokument dok, int lp) {
        Nowa = false;
        JestZmiana = false;
        Dok = dok;
        iLp = lp;

        // Only numeric ids are concatenated into this SQL. The first eleven columns are read by
        // position through the counter i, so their order must match the select list.
        String sql =
                "select cast(P_towGuid as UNSIGNED),P_tow, P_Nazwa, P_ile, P_rabat, P_cz, P_cj, P_cjB, P_vat, P_cPrzedRabatem, P_opis, P_PobranoStan   " +
               ", P_cenaBruttoPrzedRabate " +
               ", P_identPola" +
               ",P_Wal " +
                " from Pozycje " +
                " where P_ID=" + Dok.IdDokumentu + " and P_Lp=" + iLp;

        SQLiteDatabase db = DB.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                int i = 0;
                Guid = cursor.getString(i++);
                Kod = cursor.getString(i++);
                Nazwa = cursor.getString(i++);
                Ile = cursor.getDouble(i++);
                Rabat = cursor.getDouble(i++);
                CenaTow = cursor.getDouble(i++);
                CenaJn = cursor.getDouble(i++);
                CenaJb = cursor.getDouble(i++);
                Vat = cursor.getInt(i++);
                CenaPrzedRabatem = cursor.getDouble(i++);
                Opis = cursor.getString(i++);

                // The later columns are looked up by name, so adding columns to the select list
                // does not shift them.
                P_PobranoStan = cursor.getDouble(cursor.getColumnIndex("P_PobranoStan"));

                DodInformacja = cursor.getString(cursor.getColumnIndex("P_identPola"));

                 Waluta =  cursor.getString(cursor.getColumnIndex("P_Wal"));

                // A NULL in this column leaves CenaBruttoPrzedRabatem at its initial 0.0.
                int cenaBruttoPrzedRabatemColIndex = cursor.getColumnIndex("P_cenaBruttoPrzedRabate");
                if (!cursor.isNull(cenaBruttoPrzedRabatemColIndex)) {
                    CenaBruttoPrzedRabatem = cursor.getDouble(cenaBruttoPrzedRabatemColIndex);
                }
            }
            cursor.close();
            // If no row matched, Guid is still null and parseInt throws. The empty catch below
            // then leaves Towar, Jednostka and the totals unset.
            Towar = DB.Towary_PobierzJedenWgId(Integer.parseInt(Guid));

            if (Towar != null) {
                Jednostka = Towar.Jednostka;
                IleWOpakowaniu = Towar.M_Op;
            }
            else {
                // A product missing from the catalogue still gets a unit label and a pack size of
                // 1, so the pack count below can be computed.
                Jednostka = "JM";
                IleWOpakowaniu = 1.0;
            }

            IleOpakowan = MainActivity.dbPolaczenie.Zaokraglanie( Ile / IleWOpakowaniu, 3 );

            PrzeliczWartosci();
        }
        catch (Exception ignor) {
        }
    }//konstruktor 2 (wczytuje dane z dokumentu)
    
                    
    
    
    /**
     * Compiled on first use and then reused by every ZapiszTr call on this instance.
     */
    SQLiteStatement stmtPozycja = null;

    SQLiteStatement StmtPozycja() {
        if( stmtPozycja == null ) {
            // The 21 placeholders map one to one onto the binds 1 to 21 in ZapiszTr, so any column
            // change has to be made in both places.
            String sql = "INSERT OR REPLACE INTO Pozycje (P_Id,P_Typ,P_kon,P_data,P_Lp,P_tow,P_towGuid,P_Nazwa,P_ile,P_PobranoStan,P_vat, P_rabat,P_cPrzedRabatem,P_cz,P_cj,P_cjB,P_op,P_opis,P_cenaBruttoPrzedRabate,P_identPola,P_Wal)";
            sql += " VALUES ( ?, ?, ?, ?, ?, ?, ?, ?,?,?,?,?,?,?,?,?,?,?,?,?,? )";
            stmtPozycja = MainActivity.dbPolaczenie.dbPolaczenie.compileStatement(sql);
        }
        return stmtPozycja;
    }

    /**
     * In gross mode, Ile 2 with CenaJb 12.30 at Vat 23 gives WartoscB 24.60, and WartoscN = 24.60
     * * 100 / 123 = 20.00. In net mode, Ile 2 with CenaJn 10.00 gives WartoscN 20.00 and WartoscB
     * 24.60.
     */
    void PrzeliczWartosci() {

        if (Dok.liczVatOdBrutto) {
            WartoscB = Common.Zaokraglanie( Ile * CenaJb );
            WartoscN = Common.Zaokraglanie((WartoscB * 100) / (100 + (double) Vat) );
        } else {
            WartoscN = Common.Zaokraglanie( Ile * CenaJn );
            WartoscB = Common.Zaokraglanie( Ile * CenaJn * ( (100 + (double) Vat) / 100.0) );
        }

        Log.i("DokumentPozycja", "WartoscN " + Double.toString(WartoscN));
    } //PRZELICZ WARTOSCI


    //Ustawianie po zmianie któregoś parametru wpływającego na cene i potem aktualizowane są ostatnie 3 parametry
    //Utawiona wartość CENA BRUTTO PO RABACIE
    public void SetCenaBruttoPoRabacie(double d) {
        // VAT is removed from the new gross price, and the discount is worked back against the net
        // list price. For example, d 11.07 at Vat 23 gives CenaJn 9.00, and with CenaPrzedRabatem
        // 10.00 the discount is (10 - 9) / 10 * 100 = 10. A net price at or below 0.001 gives
        // Rabat 0. A list price that is not positive leaves Rabat as it was.
        JestZmiana = true;
        CenaJb = Common.Zaokraglanie(d);
        CenaJn = odejmnijVatIZaokraglij(CenaJb);

        if( CenaPrzedRabatem.isInfinite() == false && CenaPrzedRabatem.isNaN() == false && CenaPrzedRabatem > 0.0)
        {
            double rabat = 0.0;
            if( CenaJn > 0.001 ) rabat = ((CenaPrzedRabatem - CenaJn) / CenaPrzedRabatem);
            rabat *= 100.0;
            Rabat = Common.Zaokraglanie( rabat );
        }

        PrzeliczWartosci();
    }

    public void SetCenaPoRabacie(Double wartosc) {
        // The discount is derived the same way from the net price. For example, list price 20.00
        // and new net price 15.00 give Rabat 25 and CenaJb 18.45 at Vat 23.
        JestZmiana = true;
        CenaJn = Common.Zaokraglanie(wartosc); //Cena N(netto) po rabacie

        CenaJb = Common.Zaokraglanie(CenaJn * ((100 + (double) Vat) / 100)); //Cena B (brutto) po rabacie


        if( CenaPrzedRabatem.isInfinite() == false && CenaPrzedRabatem.isNaN() == false && CenaPrzedRabatem > 0.0)
        {
            double rabat = 0.0;
            if( CenaJn > 0.001 ) rabat = ((CenaPrzedRabatem - CenaJn) / CenaPrzedRabatem);
            rabat *= 100.0;
            Rabat = Common.Zaokraglanie( rabat );
        }

        PrzeliczWartosci();


    }

    public void SetCenaBruttoPrzedRabatem(double b_cenaBruttoPrzedRabatem) {
        // The formula reduces to b * (100 - Rabat) / 100. For example, 123.00 with Rabat 10 gives
        // CenaJb 110.70 and CenaJn 90.00, and CenaPrzedRabatem becomes 100.00.
        JestZmiana = true;
        CenaBruttoPrzedRabatem = Common.Zaokraglanie(b_cenaBruttoPrzedRabatem);

        CenaPrzedRabatem = odejmnijVatIZaokraglij(CenaBruttoPrzedRabatem);

        CenaJb = Common.Zaokraglanie(CenaBruttoPrzedRabatem - CenaBruttoPrzedRabatem * (1.0 - (100.0 - Rabat) / 100.0));
        CenaJn = odejmnijVatIZaokraglij(CenaJb);

        PrzeliczWartosci();
    }

    public void SetCenaPrzedRabatem(Double b_CenaPrzedRabatem) {
        // The reverse of the gross version: 100.00 net with Rabat 10 at Vat 23 gives
        // CenaBruttoPrzedRabatem 123.00, CenaJn 90.00 and CenaJb 110.70.
        JestZmiana = true;

        CenaPrzedRabatem = Common.Zaokraglanie(b_CenaPrzedRabatem); //Cena Przed rabatem netto

        CenaBruttoPrzedRabatem = dodajVatIZaokraglik(CenaPrzedRabatem);

        CenaJn = Common.Zaokraglanie(CenaPrzedRabatem - CenaPrzedRabatem * (1.0 - (100.0 - Rabat) / 100.0));
        CenaJb = Common.Zaokraglanie(CenaJn * ((100 + (double) Vat) / 100)); //Cena bruttoPoRabacie

        PrzeliczWartosci();
    }

    /**
     * Despite the parameter name, this adds VAT to a net amount, so 100.00 at Vat 23 gives 123.00.
     */
    private double dodajVatIZaokraglik(double CenaZVatem) {
        return Common.Zaokraglanie( CenaZVatem * ((100 + (double) Vat) / 100) );
    }

    /**
     * Strips VAT from a gross amount, so 123.00 at Vat 23 gives 100.00.
     */
    private double odejmnijVatIZaokraglij(double CenaZVatem) {
        return Common.Zaokraglanie( CenaZVatem  *100 / (100 + (double) Vat) );
    }

    public void SetRabatWgNetto(Double wartosc) {
        // Applies the discount to the net list price and leaves CenaBruttoPrzedRabatem as it was.
        // For example, 100.00 with 5% gives CenaJn 95.00 and CenaJb 116.85.
        JestZmiana = true;

        Rabat = Common.Zaokraglanie(wartosc);
        CenaJn = Common.Zaokraglanie( CenaPrzedRabatem * ((100.0 - Rabat) / 100.0) ); //cena N(netto w tym przypadku) po rabacie
        CenaJb = Common.Zaokraglanie( CenaJn * ((100.0+ (double) Vat) / 100.0)); //cena B(brutto w tym przypadku) po rabacie

        PrzeliczWartosci();
    }

    public void SetRabatWgBrutto(double rabat) {
        // Applies the discount to the gross list price and leaves CenaPrzedRabatem as it was. The
        // results can differ by rounding from SetRabatWgNetto.
        JestZmiana = true;

        Rabat = Common.Zaokraglanie(rabat);
        CenaJb = Common.Zaokraglanie(CenaBruttoPrzedRabatem * ((100.0 - Rabat) / 100.0));
        CenaJn = odejmnijVatIZaokraglij(CenaJb);

        PrzeliczWartosci();
    }

    public void SetIlosc(Double d) //Ustawienie ilości
    {
        // For example, d 25 with a pack size of 12 gives IleOpakowan 25 / 12 = 2.083. A pack size
        // at or below 0.0001 counts each unit as one pack.
        JestZmiana = true;
        Ile = MainActivity.dbPolaczenie.Zaokraglanie(d, 3);

        if (IleWOpakowaniu > 0.0001) {
            IleOpakowan = Ile / IleWOpakowaniu;
        } else {
            IleOpakowan = d;
        }

        IleOpakowan = MainActivity.dbPolaczenie.Zaokraglanie(IleOpakowan, 3);

        PrzeliczWartosci();
    } //Ustawienie ilości

    public void SetIloscAlt(Double d) //Ustawienie ilości jakby ustawianie ich ręcznie w kartonach/paczkach
    {
        // Converts packs to base units, for example 2.5 packs of 12 give Ile 30. A zero pack size
        // is replaced by 1 and stays replaced on the instance.
        JestZmiana = true;
        IleOpakowan = MainActivity.dbPolaczenie.Zaokraglanie(d, 3);

        if(IleWOpakowaniu < 0.00001) IleWOpakowaniu = 1.0;

        Ile = MainActivity.dbPolaczenie.Zaokraglanie( d * IleWOpakowaniu, 3);

        PrzeliczWartosci();
    }//ustawienie ilości

    public double GetWartoscNetto() {
        // Recomputes and overwrites WartoscN rather than returning the cached value. In gross mode
        // it also refreshes WartoscB through GetWartoscBrutto.
        if (Dok.liczVatOdBrutto) {
            WartoscN = Common.Zaokraglanie( GetWartoscBrutto() * 100 / (100 + (double) Vat) );
        } else {
            WartoscN = Common.Zaokraglanie( CenaJn * Ile);
        }
        return Common.Zaokraglanie(WartoscN);
    } //ustawienie wartości NETTO

    public double GetWartoscBrutto() {
        if (Dok.liczVatOdBrutto) {
            WartoscB = Common.Zaokraglanie(CenaJb * Ile);
        } else {
            WartoscB = Common.Zaokraglanie(Ile * CenaJn * ( (100 + (double) Vat) / 100.0) );
        }
        return WartoscB;
    } //ustawienie wartości BRUTTO

    public void ZapiszTr(boolean zapiszKopiePozycji )
    {
        // A line without a product is logged and skipped, so nothing is written and Nowa is
        // unchanged.
        if( Towar == null ) {
            Log.e("DokumentPozycja", "Towar == null - nie mozna zapisac");
            return;
        }

        Log.i("DokumentPozycja", "Zapis pozycji: " + Towar.Nazwa);

        // A copy is treated as a new row for the write but is not added to the document's list
        // below.
        if( zapiszKopiePozycji ) {
            Nowa = true;
            Log.i("DokumentPozycja", "NOWA");
        }
        if (Opis == null) Opis = "";

        SQLiteStatement stmtPozycja = StmtPozycja();
        // The cached statement still holds the previous line's values, so they are cleared before
        // binding.
        stmtPozycja.clearBindings();

        stmtPozycja.bindLong(1, Dok.IdDokumentu);
        stmtPozycja.bindLong(2, Dok.TypDokumentu);
        stmtPozycja.bindString(3, Dok.KlientId);
        stmtPozycja.bindString(4, Dok.dtDataWyst);
        stmtPozycja.bindLong(5, iLp);
        stmtPozycja.bindString(6, Towar.Kod);
        stmtPozycja.bindString(7, Integer.toString(Towar.Tow_id));
        stmtPozycja.bindString(8, Towar.Nazwa);
        stmtPozycja.bindDouble(9, Ile);
        stmtPozycja.bindDouble(10, P_PobranoStan);
        stmtPozycja.bindDouble(11, Vat);
        stmtPozycja.bindDouble(12, Rabat);
        stmtPozycja.bindDouble(13, CenaPrzedRabatem);
        // P_cz receives the same net list price as P_cPrzedRabatem, and P_op is always written as
        // 0.
        stmtPozycja.bindDouble(14, CenaPrzedRabatem);
        stmtPozycja.bindDouble(15, CenaJn);
        stmtPozycja.bindDouble(16, CenaJb);
        stmtPozycja.bindDouble(17, 0.0);
        stmtPozycja.bindString(18, Opis);
        stmtPozycja.bindDouble(19, CenaBruttoPrzedRabatem);

        // bindString rejects null, so a missing extra-information field is stored as an empty
        // string.
        if(DodInformacja == null)
            stmtPozycja.bindString(20, "");
        else
            stmtPozycja.bindString(20, DodInformacja);
        stmtPozycja.bindString(21, Waluta);

        // Unlike Zapisz, a database error here is not caught and reaches the caller.
        stmtPozycja.execute();

        if (Nowa) {
            Nowa = false;
            if( zapiszKopiePozycji == false ) {
                Dok.mListaPozycji.add(this);
            }
        }
    }

    //Zapis do bazy sqlite
    public void Zapisz(boolean zapiszKopiePozycji) {
        // Tries an UPDATE of the row with the same P_Id, P_Lp and P_typ first, and inserts only
        // when no row was updated.
        if( Towar == null ) {
            Log.e("DokumentPozycja", "Towar == null - nie mozna zapisac");
            return;
        }

        Log.i("DokumentPozycja", "Zapis pozycji: " + Towar.Nazwa);

        if( zapiszKopiePozycji ) {
            Nowa = true;
            Log.i("DokumentPozycja", "NOWA");
        }
        int result = 0;
        SQLiteDatabase db = DB.getWritableDatabase();
        ContentValues values = new ContentValues();

        if (Opis == null) Opis = "";

        values.clear();

        // A new line sends its key columns as well. An existing line omits them, because they
        // already appear in the update's WHERE clause.
        if (Nowa) {
            values.put("P_Id", Dok.IdDokumentu);
            values.put("P_Typ", Dok.TypDokumentu);
            values.put("P_Kon", Dok.KlientId);
            values.put("P_Data", Dok.dtDataWyst);
            values.put("P_Lp", iLp);
            values.put("P_Tow", Towar.Kod);
            values.put("P_towGuid", Towar.Tow_id);
            values.put("P_Nazwa", Towar.Nazwa);
            values.put("P_Ile", Ile);
            values.put("P_Vat", Vat);
            values.put("P_Rabat", Rabat);
            values.put("P_cPrzedRabatem", CenaPrzedRabatem);

            values.put("P_cz", CenaPrzedRabatem);
            values.put("P_cj", CenaJn);
            values.put("P_cjB", CenaJb);
            values.put("P_op", 0);
            values.put("P_Opis", Opis);
            values.put("P_identPola", DodInformacja);
            values.put("P_Wal",Waluta);
            // Nowa is reset, and the line is added to the list, before the database write, so
            // these steps stand even if the write fails.
            Nowa = false;
            if( zapiszKopiePozycji == false)
                Dok.mListaPozycji.add(this);
        } else {
            values.put("P_Kon", Dok.KlientId);
            values.put("P_Data", Dok.dtDataWyst);
            values.put("P_Tow", Towar.Kod);
            values.put("P_towGuid", Towar.Tow_id);
            values.put("P_Nazwa", Towar.Nazwa);
            values.put("P_Ile", Ile);
            values.put("P_Vat", Vat);
            values.put("P_Rabat", Rabat);
            values.put("P_cPrzedRabatem", CenaPrzedRabatem);
            values.put("P_cz", CenaPrzedRabatem);
            values.put("P_cj", CenaJn);
            values.put("P_cjB", CenaJb);
            values.put("P_op", 0);
            values.put("P_Opis", Opis);
            values.put("P_identPola", DodInformacja);
            values.put("P_Wal",Waluta);
        }
        values.put("P_PobranoStan", P_PobranoStan);
        
        values.put("P_cenaBruttoPrzedRabate", CenaBruttoPrzedRabatem);
        try {
            // Only numeric fields are concatenated into the WHERE clause. An exception is logged
            // and swallowed, so the caller cannot tell that the save failed.
            result = db.update("Pozycje", values,  "P_Id = " + Dok.IdDokumentu + " and P_Lp=" + iLp + "  and P_typ=" + Dok.TypDokumentu, null);
            if (result == 0) {
                if (db.insert("Pozycje", null, values) > -1) {
                    Nowa = false;
                }
            }
        } catch (Exception e) {
            Log.e("BazaDanych-Promocje2_Dodaj", "e: " + e.toString());
        }
  }//Zapisz

    public boolean DanePoprawne(Context actx) {

        // Stock is fetched by Guid, which holds the product id as text.
        Double stanTemp = MainActivity.dbPolaczenie.Towary.PodajStan(this.Guid);

        // Checks run in a fixed order. The first one that fails shows a toast and returns false,
        // so the user sees one problem at a time.
        if (Dok.parametryDok.NiePozwPustyOpisPozycjiDokumentu > 0) {
            if (this.Opis == null || this.Opis.length() == 0) {
                Toast.makeText(actx, "Wprowdź opis pozycji!", 5000).show();
                return false;
            }
        }

        // For example, stock 3 against Ile 5 is rejected when negative stock is blocked.
        if( Dok.parametryDok.BlokadaStanowUjemnych  > 0 && stanTemp < this.Ile)
        {
            Toast.makeText(actx, "Na stanie jest " + stanTemp, 5000).show();
            return false;
        }

        // Both limits are compared with the net price after the discount, not with the list price.
        if( this.cenaMin > 0.0 && this.cenaMin > this.CenaJn) {
            Toast.makeText(actx, "Cena minimalna wynosi " + this.cenaMin, 5000).show();
            return false;
        }

        if( this.cenaMax > 0.0 && this.cenaMax < this.CenaJn)
        {
            Toast.makeText(actx, "Cena maksymalna wynosi " + this.cenaMax, 5000).show();
            return false;
        }

        if (CenaPrzedRabatem <= 0.0 && Dok.parametryDok.PozwalajZerowaWartosc == 0) {
            Toast.makeText(actx, "Cena przed rabatem musi być większa od 0", 5000).show();
            return false;
        }

        if (this.CenaJn <= 0.0 && Dok.parametryDok.PozwalajZerowaWartosc == 0) {
            Toast.makeText(actx, "Cena musi być większa od 0", Toast.LENGTH_LONG).show();
            return false;
        }

        // Even when zero values are allowed, a zero list price is rejected alongside a positive
        // net price after the discount.
        if (Dok.parametryDok.PozwalajZerowaWartosc == 1 //jesli wyzerowana wartosc nie jest zabroniona
            && CenaPrzedRabatem <= 0.0 && this.CenaJn > 0.0) {

            Toast.makeText(actx, "Wprowadzono nieprawidłową cenę przed rabatem. Cena przed rabatem nie może być równa zero jeśli cena po rabacie jest większa od zero", 5000).show();

            return false;
        }

        // A zero or negative quantity is rejected unless the document parameters allow zero
        // quantities.
        if (this.Ile <= 0.0 && Dok.parametryDok.PozwalajZerowaIlosc == 0) {
            Toast.makeText(actx, "Ilość musi być większa od 0", 5000).show();
            return false;
        }

        return true;
    }

    public void szacujIPrzypiszCeneBruttoPrzdRabatem() {
        try {
            // In gross mode, CenaJb 110.70 with Rabat 10 gives 110.70 * 100 / 90 = 123.00. In net
            // mode, CenaPrzedRabatem 100.00 at Vat 23 gives 100 * 1.23 = 123.00. A
            // NullPointerException from unset fields leaves the field unchanged.
            if (Dok.liczVatOdBrutto)
                CenaBruttoPrzedRabatem = Rabat < 100.0 ? Common.Zaokraglanie(CenaJb * 100.0 / (100.0 - Rabat)) : 0.0;
            else {
                double cenaBruttoPrzedRabatem = CenaPrzedRabatem;
                double v = cenaBruttoPrzedRabatem * ((double) Vat / 100 + 1);
                CenaBruttoPrzedRabatem = Common.Zaokraglanie(v);
            }
        }
        catch (NullPointerException nlpre) {

        }
    }


}
