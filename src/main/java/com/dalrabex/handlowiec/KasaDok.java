/*
 * Stores and reads links between a document (D_id) and cash entries (KA_id) in the KasaDok table,
 * through the shared MainActivity database connection. Zapisz adds a link pair only when it is not
 * already present, and policzWplaty sums the amounts of all Kasa rows linked to the document.
 */
package com.dalrabex.handlowiec;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class KasaDok {
	public int KA_id;
	public int D_id;

	public KasaDok(int d_id, int ka_id) {
		super();
		D_id = d_id;
		KA_id = ka_id;

	}
	
	/**
	 * Loads the first KA_id linked to the document; it stays 0 when there is none.
	 */
	public KasaDok(int d_id) {
		super();
		D_id = d_id;
		Cursor cur1 = MainActivity.dbPolaczenie.dbPolaczenie.rawQuery("select * from KasaDok where D_id = "+Integer.toString(d_id), null);
		if (cur1.moveToFirst()) {
			KA_id = cur1.getInt(cur1.getColumnIndex("KA_id"));
		}

	}
	
	/**
	 * Joins Kasa with KasaDok on KA_id and sums KA_Kwota for this D_id; it returns 0 when nothing
	 * is linked.
	 */
	public double policzWplaty(){
		double kwotaKP = 0;
		final SQLiteDatabase db = MainActivity.dbPolaczenie.dbPolaczenie;

		Log.i("KasaDok", KA_id +" - id KA");

		final Cursor cursor = db.rawQuery(
	            "Select * FROM Kasa JOIN KasaDok ON Kasa.KA_id = KasaDok.KA_id WHERE KasaDok.D_id = ? ;",
	            new String[] { String.valueOf(D_id) });
	        if (cursor.moveToFirst()) {
	           int kw_id = cursor.getColumnIndex("KA_Kwota");
	           do {
		   			kwotaKP += cursor.getDouble(kw_id);
		          } while (cursor.moveToNext());
	        } else {
	        	Log.i("KasaDok", "Cursor pusty");
	        }
		return kwotaKP;
	}

	public void Zapisz(){

		final SQLiteDatabase db = MainActivity.dbPolaczenie.dbPolaczenie;
		boolean blokada = false;
		// The existence check means that repeated saves insert the pair only once.
		Cursor cur1 = db.rawQuery("select * from KasaDok where D_id = "+Integer.toString(this.D_id) + " and KA_id = "+Integer.toString(this.KA_id), null);
		
		//sprawdzenie czy istnieje takie powiązanie
		if (cur1.getCount()>0) blokada=true;
		
		if (!blokada){ // jesli brak to dodaj rekord do tablicy KasaDok
			Log.i("KasaDok", "zapis powiazania: "+Integer.toString(D_id)+"; "+Integer.toString(KA_id));

				db.execSQL("INSERT INTO KasaDok (D_id,KA_id) "+
							" values ('"+Integer.toString(D_id)+"','"+Integer.toString(KA_id)+"')");

			Log.i("KasaDok", "zapis powiazania ok");
			}
	}
	
	

}
