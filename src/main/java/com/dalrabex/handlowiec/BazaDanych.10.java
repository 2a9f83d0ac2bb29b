package com.dalrabex.handlowiec;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import java.text.Normalizer;
import java.text.NumberFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/*
 * SQLite helper that reads and writes the sales database: document line items, price and
 * discount promotions, characteristic values, EAN codes, and number rounding/formatting helpers.
 */
public class BazaDanych extends SQLiteOpenHelper {

    public Dokument wybranyDokument = null;

    //Pobrac poprzednia/historyczna cene pozycji dokumentu
    public Double Pozycje_InfoHistoryczne2( String sTow, String sP_id ) {
        Double tmpWynik = 0.0;
        // Lines of the document passed as sP_id are left out, so only other documents of the
        // current client (wybranyDokument.KlientId) count. wybranyDokument must be set before this
        // is called.
        String sSql = "select P_cj, D_data, P_ile,P_Wal from Pozycje left join Dok on D_Id = P_Id where P_id <> ? and P_tow = ? and D_kon = ?";
        SQLiteDatabase db = getReadableDatabase();
        try {
            Cursor kursor = db.rawQuery( sSql, new String[]{ sP_id, sTow, String.valueOf( wybranyDokument.KlientId ) } );

            // The query has no ORDER BY, so the last row is whatever SQLite returns last, not
            // necessarily the newest document by D_data. When there are no rows the read throws,
            // and 0.0 is returned.
            kursor.moveToLast();
            tmpWynik = kursor.getDouble( 0 );
            Log.e("Pozycje_InfoHistoryczne","sResult: " + tmpWynik );
            kursor.close();

        } catch ( Exception e ) {
            Log.e("Pozycje_InfoHistoryczne","e: " + e.toString());
        }

        return tmpWynik;
    }

    //Pobrac poprzednia/historyczna cene netto przed rabatem pozycji dokumentu
    public Double Pozycje_InfoHistoryczneNettoPrzedRabatem( String sTow, String sP_id ) {
        Double tmpWynik = 0.0;
        String sSql = "select P_cPrzedRabatem, D_data, P_ile,P_Wal from Pozycje left join Dok on D_Id = P_Id where P_id <> ? and P_tow = ? and D_kon = ?";
        SQLiteDatabase db = getReadableDatabase();
        try {
            Cursor kursor = db.rawQuery( sSql, new String[]{ sP_id, sTow, String.valueOf( wybranyDokument.KlientId ) } );

            kursor.moveToLast();
            tmpWynik = kursor.getDouble( 0 );
            Log.e("Pozycje_InfoHistoryczne","sResult: " + tmpWynik );
            kursor.close();

        } catch ( Exception e ) {
            Log.e("Pozycje_InfoHistoryczne","e: " + e.toString());
        }

        return tmpWynik;
    }

    //Pobrac poprzedni/historyczny rabat pozycji dokumentu
    public Double Pozycje_InfoHistoryczneRabat( String sTow, String sP_id ) {
        Double tmpWynik = 0.0;
        String sSql = "select P_rabat, D_data, P_ile,P_Wal from Pozycje left join Dok on D_Id = P_Id where P_id <> ? and P_tow = ? and D_kon = ?";
        SQLiteDatabase db = getReadableDatabase();
        try {
            Cursor kursor = db.rawQuery( sSql, new String[]{ sP_id, sTow, String.valueOf( wybranyDokument.KlientId ) } );

            kursor.moveToLast();
            tmpWynik = kursor.getDouble( 0 );
            Log.e("Pozycje_InfoHistoryczne","sResult: " + tmpWynik );
            kursor.close();

        } catch ( Exception e ) {
            Log.e("Pozycje_InfoHistoryczne","e: " + e.toString());
        }

        return tmpWynik;
    }

