/*
 * Holds one client location, with its codes, address, phone and active flag, loaded from the
 * KontrahLokalizacje table by L_Id. Wczytaj copies the first matching row into the fields, and
 * callers read the fields afterwards.
 */
package com.dalrabex.handlowiec;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class KontrahLokalizacja
{
    /**
     * Starts at 0 and stays 0 on a new object when no row matches.
     */
    int         ID = 0;
    int         K_Id;
    String      K_Kod;
    int         L_Id;
    String      Kod;
    String      Nazwa;
    String      Uwagi;
    String      Adres1;
    String      Adres2;
    String      KodPocztowy;
    String      Miejscowosc;
    String      Telefon;
    int         Aktywna;


    public void Wczytaj( int Lid )
    {
        // Because Lid is an int, it adds only a number to the query text.
        String sSqlZapytanie = "select * from KontrahLokalizacje where L_Id = " + Lid;

        SQLiteDatabase baza = MainActivity.dbPolaczenie.getReadableDatabase();

        Cursor kursor = null;
        try
        {
            kursor = baza.rawQuery( sSqlZapytanie, null );

            Log.i( "Dok", "wczytywanie lokalizacji" );

            // Only the first row is used; when there is no row, every field keeps its earlier
            // value.
            if( kursor.moveToFirst() )
            {
                Log.i( "Dok", "jest lokalizacja" );

                // Each getColumnIndex must find its column. A missing one makes the read throw,
                // the error is ignored, and the fields stay partly filled.
                ID      = kursor.getInt(       kursor.getColumnIndex("ID")             );
                K_Id    = kursor.getInt(       kursor.getColumnIndex("K_Id")           );
                K_Kod    = kursor.getString(       kursor.getColumnIndex("K_Kod")           );
                L_Id    = kursor.getInt(       kursor.getColumnIndex("L_Id")           );
                Kod     = kursor.getString(    kursor.getColumnIndex("Kod")            );
                Nazwa  = kursor.getString(    kursor.getColumnIndex("Nazwa")         );
                Uwagi  = kursor.getString(    kursor.getColumnIndex("Uwagi")         );
                Adres1  = kursor.getString(    kursor.getColumnIndex("Adres1")         );
                Adres2  = kursor.getString(    kursor.getColumnIndex("Adres2")         );
                KodPocztowy  = kursor.getString(    kursor.getColumnIndex("KodPocztowy")         );
                Miejscowosc  = kursor.getString(    kursor.getColumnIndex("Miejscowosc")         );
                Telefon  = kursor.getString(    kursor.getColumnIndex("Telefon")         );
                Aktywna    = kursor.getInt(    kursor.getColumnIndex("Aktywna")         );

                Log.i( "Dok", "lokalizacja 3: " + ID );

            }
        }
        catch( Exception e )
        {

        }
        finally
        {
            // The cursor is closed in every case, including after an ignored error.
            if( kursor != null )
                kursor.close();
        }

    }
}
