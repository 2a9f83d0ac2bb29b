/*
 * Loads cash documents from the local SQLite table Kasa for a date range, optionally limited to
 * one customer and one type, and totals them. UstalDzien turns the range into yyMMdd strings, runs
 * the query and refills mLista. The sort direction comes from the stored parameter
 * "kasa_sortowanie". GetSumaKP and GetSumaKW then sum mLista by KA_Typ, 0 for KP and 1 for KW.
 */
package com.dalrabex.handlowiec;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Vector;

public class KasaRaport {
    /**
     * Holds the end date of the last load in yyMMdd form.
     */
    public String AktualnyDzien="";

    /**
     * Refilled in place by UstalDzien, so callers holding this Vector see each new load.
     */
    public Vector<KasaRow> mLista=new Vector<KasaRow>();

    /**
     * When null, no customer filter is applied; otherwise it is matched against KA_odb.
     */
    private String filterKontrah;

    public double GetSumaKP()
    {
        double suma=0;
        for (KasaRow kasa:mLista)
        {
            // Rows whose type is neither 0 nor 1 count in neither total.
            if (kasa.KA_Typ==0) suma+=kasa.KA_Kwota;
        }
        return suma;
    }


    public double GetSumaKW()
    {
        double suma=0;
        for (KasaRow kasa:mLista)
        {
            if (kasa.KA_Typ==1) suma+=kasa.KA_Kwota;
        }
        return suma;
    }

    public void UstalDzien(int dayOd, int monOd, int yrOd, int dayDo, int monDo, int yrDo, Integer typDokumentu)
    {
        // Builds a six-character yyMMdd key. For example, day 5, month 3, year 2024 give "24" +
        // "03" + "05" = "240305", and keys of equal width compare in date order as text.
        String zmonOd= Integer.toString(monOd);if(zmonOd.length()==1)zmonOd="0"+zmonOd;
        String zdayOd= Integer.toString(dayOd);if(zdayOd.length()==1)zdayOd="0"+zdayOd;
        String dataOd=Integer.toString(yrOd).substring(2)+zmonOd+zdayOd;

        String zmonDo=Integer.toString(monDo);if(zmonDo.length()==1)zmonDo="0"+zmonDo;
        String zdayDo=Integer.toString(dayDo);if(zdayDo.length()==1)zdayDo="0"+zdayDo;

        String dataDo=Integer.toString(yrDo).substring(2)+zmonDo+zdayDo;


        int postSort=0;
        try
        {
           // The value 1 sorts newest first. Any other value, or a failure to read or parse it,
           // keeps the default 0 and sorts oldest first.
           postSort = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("kasa_sortowanie", "0").toString());
        }
        catch(Exception ex)
        {

            Log.e("kasa_sortowanie",ex.toString());
            ex.printStackTrace();
        }

        AktualnyDzien=dataDo;
        // The old rows are cleared before the query, so a failed query leaves the list empty or
        // holding only the rows read before the failure.
        mLista.clear();

        String sql = "select KA_data,KA_DokId, KA_DokNumer, KA_DokTyp, KA_fplat, KA_id, KA_id2, KA_kon, KA_Kwota, KA_Numer, KA_odb, KA_Opis, KA_Synchro,KA_Typ,KA_Wydrukowany from Kasa where " ;
        // The customer id is bound through args, and the trailing "and" joins it to the date
        // condition that follows.
        sql += (filterKontrah == null ? "" : "KA_odb=? and");
        sql +=" KA_data>='" + dataOd+"' and KA_data<='"+ dataDo+"'" +
                (typDokumentu != null ? " AND KA_Typ = " + typDokumentu : "");
        String[] args = filterKontrah == null ? null : new String[]{filterKontrah};

        Log.e("asd","sql: "+sql);
        if (postSort==1) sql += " order by KA_data desc, KA_id desc";
        else sql += " order by KA_data asc, KA_id asc";

        Log.e("Kasa_Pobierz","sSql: "+sql);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");


        SQLiteDatabase db=MainActivity.dbPolaczenie.getReadableDatabase();
        Cursor cursor=null;
        try
        {
            cursor=db.rawQuery(sql, args);

            // The loop runs once per result row and stops when moveToNext returns false. An empty
            // result never enters it.
            for (boolean repeat = cursor.moveToFirst(); repeat; repeat = cursor.moveToNext())
            {
                KasaRow row=new KasaRow();
                try
                {
                    // A date that does not parse as yyMMdd leaves KA_data unset; the row is still
                    // added.
                    row.KA_data=dateFormat.parse(cursor.getString(0));
                }
                catch (Exception e)
                {
                }

                row.KA_DokId=cursor.getString(1);
                row.KA_DokNumer=cursor.getString(2);
                row.KA_DokTyp=cursor.getInt(3);
                row.KA_fplat=cursor.getInt(4);
                row.KA_id=cursor.getInt(5);
                row.KA_id2=cursor.getString(6);
                row.KA_kon=cursor.getString(7);
                row.KA_Kwota=cursor.getDouble(8);
                row.KA_Numer=cursor.getInt(9);
                row.KA_odb=cursor.getString(10);
                row.KA_Opis=cursor.getString(11);
                row.KA_Synchro=cursor.getInt(12);
                row.KA_Typ=cursor.getInt(13);
                row.KA_Wydrukowany=cursor.getInt(14);

                // Klient is filled from the contractor column.
                row.Klient=row.KA_kon;

                mLista.add(row);
            }
            cursor.close();
        }
        catch (Exception e)
        {
        }

    }

    /**
     * Call this before UstalDzien, because the filter is read only when the query is built.
     */
    public void setFilterKontrah(final String filterKontrah) {
        this.filterKontrah = filterKontrah;
    }
}
