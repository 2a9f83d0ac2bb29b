/*
 * Describes a warehouse by symbol and name, and keeps a static, app-wide stock cache keyed first
 * by warehouse symbol and then by product id. AktualizujPozycjeMagazynow rebuilds that cache from
 * MateriaPozycje and must run before GetPozycje returns anything. GetSymbolById looks up a symbol
 * by a warehouse's position in the list loaded through the database layer.
 */
package com.dalrabex.handlowiec;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

public class Magazyn
{
    private String symbol;
    private String magazyn;

    public Magazyn()
    {
    }

    public Magazyn(String symbol, String magazyn)
    {
        this.symbol = symbol;
        this.magazyn = magazyn;
    }

    ///////////////////////////////////////////////////////////////////////////
    public String getSymbol()
    {
        return symbol;
    }

    public void setSymbol(String value)
    {
        symbol = value;
    }

    ///////////////////////////////////////////////////////////////////////////
    public String getMagazyn()
    {
        return magazyn;
    }

    public void setMagazyn(String value)
    {
        magazyn = value;
    }

    ///////////////////////////////////////////////////////////////////////////
    private static HashMap<String, HashMap<String, TowarPozycja>> pozycjeMagazynów = new HashMap<String, HashMap<String, TowarPozycja>>();

    public static HashMap<String, TowarPozycja> GetPozycje(String symbol)
    {
        // Returns null for a symbol with no stock rows, or before the first refresh.
        return pozycjeMagazynów.get(symbol);
    }

    public static String GetSymbolById(int id)
    {
        // The id is a list index: 0 gives the first loaded warehouse, and a negative or too-large
        // index gives an empty string.
        if(id < 0) return "";

        List<Magazyn> magazyny = BazaDanych.MagazynDao.loadAll(MainActivity.dbPolaczenie.dbPolaczenie);
        try
        {
            return magazyny.get(id).getSymbol();
        }
        catch(Exception e)
        {
            return "";
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    public static void AktualizujPozycjeMagazynow()
    {
        // The cache is emptied first, so after an error it holds only the rows read before the
        // error.
        pozycjeMagazynów.clear();

        SQLiteDatabase dbHandlowiec = MainActivity.dbPolaczenie.getReadableDatabase();
        try
        {
            Cursor kursor = dbHandlowiec.rawQuery("select MagazynSymbol, TowarId, TowarKod, Stan, Jednostka from MateriaPozycje", null);
            boolean jestWiersz = kursor.moveToFirst();
            while(jestWiersz)
            {
                TowarPozycja pozycja = new TowarPozycja(
                        kursor.getString(kursor.getColumnIndex("TowarId")),
                        kursor.getString(kursor.getColumnIndex("TowarKod")),
                        kursor.getString(kursor.getColumnIndex("MagazynSymbol")),
                        kursor.getString(kursor.getColumnIndex("Stan")),
                        kursor.getString(kursor.getColumnIndex("Jednostka"))
                );

                // An inner map is created the first time a warehouse symbol appears.
                if (!pozycjeMagazynów.containsKey(pozycja.magazynSymbol))
                    pozycjeMagazynów.put(pozycja.magazynSymbol, new HashMap<String, TowarPozycja>());

                // A later row for the same warehouse and product id replaces the earlier one.
                pozycjeMagazynów.get(pozycja.magazynSymbol).put(pozycja.towarId, pozycja);

                jestWiersz = kursor.moveToNext();
            }
            kursor.close();
        }
        catch (Exception e)
        {
            Log.e("Towary_Pobierz", "e: " + e.toString());
        }
    }
}
