/*
 * Keeps in-memory product lists read from the Materia table and changes stored stock levels.
 * ustalListe loads every product into mLista. GetListaPromocji rebuilds mListaProm and
 * ListaPromocji from upusty rows through OdswieżListęProm, skipping the rebuild when the selected
 * document's client and the chosen promotion match the last build. PobierzStan reads the stored
 * level with PodajStan and writes the reduced value, either through mLista or through a lazily
 * compiled update statement. Both lists are sorted by the pole_sort_towary parameter, which the
 * constructor reads once.
 */
package com.dalrabex.handlowiec;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.Vector;

public class TowaryyLista {

	int iFiltrowanieTowary = 0;
	/**
	 * 0 sorts by M_Nazwa_f and 1 by M_Kod; any other value adds no order by clause.
	 */
	int iPoleSortTow = 0;
	/**
	 * U_Opis value used as the promotion filter; an empty or blank value means all promotions of
	 * type 301 or 302.
	 */
	public String AktualnaPromocja = ""; // domyslnie jest bez promocji
	/**
	 * The promotion used by the last rebuild, which GetListaPromocji compares against
	 * AktualnaPromocja.
	 */
	String StaraPromocja = "";
	
	public String ZapamietajGrupa1 = "";
	public String ZapamietajGrupa2 = "";
	public String ZapamietajFiltr = "";
	
	public int TowaryStanyFiltrowanie = 0;
	
	public Vector<Towar> mLista = new Vector<Towar>();
	public Vector<Towar> mListaProm = new Vector<Towar>();
	public ArrayList<String> ListaPromocji = new ArrayList<String>();
	
	BazaDanych DB;

	SQLiteStatement stmtTowarZmianaStanu = null;
	
	public TowaryyLista(BazaDanych Registers)
	{
		DB = Registers; 
		// Both parameters must hold whole numbers, or Integer.parseInt throws and the object is
		// not built.
		iFiltrowanieTowary = Integer.parseInt(Registers.Parametry_Get("rodzaj_filtr_towary", "0").toString()); 
		iPoleSortTow = Integer.parseInt(DB.Parametry_Get("pole_sort_towary", "0").toString()); 
	}
	
	/**
	 * Client id the promotion list was last built for: -2 before any build, -1 after a build with
	 * no selected document.
	 */
	int aktOdbiorca = -2;
	
	/**
	 * Returns mListaProm, rebuilding it when needed; with no selected document it rebuilds before
	 * checking aktOdbiorca, so that case refreshes on every call.
	 */
	public Vector<Towar> GetListaPromocji() {
		if ( MainActivity.dbPolaczenie.wybranyDokument == null)
		{
			OdswieżListęProm();
			if (aktOdbiorca == -1) 
				return mListaProm;
			aktOdbiorca = -1;
		}
		else if (aktOdbiorca == Integer.parseInt(MainActivity.dbPolaczenie.wybranyDokument.KlientId) &
				(StaraPromocja.contains(AktualnaPromocja) & (StaraPromocja.length()==AktualnaPromocja.length())) )
			return mListaProm; // ten sam klient i ta sama promocja - bez odswiezania
		else
			aktOdbiorca = Integer.parseInt(MainActivity.dbPolaczenie.wybranyDokument.KlientId);
		OdswieżListęProm();
		return mListaProm;
	}
	