    /**
     * Adds an empty line (zero quantity, price and rebate) with the goods' Cena1 as P_cz. Insert
     * errors are swallowed silently, so a failed insert leaves no trace.
     */
    public void Pozycje_Dodaj( Towar tTowar, int iDokument_id, int iPoz_Numer_NA ) {
        Float fWartosc = 0.0f;

        SQLiteDatabase db = super.getReadableDatabase();
        ContentValues values = new ContentValues();
        // The deprecated Date(year, month, day) constructor counts years from 1900 and months from
        // 0, so this is 1 February 1912. It gives every new line the same fixed P_data.
        Date tmpData = new Date( 12, 1, 1 );

        values.put( "P_Id", iDokument_id );
        values.put( "P_Typ", 1 );
        values.put( "P_kon", "." );
        values.put( "P_data", tmpData.toGMTString() );
        values.put( "P_Lp", iPoz_Numer_NA );
        values.put( "P_tow", tTowar.Kod );
        values.put( "P_towGuid", tTowar.Tow_id );
        values.put( "P_Nazwa", tTowar.Nazwa );
        values.put( "P_ile", fWartosc );
        values.put( "P_vat", tTowar.Vat );
        values.put( "P_rabat", fWartosc );
        values.put( "P_cz", tTowar.Cena1 );
        values.put( "P_cj", 0.00 );
        values.put( "P_cjB", fWartosc );
        values.put( "P_op", fWartosc );
        values.put( "P_opis", "." );
        values.put( "P_cPrzedRabatem", fWartosc );

        try {
            db.insert( "Pozycje", null, values );

        } catch ( Exception e ) {
        }
    }

    public void Pozycje_RenumeracjaLP( int iDokument_id ) {
        SQLiteDatabase db2 = getReadableDatabase();
        SQLiteDatabase db3 = getWritableDatabase();
        String sSqlUpdate = "";

        // Rows come in SQLite's natural order with no ORDER BY, so the new numbering follows
        // storage order and not the previous P_Lp order.
        String sSql = "select * from Pozycje where P_Id = '" + iDokument_id + "'";
        Cursor kursor2 = null;

        try {
            kursor2 = db2.rawQuery( sSql, null );

            int i = 1;

            for ( boolean jestRekord = kursor2.moveToFirst();
                  jestRekord;
                  jestRekord = kursor2.moveToNext() ) {

                // Each row is matched by its old P_Lp, P_towGuid and P_Id while new numbers 1..n
                // are written in cursor order. If a new number equals an old P_Lp of a later row
                // with the same goods, that later row's match can hit rows already renumbered.
                sSqlUpdate = "update Pozycje set P_Lp = '" + i + "' where P_Lp = '" + kursor2.getString( kursor2.getColumnIndex( "P_Lp" ) ) + "' " +
                        "AND P_towGuid = '" + kursor2.getString( kursor2.getColumnIndex( "P_towGuid" ) ) + "' " +
                        "AND P_Id = '" + kursor2.getString( kursor2.getColumnIndex( "P_Id" ) ) + "' ";

                Log.e("Pozycje_RenumeracjaLP","sSqlUpdate: " + sSqlUpdate );
                db3.execSQL( sSqlUpdate );
                i = i + 1;
            }

            kursor2.close();

        } catch ( Exception e ) {
            Log.e("Pozycje_RenumeracjaLP","E: " + e.toString() );
        }
    }

    public void Pozycje_Usun( int iDokument_id, int iPoz_LP ) {
        SQLiteDatabase db2 = super.getWritableDatabase();
        // The row is found by line number and document id, so duplicate P_Lp values in one
        // document are all deleted together. Callers usually renumber afterwards with
        // Pozycje_RenumeracjaLP.
        String sSql = "delete from Pozycje where P_Lp = '" + iPoz_LP + "' AND P_Id = '" + iDokument_id + "'";

        try {
            Log.e("Pozycje_Usun","Przed: " + sSql );

            db2.execSQL( sSql );
            Log.e("Pozycje_Usun","Po: " + sSql );
        } catch ( Exception e ) {
            Log.e("Pozycje_Usun","E: " + e.toString() );
        }
    }

