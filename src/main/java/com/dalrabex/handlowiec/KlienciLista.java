/*
 * Keeps an in-memory Vector of Klient objects loaded from the Kontrah table. wczytajZBazy rebuilds
 * the whole list in the order set by the pole_sort_klienci parameter. OdswiezDane reloads one
 * customer by code: it replaces that customer's entry, appends it, or falls back to a full reload
 * when the code is not in the table. Queries go through the BazaDanych passed to the constructor,
 * while the sort parameter is read from MainActivity.dbPolaczenie.
 */
package com.dalrabex.handlowiec;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Vector;

public class KlienciLista{
    /**
     * wczytajZBazy clears and refills this same Vector rather than replacing it, so references
     * held elsewhere stay current.
     */
    public Vector<Klient> mLista = new Vector<>();
    private BazaDanych DB;

    // KONSTRUKTORY
    public KlienciLista(BazaDanych DB) {
        this.DB = DB;
    }

    public void OdswiezDane(String kod){
        Log.i("KlienciLista", "OdswiezDane: " + kod);
        int index = -1;

        // Finds the existing entry case-insensitively, while the query below matches the trimmed
        // code exactly.
        for (int i = 0; i < mLista.size(); i++) {
            if(mLista.get(i).Kod.equalsIgnoreCase(kod)) {
                index = i;
                break;
            }
        }
        String sKod = kod.trim();
        String sSql = "select K_Kod, K_Nazwa, K_Nazwa2, K_Adres1, K_Adres2, K_Kodp, K_Miasto, K_Tel, K_Nip, K_Odb, K_Id, K_blok_k, K_blok_s, K_Email, K_Grupa, K_termin,K_fplat,K_rabat,K_ceny,K_Rabat2 , K_Nazwa_u, K_Synchronizacja, K_Filtr, K_Bilans from Kontrah where K_Kod = ?";
        SQLiteDatabase db = DB.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery(sSql, new String[]{sKod});

            if (cursor.moveToFirst()) {
                Klient k = new Klient(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(5),
                        cursor.getString(6), cursor.getString(3), cursor.getString(4), cursor.getString(8), cursor.getString(7),
                        cursor.getString(9), cursor.getString(10), cursor.getInt(11), cursor.getInt(12),
                        cursor.getString(13), cursor.getString(14), cursor.getInt(15), cursor.getInt(16), cursor.getInt(17),
                        cursor.getString(18), cursor.getDouble(19), cursor.getString(cursor.getColumnIndex("K_Nazwa_u")),cursor.getInt(cursor.getColumnIndex("K_Synchronizacja")),cursor.getString(cursor.getColumnIndex("K_Filtr")),cursor.getString(cursor.getColumnIndex("K_Bilans")));

                // An existing entry keeps its position; a new customer is appended at the end,
                // outside the sort order.
                if(index < 0){
                    mLista.add(k);
                    Log.i("KlienciLista", "dodaje");
                }else {
                    mLista.set(index, k);
                    Log.i("KlienciLista", "zamieniam");
                }
            }else{
                // The code is not in the table, so the whole list is rebuilt and any stale entry
                // for it disappears.
                wczytajZBazy();
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("Towary_Pobierz", "e: " + e.toString());
        }
    }

    public void wczytajZBazy() {
        Log.i("KlienciLista", "POBIERANIE CALOSCI Z BAZY");
        // Cleared first, so a failed query leaves the list empty.
        mLista.clear();

        int iSort = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("pole_sort_klienci", "0").toString());
        String sSortPole = "";
        String sSql = "select K_Kod, K_Nazwa, K_Nazwa2, K_Adres1, K_Adres2, K_Kodp, K_Miasto, K_Tel, K_Nip, K_Odb, K_Id, K_blok_k, K_blok_s, K_Email, K_Grupa, K_termin,K_fplat,K_rabat,K_ceny,K_Rabat2 , K_Nazwa_u, K_Synchronizacja, K_Filtr, K_Bilans from Kontrah ";
        // 0 (the default) sorts by K_Nazwa_u and 1 by K_Kod; any other value adds no order by, so
        // SQLite returns rows in no defined order.
        switch (iSort) {
            case 0: {
                sSortPole = "K_Nazwa_u";
            }
            break;
            case 1: {
                sSortPole = "K_Kod";
            }
            break;
        }
        if (sSortPole.length() > 0) {
            sSql += " order by " + sSortPole;
        }

        SQLiteDatabase db = DB.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery(sSql, null);
            Log.i("KlienciLista", "KLIENCI ilość: "+cursor.getCount());
            for (boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor.moveToNext()) {
                Klient k = new Klient(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(5),
                        cursor.getString(6), cursor.getString(3), cursor.getString(4), cursor.getString(8), cursor.getString(7),
                        cursor.getString(9), cursor.getString(10), cursor.getInt(11), cursor.getInt(12),
                        cursor.getString(13), cursor.getString(14), cursor.getInt(15), cursor.getInt(16), cursor.getInt(17),
                        cursor.getString(18), cursor.getDouble(19), cursor.getString(cursor.getColumnIndex("K_Nazwa_u")),cursor.getInt(cursor.getColumnIndex("K_Synchronizacja")),cursor.getString(cursor.getColumnIndex("K_Filtr")),cursor.getString(cursor.getColumnIndex("K_Bilans")));
                mLista.add(k);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("Towary_Pobierz", "e: " + e.toString());
        }
    }
}