	/**
	 * Clears and refills mListaProm with promoted products and ListaPromocji with promotion names.
	 */
	void OdswieżListęProm()
	{

		// Recorded first, so the next GetListaPromocji compares against this build even if the
		// queries below fail.
		StaraPromocja = AktualnaPromocja;
		mListaProm.clear();
		ListaPromocji.clear();
		String sWhere;
		if (AktualnaPromocja.trim().length()>0)
			sWhere=" where m_Guid in (select U_Tow from upusty where (u_typ=301 or u_typ=302)  and u_kon='*' and U_Opis=" + DatabaseUtils.sqlEscapeString(AktualnaPromocja) + " )";
		else
			sWhere=" where m_Guid in (select U_Tow from upusty where (u_typ=301 or u_typ=302)  and u_kon='*' ) ";
		String sSqlZapytanie;
		
		// With a document, upusty rows keyed to the recipient or payer id are accepted alongside
		// the '*' rows; both ids are quoted by sqlEscapeString.
		if (MainActivity.dbPolaczenie.wybranyDokument != null)
		{
			Klient odbiorca = MainActivity.dbPolaczenie.wybranyDokument.GetOdbiorca();
			Klient platnik = MainActivity.dbPolaczenie.wybranyDokument.GetPlatnik();
			String sOdbiorcaId = DatabaseUtils.sqlEscapeString(String.valueOf(odbiorca.Id));
			String sPlatnikId = DatabaseUtils.sqlEscapeString(String.valueOf(platnik.Id));
			if (AktualnaPromocja.trim().length()>0)
				sWhere=" where m_Guid in (select U_Tow from upusty where (u_typ=301 or u_typ=302)  and (u_kon='*' or u_kon="+sOdbiorcaId+" or u_kon="+sPlatnikId+") and U_Opis=" + DatabaseUtils.sqlEscapeString(AktualnaPromocja) + " )" ;
			else
				sWhere=" where m_Guid in (select U_Tow from upusty where (u_typ=301 or u_typ=302)  and (u_kon='*' or u_kon="+sOdbiorcaId+" or u_kon="+sPlatnikId+"))" ;
			// Lists every promotion name open to this client, whatever AktualnaPromocja holds.
			sSqlZapytanie="select distinct U_Opis from upusty where (u_typ=302 or u_typ=301)  and (u_kon='*' or u_kon="+sOdbiorcaId+" or u_kon="+sPlatnikId+") order by U_Opis ";
		}
		else
			sSqlZapytanie="select distinct U_Opis from upusty where  (u_typ=301 or u_typ=302)  and u_kon='*' order by U_Opis";
		
		int iTyp = this.iPoleSortTow;
		String sSql = "select M_Kod, M_Nazwa, M_C1, M_C2, M_C3, M_Vat, M_Guid, M_Stan, M_JM, M_Ean, M_Grupa,  M_Jm2, M_Op , M_Nazwa_f, M_Grupa_f, M_Grupa2_f,M_Cz,M_Grupa3,M_EanLista,M_Sww,M_Obrazek,M_Wal1,M_Wal2,M_Wal3,M_Walz from Materia ";
		// Only cases 0 and 1 append sWhere, so any other sort value selects every Materia row,
		// unfiltered.
		switch (iTyp)
		{
		case 0:
			sSql  = sSql + sWhere + " order by M_Nazwa_f" ;
			break;
		case 1:
			sSql  = sSql + sWhere + " order by M_Kod" ;
			break;
		}

		Log.e("Towary_Pobierz","sSql: " + sSql);
		
		
		SQLiteDatabase db = DB.getReadableDatabase(); 
		try {
			Cursor cursor = db.rawQuery(sSql, null);
			Log.i("TowaryLista", "TOWARY ilość: " + cursor.getCount() );
			
			// Errors are caught below and only logged, so products added before a failure stay in
			// mListaProm.
			for (boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor.moveToNext()) {
				// Columns 0 to 12 are read by position and must keep the order of the select list;
				// the rest are looked up by name.
				Towar mTow = new Towar(cursor.getString(0),
						cursor.getString(1), 
						cursor.getDouble(2), //cena 
						cursor.getDouble(3), // waluta c2
						cursor.getDouble(4),  // waluta c3
						cursor.getInt(5), 
						cursor.getInt(6),
						cursor.getDouble(7),
						cursor.getString(8), 			// jm
						cursor.getString(9), 			// ean
						cursor.getString(10), 			// grupa
						cursor.getString(11), 			// jm_2
						cursor.getDouble(12),  			// upust
						cursor.getString(cursor.getColumnIndex("M_Nazwa_f")),  	// nazwa dodatkowa
						cursor.getString(cursor.getColumnIndex("M_Grupa_f")),  	// grupa dodatkowa
						cursor.getString(cursor.getColumnIndex("M_Grupa2_f")),  // podgrupa dodatkowa
						cursor.getDouble(cursor.getColumnIndex("M_Cz")),  		// cena dodatkowa
						cursor.getString(cursor.getColumnIndex("M_Grupa3")),  	// grupa más
						cursor.getString(cursor.getColumnIndex("M_EanLista")),  // ean extra
						cursor.getString(cursor.getColumnIndex("M_Sww")),  		// cn
						cursor.getInt(cursor.getColumnIndex("M_Obrazek")),  	// obrazek
						cursor.getString(cursor.getColumnIndex("M_Wal1")),  	// waluta1
						cursor.getString(cursor.getColumnIndex("M_Wal2")),  	// waluta2
						cursor.getString(cursor.getColumnIndex("M_Wal3")), 	 	// waluta3
						cursor.getString(cursor.getColumnIndex("M_Walz"))); 	// waluta zródłowa

				mListaProm.add(mTow);
			}
			cursor.close();		
			
		}	catch (Exception e)	{ 	
			Log.e("Towary_Pobierz","e: " + e.toString()); 			
		}
		
		
		// A separate try lets the promotion names load even if the product query failed.
		try {
			Cursor cursor = db.rawQuery(sSqlZapytanie, null);

			for (boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor.moveToNext()) 
			{
				String TmpPromocja = cursor.getString(0);
				ListaPromocji.add(TmpPromocja);
			}
			cursor.close();		
			
		}	catch (Exception e)	{ 	
			Log.e("Towary_Pobierz","e: " + e.toString()); 			
		}
	}	
	
	
	