    public void Promocje2_TworzTabele( SQLiteDatabase db ) {
        db.execSQL( "create table Promocje2 (Pr2_klient nvarchar (60) NOT NULL, Pr2_klient_u nvarchar (60) NOT NULL, Pr2_grupaCenowa nvarchar (60) NOT NULL, Pr2_idTow nvarchar (160) NOT NULL, Pr2_cenaPrzed numeric (10,4) NOT NULL, Pr2_cenaPo numeric (10,4) NOT NULL, Pr2_rabat numeric (10,4) NOT NULL ) " );
        db.execSQL( "create unique index    PK_Promocje   on Promocje2 (Pr2_idTow,Pr2_klient_u,Pr2_grupaCenowa)" );
        db.execSQL( "create table Upusty (U_Typ int not null,U_Priorytet int not null default 0,U_Znacznik nvarchar (40) NOT NULL default ' ',U_Kon nvarchar (40) NOT NULL,U_Opis nvarchar (40) NOT NULL,U_Tow nvarchar (40) NOT NULL,U_Cena float,U_CenaB float,U_Wal nvarchar (10) NOT NULL default 'PLN')" );
        db.execSQL( " create unique index PK_Upusty on Upusty (U_Typ,U_Kon,U_Tow)" );
        db.execSQL( " create  index I_Upusty on Upusty (U_Tow,U_Typ)" );
    }


    public void Promocje3_TworzTabele( SQLiteDatabase db ) {
        db.execSQL( "create table Promocje3 (Pr2_klient nvarchar (60) NOT NULL, Pr2_klient_u nvarchar (60) NOT NULL, Pr2_grupaCenowa nvarchar (60) NOT NULL, Pr2_idTow nvarchar (160) NOT NULL, Pr2_cenaPrzed numeric (10,4) NOT NULL, Pr2_cenaPo numeric (10,4) NOT NULL, Pr2_rabat numeric (10,4) NOT NULL ) " );
        db.execSQL( "create unique index    PK_Promocje   on Promocje2 (Pr2_idTow,Pr2_klient_u,Pr2_grupaCenowa)" );
    }

