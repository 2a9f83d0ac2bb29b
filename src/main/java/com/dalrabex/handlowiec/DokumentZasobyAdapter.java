/*
 * Loads the stock rows stored for one Towar and shows each as a two-column list row. The
 * constructor takes the shared database connection and fills the cached list by calling
 * Zasoby_Pobierz. That method reads the Ean1 rows whose E_Kod equals the item's Tow_id and whose
 * E_Typ is 40, sorted by E_Opis, and turns each into a Zasob. getCount, getItem and getView all
 * read from that cached list, and getView reuses row views through the ViewItem holder.
 */
package com.dalrabex.handlowiec;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Vector;

public class DokumentZasobyAdapter extends BaseAdapter 
{
	 private Towar Tow;
	 private List<Zasob> mListaZasobow;
	 private LayoutInflater mLayoutInflater;
	 
	 BazaDanych DB;
	 
	public DokumentZasobyAdapter (Towar Tow,LayoutInflater layoutInflater) 
	{
		this.Tow = Tow;
		mLayoutInflater = layoutInflater;
		
		this.DB = MainActivity.dbPolaczenie;		
		
		// The list is read once here; to pick up database changes, call Zasoby_Pobierz again,
		// since it also replaces mListaZasobow.
		mListaZasobow = Zasoby_Pobierz();
	}

	public List<Zasob> Zasoby_Pobierz()
	{
		List<Zasob> ListaZasobowZapytania = new Vector<Zasob>();
		String zapytanieSQL = "select E_Opis,E_Ilosc from Ean1 where E_Kod=? and E_Typ = 40 order by E_Opis";
		
	  	SQLiteDatabase db = MainActivity.dbPolaczenie.getReadableDatabase();
		Cursor cursor = null;
		try 
		{
			// Tow_id is passed as a bind argument, so only rows of this one item come back; cursor
			// column 0 is E_Opis and column 1 is E_Ilosc.
			cursor = db.rawQuery(zapytanieSQL, new String[]{String.valueOf(Tow.Tow_id)});
			boolean hasRow = cursor.moveToFirst();
					
	      	while (hasRow) 
         	{
	      		final double ile = cursor.getDouble(1);
               	Zasob zas = new Zasob(Tow);
               	zas.ile = ile;
               	zas.Opis = cursor.getString(0);
               	// The query has no date column, so Zdnia is always blank for these rows.
               	zas.Zdnia = "";
               	
               	ListaZasobowZapytania.add(zas);
               	
				hasRow = cursor.moveToNext();
         	}
	      	
			cursor.close();
	    } 
		catch (final Exception e) 
		{
			Log.e("Pozycje_Pobierz", " E : " + e.toString());
		}
		// If the query fails part-way, the exception is only logged, and the rows read before the
		// failure still become the displayed list, possibly empty.
		mListaZasobow = ListaZasobowZapytania;
		return ListaZasobowZapytania;
	}	
		
		
	void OdswiezListę()
	{
	};	
		
		
	 public int getCount() 
	 {
	        return mListaZasobow.size();
	 }

	 public Object getItem(int i) 
	 {
		 return mListaZasobow.get(i);
	 }

	 public long getItemId(int i) 
	 {
	        // The position doubles as the id, so ids are not stable across reloads.
	        return i;
	 }
	   
	  
	 /**
	  * Holder kept in the row's tag so that recycled rows skip the findViewById lookups.
	  */
	 public class ViewItem 
	 {
		 		TextView  tekst1;
		 		TextView  tekst2;
	 }
	    
	 public View getView(int position, View convertView, ViewGroup parent) 
	 {
		 ViewItem viewItem;

		 if (convertView == null) // row not found generate it
		 {
			 convertView = mLayoutInflater.inflate(R.layout.pozycja_zasob,  null);
			   
			 viewItem = new ViewItem();				  
			 viewItem.tekst1 = (TextView)convertView.findViewById(R.id.edZas1);
			 viewItem.tekst2 = (TextView)convertView.findViewById(R.id.edZas2);			 
			 convertView.setTag(viewItem);
	    } 
		else 
		{
	    	viewItem = (ViewItem)convertView.getTag();
	    }

        try 
		{        	
    		// Both fields are cleared first so that a recycled row never shows the previous
    		// entry's text if the lookup below throws.
    		viewItem.tekst1.setText("");
    		viewItem.tekst2.setText("");

    		Zasob zas = mListaZasobow.get(position);
    		viewItem.tekst1.setText(zas.Opis);
    		// Double.toString always prints a decimal part, e.g. 3 becomes "3.0 " with the
    		// trailing space.
    		viewItem.tekst2.setText(Double.toString(zas.ile) + " ");

        } 
		catch (Exception e) 
		{
			e.printStackTrace();
			Log.e("KasaListaAdapter-getView", "E: " + e.toString());
        }
        return convertView;    
	 } 
}