	/**
	 * Compiled once on the shared connection and reused; callers bind fresh values on each use.
	 */
	SQLiteStatement StmtTowarZmianaStanu()
	{
		if (stmtTowarZmianaStanu == null)
		{
			stmtTowarZmianaStanu = MainActivity.dbPolaczenie.dbPolaczenie.compileStatement(
					"update Materia set M_Stan = ? where M_Guid=? ");
		}
		return stmtTowarZmianaStanu;
	}	
	
	/**
	 * Lowers a product's stock by aktstan_ostateczny_poj. With Baza false it changes the matching
	 * mLista item and stores that value; with Baza true it writes the level read from the database
	 * minus the quantity.
	 */
	public void PobierzStan(String aktKodTowaru, Double aktstan_ostateczny_poj, boolean Baza)
	{
			// Example: stored stock 10 and quantity 3 give 7.
			double aktNowyStan = PodajStan(aktKodTowaru) - aktstan_ostateczny_poj;
			if( Baza == false)
			{
				for(int i=0;i<mLista.size();i++)
				{
					Towar tow = mLista.get(i);

					// Products match on Tow_id as a decimal string, and only the first match is
					// changed.
					if( aktKodTowaru.equalsIgnoreCase( Integer.toString(tow.Tow_id)) )
					{
						tow.StanMag = tow.StanMag - aktstan_ostateczny_poj;
						mLista.set(i, tow);

						ContentValues zm = new ContentValues();
						zm.put("M_Stan", tow.StanMag);
						SQLiteDatabase mDB = DB.getReadableDatabase();

						// Stores the in-memory StanMag, not aktNowyStan, so this path follows
						// mLista.
						mDB.update("Materia", zm, "M_Guid = ?", new String[] { aktKodTowaru });
						break;
					}
				}
			}
			else
			{
				SQLiteStatement stmtTemp = StmtTowarZmianaStanu();
				// Clears values left from the previous call of the shared statement.
				stmtTemp.clearBindings();
				stmtTemp.bindDouble(1, aktNowyStan);
				stmtTemp.bindString(2, aktKodTowaru); // bindString count is 1-based, positions 1, 2
				stmtTemp.executeUpdateDelete();
			}
	}
	
	
	/**
	 * Returns M_Stan for the given M_Guid, or 0.0 when no row matches.
	 */
	public Double PodajStan(String Towar_id) 
	{
		Double aktStan=0.0;
		
		String sSql = "Select "
				  + " M_Stan	"
				  + "from Materia " 
				  + " where M_Guid = ?";
		// This local variable hides the DB field, so the query runs on MainActivity.dbPolaczenie.
		BazaDanych DB= MainActivity.dbPolaczenie; 
		
		Cursor cursor = DB.dbPolaczenie.rawQuery(sSql, new String[] { Towar_id });

		if (cursor.moveToFirst()) {
			aktStan = cursor.getDouble(0); 
		}
		cursor.close(); 

		return aktStan;
	}
	
