/*
 * Writes one stock position for a product into MateriaPozycje. DopiszPozycjeTowaru reads five
 * values from a split record and binds them as text to the cached INSERT OR REPLACE statement from
 * StmtTowarPozycja, then runs it.
 */
package com.dalrabex.handlowiec;

import android.database.sqlite.SQLiteStatement;

public class TowarPozycja {

    String towarId;
    String towarKod;
    String magazynSymbol;
    String stan;
    String jednostka;

    static SQLiteStatement stmtTowarPozycja;

    public TowarPozycja(String towarId, String towarKod, String magazynSymbol, String stan, String jednostka) {
        this.towarId = towarId;
        this.towarKod = towarKod;
        this.magazynSymbol = magazynSymbol;
        this.stan = stan;
        this.jednostka = jednostka;
    }

    /**
     * Reads tb[1] to tb[5] and ignores tb[0]; a record with fewer than six elements throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void DopiszPozycjeTowaru(String[] tb) {

        System.out.println(tb);

        String towarId = tb[1];
        String towarKod = tb[2];
        String magazynSymbol = tb[3];
        // Normalizes the stock through float parsing before storing it as text, so "12,50" is
        // stored as "12.5". An unparsable value throws NumberFormatException.
        String stan = Float.toString(Float.valueOf(tb[4].replace(',', '.')));
        String jednostka = tb[5];

        SQLiteStatement sQuery = StmtTowarPozycja();
        // The static statement is reused for every position, so earlier bindings are cleared
        // before binding.
        sQuery.clearBindings();

        sQuery.bindString(1, towarId);
        sQuery.bindString(2, towarKod);
        sQuery.bindString(3, magazynSymbol);
        sQuery.bindString(4, stan);
        sQuery.bindString(5, jednostka);
        sQuery.execute();
    }

    /**
     * Compiled on first use against MainActivity.dbPolaczenie's database and then returned from
     * the static field on every later call.
     */
    public static SQLiteStatement StmtTowarPozycja() {

        if(stmtTowarPozycja==null){
            String sql = "INSERT OR REPLACE INTO MateriaPozycje (" +
                    "TowarId, TowarKod, MagazynSymbol, Stan, Jednostka"+
                    ") VALUES (" +
                    "?, ?, ?, ?, ?"+
                    ")";
            stmtTowarPozycja=MainActivity.dbPolaczenie.dbPolaczenie.compileStatement(sql);
        }

        return stmtTowarPozycja;
    }

}