    public void Promocje2_Dodaj( List<Cennik> promocje ) {
        SQLiteDatabase db = super.getWritableDatabase();
        db = super.getReadableDatabase();

        // All inserts run in one transaction. Per-row errors are caught inside the loop, so the
        // transaction is always marked successful, and rows that did insert are committed.
        db.beginTransaction();

        ContentValues zapiszPromocjeDlaKontrahentow = new ContentValues();

        int iLp = 0;
        for (  Cennik ceny : promocje ) {
            iLp = iLp + 1;
            Log.e( "BazaDanych-Promocje2_Dodaj33", "e: " + iLp );

            zapiszPromocjeDlaKontrahentow.put( "Pr2_klient", ceny.klient );
            // The key column holds the client name trimmed, stripped of diacritics and
            // upper-cased. It is part of the unique index PK_Promocje, so a duplicate (goods,
            // client, group) fails that row's insert only. The error is logged and the loop goes
            // on.
            zapiszPromocjeDlaKontrahentow.put( "Pr2_klient_u", StringNaUnikod( ceny.klient.trim() ).toUpperCase() );
            zapiszPromocjeDlaKontrahentow.put( "Pr2_grupaCenowa", ceny.grupa );
            zapiszPromocjeDlaKontrahentow.put( "Pr2_idTow", ceny.idTow );
            zapiszPromocjeDlaKontrahentow.put( "Pr2_cenaPrzed", ceny.cenaPrzed );
            zapiszPromocjeDlaKontrahentow.put( "Pr2_cenaPo", ceny.cenaPo );
            zapiszPromocjeDlaKontrahentow.put( "Pr2_rabat", ceny.Rabat );
            try {
                db.insert( "Promocje2", null, zapiszPromocjeDlaKontrahentow );
            } catch ( Exception e ) {
                Log.e( "BazaDanych-Promocje2_Dodaj", "e: " + e.toString() );
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }


    /**
     * This ContentValues is shared by the upsert methods below and cleared at the start of each
     * one. Calling them concurrently from several threads would mix their values.
     */
    final ContentValues values2 = new ContentValues();

    public void DopiszWartoscCechy( String[] wiersz ) {
        SQLiteDatabase db = MainActivity.dbPolaczenie.getWritableDatabase();

        values2.clear();

        if (  wiersz.length > 4  ) {
            values2.put( "WC_Wartosc", wiersz[4] );
        } else {
            values2.put( "WC_Wartosc", "" );
        }

        try {
            int update = db.update( "WartosciCech", values2, "WC_Typ = ? and WC_ID=?  and WC_Nazwa=? ", new String[]{ wiersz[1], wiersz[2], wiersz[3] } ) ;
            // This is an upsert: when no row matched the key, the key columns are added to the
            // same values and inserted. An empty value is stored when the row has no fifth field.
            if (  update == 0  ) {
                values2.put( "WC_Typ", wiersz[1] );
                values2.put( "WC_ID", wiersz[2] );
                values2.put( "WC_Nazwa", wiersz[3] );
                db.insert( "WartosciCech", null, values2 );
            }
        } catch ( Exception e ) {
            Log.e("BazaDanych-WartosciCech", "e: " + e.toString());
        }
    }

    public void Upusty_Dodaj( String sKlient, String sTow, String sTowGuid, String sTyp, double dCena, String sOpis, String sZnacznik, int iPriorytet, String sWaluta ) {
        SQLiteDatabase db = MainActivity.dbPolaczenie.getWritableDatabase();

        values2.clear();
        sKlient = sKlient.trim();

        values2.put( "U_Cena", dCena );
        values2.put( "U_CenaB", dCena );
        values2.put( "U_Opis", sOpis );
        values2.put( "U_Znacznik", sZnacznik );
        values2.put( "U_Priorytet", iPriorytet );
        values2.put( "U_Wal", sWaluta );

        // Type 21 is stored as type 301, so lookups of Upusty must use 301 for such entries.
        if (  sTyp.equals( "21" )  ) {
            sTyp = "301";
        }

        try {
            int wynik = db.update( "Upusty", values2, "U_Typ = ? and U_Kon=?  and U_Tow=? ", new String[]{ sTyp, sKlient, sTowGuid } );
            if (  wynik == 0  ) {
                values2.put( "U_Typ", sTyp );
                values2.put( "U_Kon", sKlient );
                values2.put( "U_Tow", sTowGuid );
                db.insert( "Upusty", null, values2 );
            }

        } catch ( Exception e ) {
            Log.e("BazaDanych-Promocje2_Dodaj", "e: " + e.toString());
        }
    }

    public void Ean1_Dodaj( String sEan, String sEanMag, String sTowGuid, double fEanIlosc, String sEanJm, String sEanOpis, int iEanTyp ) {
        SQLiteDatabase db = MainActivity.dbPolaczenie.getWritableDatabase();
        Cursor kursor = null;

        try {
            kursor = db.rawQuery( "select M_EanLista from Materia where M_Guid=?", new String[]{ sTowGuid } );

            if (  kursor.moveToFirst() ) {
                String sEanLista = kursor.getString( kursor.getColumnIndex( "M_EanLista" ) );
                if (  sEanLista == null  ) {
                    sEanLista = "";
                }
                // The EAN is appended with a leading ';' only if not already present as a
                // substring. A shorter code contained in a longer one counts as present. When the
                // list would exceed 255 characters it is left unchanged, but the Ean1 row is still
                // written below.
                if (  !sEanLista.contains( sEan )  ) {
                    sEanLista = sEanLista + ";" + sEan;
                    if (  sEanLista.length() <= 255  ) {
                        ContentValues values = new ContentValues();
                        values.clear();
                        values.put( "M_EanLista", sEanLista );
                        db.update( "Materia", values, "M_Guid = ?", new String[]{ sTowGuid } );
                    }
                }
            }

            values2.clear();

            values2.put( "E_Kod", sTowGuid );
            values2.put( "E_Opis", sEanOpis );
            values2.put( "E_Ilosc", fEanIlosc );
            values2.put( "E_Jm", sEanJm );
            values2.put( "E_synchro", 1 );
            try {
                int update = db.update( "Ean1", values2, "E_Typ = " + iEanTyp + " and  E_Ean = ? and E_Mag=?", new String[]{ sEan, sEanMag } ) ;
                if (  update == 0  ) {
                    values2.put( "E_Mag", sEanMag );
                    values2.put( "E_Typ", iEanTyp );
                    values2.put( "E_Ean", sEan );
                    db.insert( "Ean1", null, values2 );
                }

            } catch ( Exception e ) {
                Log.e("BazaDanych-Promocje2_Dodaj","e: " + e.toString());
            }
        } catch ( Exception e ) {
            // When the Materia lookup fails the Ean1 write is skipped entirely. If rawQuery itself
            // threw, kursor is still null when finally runs.
            return;
        } finally {
            kursor.close();
        }
    }

    public void Promocje2_Dodaj( String sKlient, String sGrupaCenowa, String sIdTow, double fCenaPrzed, double fCenaPo, double fRabat ) {
        SQLiteDatabase db = MainActivity.dbPolaczenie.getWritableDatabase();

        values2.clear();
        String sKlientU = StringNaUnikod( sKlient.trim() ).toUpperCase();

        values2.put( "Pr2_klient", sKlient );
        values2.put( "Pr2_grupaCenowa", sGrupaCenowa );
        values2.put( "Pr2_cenaPrzed", fCenaPrzed );
        values2.put( "Pr2_cenaPo", fCenaPo );
        values2.put( "Pr2_rabat", fRabat );


        try {
            // The update matches only client and goods, not the price group. The group is
            // refreshed in the matched row, while the insert relies on the unique index over
            // goods, client and group.
            int iZapis = db.update( "Promocje2", values2, "Pr2_klient_u = ? and Pr2_idTow=?", new String[]{ sKlientU, sIdTow } ) ;
            if (  iZapis == 0  ) {
                values2.put( "Pr2_idTow", sIdTow );
                values2.put( "Pr2_klient_u", sKlientU );
                db.insert( "Promocje2", null, values2 );
            }

        } catch ( Exception e ) {
            Log.e("BazaDanych-Promocje2_Dodaj","e: " + e.toString());
        }
    }

    // Buduje zapytanie usuwajace promocje i tylko je loguje; nie jest wykonywane
    public void Promocje2_Usun ( String sTow, String sKontrahent, String sGrupaCenowa )
    {
        sTow.contains( "8685" );

        String sSql = "delete from Promocje2 where Pr2_idTow = '" + sTow + "' and ";

        if ( sKontrahent.length() > 0 ) {
            sSql = sSql + "Pr2_klient_u = '" + StringNaUnikod( sKontrahent.trim().toUpperCase() ) + "'";
        } else if ( sGrupaCenowa.length() > 0 ) {
            sSql = sSql + "Pr2_grupaCenowa = '" + sGrupaCenowa.trim() + "'";
        }

        try {
            Log.e("BazaDanych-Promocje2_UsunPozycje","sSql: " + sSql );
        } catch ( Exception e ) {
            Log.e("BazaDanych-Promocje2_UsunPozycje","e: " + e.toString() );
        }
    }

    /**
     * Returns column a_iTmpKolumn (0 price before, 1 price after, 2 rebate) of the first row whose
     * group contains sGrupaTmp as a substring, or -1.0 if there is none. A short group name can
     * therefore match longer ones.
     */
    public Double Promocje2_Pobierz_dlaGrupy ( String a_sTow, String sGrupaTmp, int a_iTmpKolumn ) {
        Double tmpWynik = -1.0;

        String sSqlGrupa = "Select Pr2_cenaPrzed, Pr2_cenaPo, Pr2_rabat from Promocje2 where Pr2_grupaCenowa like ? and Pr2_idTow = ?";

        try {
            Log.e("BazaDanych-Promocje2_Pobierz_dlaGrupy","sSqlGrupa: " + sSqlGrupa );
            SQLiteDatabase db = super.getReadableDatabase();
            Cursor kursor = db.rawQuery( sSqlGrupa, new String[]{ "%" + sGrupaTmp + "%", a_sTow } );

            kursor.moveToFirst();

            tmpWynik = kursor.getDouble( a_iTmpKolumn );

            Log.e("BazaDanych-Promocje2_Pobierz_dlaGrupy","tmpWynik: " + tmpWynik );

            kursor.close();

        } catch ( Exception e ) {
            Log.e("BazaDanych-Promocje2_Pobierz_dlaGrupy","sSqlGrupa e: " + e.toString() );
        }

        return  tmpWynik;
    }

    /**
     * The mode selects the lookup: 0 uses the client's own promotion, 1 uses the client's price
     * group(s), and any other value ignores both. Mode 2 additionally requires an empty client and
     * group. The result is -1.0 when nothing is found and is rounded to 2 digits.
     */
    public Double Promocje2_Pobierz( String sTow, String sKontrahent, int iTypKolumny, int a_iTryb ) {
        Double tmpWynik = -1.0;
        int iCzyPobrac = 0;
        String sSql = "Select Pr2_cenaPrzed, Pr2_cenaPo, Pr2_rabat from Promocje2 where Pr2_idTow = ? and ";
        String[] sSqlArgs = new String[]{ sTow };

        if (  a_iTryb == 0  ) {
            // Dla kontrahenta
            sSql = sSql + "Pr2_klient_u = ?";
            sSqlArgs = new String[]{ sTow, StringNaUnikod( sKontrahent.trim().toUpperCase() ) };
            iCzyPobrac = 1;
        } else if (  a_iTryb == 1  )  {
            // Dla grupy kontrahenta
            // w trybie 1 uzyskuje ceny w grupie kontrahenta i robi petle po wszystkich grupach
            //Pobierz grupe dla kontrahenta
            String sSqlGrupa = "select K_grupaCenowa from Kontrah where K_Kod_u = ?";
            String sGrupaCenowa = "";

            try {
                Log.e("BazaDanych-Promocje2_PobierzPromocje","sSqlGrupa: " + sSqlGrupa );
                SQLiteDatabase db = super.getReadableDatabase();
                Cursor kursor = db.rawQuery( sSqlGrupa, new String[]{ StringNaUnikod( sKontrahent.trim().toUpperCase() ) } );

                kursor.moveToFirst();
                sGrupaCenowa = kursor.getString( 0 );

                Log.e("BazaDanych-Promocje2_PobierzPromocje","sGrupaCenowa: " + sGrupaCenowa );

                kursor.close();

            } catch ( Exception e ) {
                Log.e("BazaDanych-Promocje2_PobierzPromocje","sSqlGrupa e: " + e.toString() );
            }

            // Dla grupy kontrahenta
            if (  sGrupaCenowa.trim().length() > 0  ) {
                if (  sGrupaCenowa.contains( "#" )  ) {
                    // Jesli grupa kontrahenta ma kilka podgrup rozdzielonych znakiem #
                    String[] sGrupy = sGrupaCenowa.split( "#" );
                    for ( int i = 0; i < sGrupy.length; i++ ) {
                        Log.e("BazaDanych-Promocje2_PobierzPromocje","sGrupy.length: " + sGrupy.length );
                        Log.e("BazaDanych-Promocje2_PobierzPromocje","i: " + i );

                        // A group is tried only while no positive value has been found. The first
                        // subgroup that returns a value above zero wins, and later subgroups are
                        // then skipped. For "A#B", B is asked only when A returns -1 or 0.
                        if (  tmpWynik <= 0.0  ) {
                            Log.e("BazaDanych-Promocje2_PobierzPromocje","( tmpWynik < 0.0 ) PRZED: " + tmpWynik );

                            tmpWynik = Promocje2_Pobierz_dlaGrupy( sTow, sGrupy[i], iTypKolumny );

                            Log.e("BazaDanych-Promocje2_PobierzPromocje","( tmpWynik < 0.0 ) PO: " + tmpWynik );
                        }
                    }
                } else {
                    // Jesli grupa kontrahenta ma tylko jedna grupe
                    tmpWynik = Promocje2_Pobierz_dlaGrupy( sTow, sGrupaCenowa, iTypKolumny );
                }
            }

        } else {
            if (  a_iTryb == 2  ) {
                // Bez kontrahenta i grupy
                sSql = sSql + " ( ( Pr2_klient_u = null ) or ( Pr2_klient_u = '' ) ) and  ( ( Pr2_grupaCenowa = null ) or ( Pr2_grupaCenowa = '' ) )";
            }
            iCzyPobrac = 1;
        }

        if (  iCzyPobrac == 1  ) {

            try {
                Log.e("BazaDanych-Promocje2_PobierzPromocje","sSql: " + sSql );
                SQLiteDatabase db = super.getReadableDatabase();
                Cursor kursor = db.rawQuery( sSql, sSqlArgs );

                kursor.moveToFirst();

                tmpWynik = kursor.getDouble( iTypKolumny );

                Log.e("BazaDanych-Promocje2_PobierzPromocje","tmpWynik: " + tmpWynik );

                kursor.close();

            } catch ( Exception e ) {
                Log.e("BazaDanych-Promocje2_PobierzPromocje","e: " + e.toString() );
            }
        }
        // Values above 99 are taken to be given in hundredths and are divided by 100, so 1250
        // becomes 12.5. A real price or rebate above 99 is scaled the same way, so this threshold
        // decides how large promotion values are read.
        if (  tmpWynik > 99.0  ) {
            tmpWynik = tmpWynik / 100.0;
        }
        return Zaokraglanie( tmpWynik );
    }

    public double Zaokraglanie( Float fWartosc, int a_iDokladnosc ) {
        return Zaokraglanie( fWartosc.floatValue(), a_iDokladnosc );
    }

    public double Zaokraglanie( double fWartosc  ) {
        return Zaokraglanie( fWartosc, 2 );
    }

    /**
     * The value is rounded by formatting with the default locale's digits and parsing it back.
     * Spaces used as grouping separators are removed before parsing. If parsing fails the
     * unrounded input is returned.
     */
    public double Zaokraglanie( double fWartosc, int a_iDokladnosc ) {
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMaximumFractionDigits( a_iDokladnosc );
        formatter.setMinimumFractionDigits( a_iDokladnosc );

        String sZaokraglony = formatter.format( fWartosc ).replaceAll( " ","" );

        double dZaokraglonyRozny = fWartosc;
        try {
            dZaokraglonyRozny = formatter.parse( sZaokraglony ).doubleValue();
        } catch ( Exception e2 ) {
            Log.e( "BazaDanych-Zaokraglanie", "e_Z 1: " + e2.toString() );

            try {
                formatter.format( fWartosc ).replaceAll( ",",".");
            } catch ( Exception e ) {
                Log.e( "BazaDanych-Zaokraglanie","e_Z 2: " + e.toString() );
            }
        }

        return dZaokraglonyRozny;
    }

    public String KwotaNaString( double fWartosc, int a_iDokladnosc  ) {
        String sKwota;
        sKwota = Double.toString( Zaokraglanie( fWartosc, a_iDokladnosc ) );

        // This pads a one-decimal result such as "12.5" to "12.50". Double.toString drops trailing
        // zeros, and results with more digits, or very short ones, are not adjusted reliably. For
        // example "3.0" has fewer than 3 characters before the end check becomes meaningful.
        if (  !String.valueOf( sKwota.charAt( sKwota.length() - 3 ) ).contains(".")  ){
            sKwota = sKwota + "0";
        }

        return sKwota;
    }

    public static String StringNaUnikod( String znaki ) {
        // Ł and ł have no decomposition under NFD, so they are replaced first. Then all combining
        // marks are removed, turning "Łódź" into "Lodz".
        String string = Normalizer.normalize( znaki.replace( '\u0142', 'l' ).replace( "\u0141", "L" ), Normalizer.Form.NFD );
        Pattern pattern = Pattern.compile( "\\p{InCombiningDiacriticalMarks}+" );
        return pattern.matcher( string ).replaceAll( "" );
    }

    /**
     * Only the Polish letters listed are replaced. Other accented characters are kept unchanged,
     * unlike StringNaUnikod.
     */
    public static String StringNaUnikodFast( String znaki ) {
        return znaki.replace( '\u0105', 'a' ).replace( '\u0107', 'c' ).replace( '\u0119', 'e' ).replace( '\u0142', 'l' )
                .replace( '\u0144', 'n' ).replace( '\u00f3', 'o' ).replace( '\u015b', 's' ).replace( '\u017c', 'z' )
                .replace( '\u017a', 'z' ).replace( '\u0104', 'A' ).replace( '\u0106', 'C' ).replace( '\u0118', 'E' )
                .replace( '\u0141', 'L' ).replace( '\u0143', 'N' ).replace( '\u00d3', 'O' ).replace( '\u015a', 'S' )
                .replace( '\u017b', 'Z' ).replace( '\u0179', 'Z' );
    }
}