	/**
	 * Reads the stock from mLista instead of the database, returning 0.0 when no product matches.
	 */
	public Double PodajStan_(String Towar_id) 
	{
		Double aktStan=0.0;
		for(int i=0;i<mLista.size();i++)
		{
			Towar tow = mLista.get(i);

			if( Towar_id.equalsIgnoreCase(Integer.toString(tow.Tow_id)))
			{
				aktStan = tow.StanMag;
				break;
			}
		}
		return aktStan;
	}
	
	/**
	 * Rebuilds mLista with every Materia row, sorted as iPoleSortTow selects; a query error is
	 * logged and leaves the rows added so far.
	 */
	public void ustalListe()
	{
		Log.i("TowaryLista", "POBIERANIE CALOSCI Z BAZY" );
		
		mLista.clear();

		String sSql = "select M_Kod, M_Nazwa, M_C1, M_C2, M_C3, M_Vat, M_Guid, M_Stan, M_JM, M_Ean, M_Grupa,  M_Jm2, M_Op , M_Nazwa_f, M_Grupa_f, M_Grupa2_f,M_Cz,M_Grupa3, M_EanLista,M_Sww,M_Obrazek,M_Wal1,M_Wal2,M_Wal3,M_Walz from Materia ";
		switch (this.iPoleSortTow)
		{
			case 0:
				sSql = sSql + " order by M_Nazwa_f" ;
				break;
			case 1:
				sSql = sSql + " order by M_Kod" ;
				break;
		}
			
		Log.e("Towary_Pobierz","sSql: " + sSql);
		
		SQLiteDatabase db = DB.getReadableDatabase(); 
		
		try {
			Cursor cursor = db.rawQuery(sSql, null);
			Log.i("TowaryLista", "TOWARY ilość: " + cursor.getCount() );
			for (boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor.moveToNext()) {

				Towar mTow = new Towar(cursor.getString(0),
						cursor.getString(1), 
						cursor.getDouble(2), //cena 
						cursor.getDouble(3), // waluta c2
						cursor.getDouble(4),  // waluta c3
						cursor.getInt(5), 
						cursor.getInt(6),
						cursor.getDouble(7),
						cursor.getString(8), 			// jm
						cursor.getString(9), 			// ean
						cursor.getString(10), 			// grupa
						cursor.getString(11), 			// jm_2
						cursor.getDouble(12),  			// upust
						cursor.getString(cursor.getColumnIndex("M_Nazwa_f")),  	// nazwa dodatkowa
						cursor.getString(cursor.getColumnIndex("M_Grupa_f")),  	// grupa dodatkowa
						cursor.getString(cursor.getColumnIndex("M_Grupa2_f")),  // podgrupa dodatkowa
						cursor.getDouble(cursor.getColumnIndex("M_Cz")),  		// cena dodatkowa
						cursor.getString(cursor.getColumnIndex("M_Grupa3")),  	// grupa más
						cursor.getString(cursor.getColumnIndex("M_EanLista")),  // ean extra
						cursor.getString(cursor.getColumnIndex("M_Sww")),  		// cn
						cursor.getInt(cursor.getColumnIndex("M_Obrazek")),  	// obrazek
						cursor.getString(cursor.getColumnIndex("M_Wal1")),  	// waluta1
						cursor.getString(cursor.getColumnIndex("M_Wal2")),  	// waluta2
						cursor.getString(cursor.getColumnIndex("M_Wal3")), 	 	// waluta3
						cursor.getString(cursor.getColumnIndex("M_Walz"))); 	// waluta zródłowa

				mLista.add(mTow);
				
			}
			cursor.close();		
			
			} catch (Exception e) 
		{ 	
			Log.e("Towary_Pobierz","e: " + e.toString()); 			
		}	

	}	
	
}
