/*
 * Shows sales documents with a selection checkbox, a status colour and a client label, and filters
 * them by a compound text constraint. The adapter holds two lists: the full list, and the
 * displayed list, which starts as the same reference. The filter from getFilter always searches
 * the full list and swaps in the result as the displayed list. getCount, getItem, getView and
 * getPosDok all index the displayed list. Checkbox changes are written straight into each
 * Dokument's iZaznaczony, so selections survive scrolling and refiltering.
 */
package com.dalrabex.handlowiec;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.TextView;

import com.dalrabex.handlowiec.DokumentyListaActivity.FilterZKP;

import java.util.ArrayList;
import java.util.List;

public class DokumentyListaAdapter extends BaseAdapter 
{
	 	private LayoutInflater mLayoutInflater;
	 	private List<Dokument> mListaDokumentow;
	 	private List<Dokument> mListaDokumentowWyswietlana;

	 	
	 	/**
	 	 * The constraint last taken by performFiltering; publishResults drops any result whose
	 	 * constraint differs, so an older, slower filter run cannot replace the result of a newer
	 	 * one.
	 	 */
	 	String lastConstraint="";
	 	
	public DokumentyListaAdapter (List<Dokument> lista,LayoutInflater layoutInflater) 
	{
			mListaDokumentow = lista;
			mLayoutInflater = layoutInflater;
		    mListaDokumentowWyswietlana = lista;
	}
	 	
	public List<Dokument> getListaDokumentowWyswietlana()
	{
		return mListaDokumentowWyswietlana;
	}		

	/**
	 * Scans the whole displayed list without stopping early, so it returns the last index with
	 * that IdDokumentu, or -1 if the document is absent or filtered out.
	 */
	public int getPosDok(int idDokumentu)
	{
		int ret = -1;
		for(int n=0;n<mListaDokumentowWyswietlana.size();n++)
		{
			if(mListaDokumentowWyswietlana.get(n).IdDokumentu == idDokumentu)
				ret = n;
		}
		return ret;
	}
	 	
	 public int getCount() 
	 {
	        return mListaDokumentowWyswietlana.size();
	 }

	 public Object getItem(int i) 
	 {
		 return mListaDokumentowWyswietlana.get(i);
	 }

	 /**
	  * The position is the id, so ids change whenever the displayed list is refiltered.
	  */
	 public long getItemId(int i) 
	 {
	        return i;
	 }
	   
	  
	 public class ViewItemDokument 
	 {
		 		TextView  dokNumer;
		 		TextView  dokKlient;
		 		TextView  dokWartN;
		 		TextView  dokWartB;
		 		TextView  dokDtWyst;
		 		TextView  dokKP;
		 		CheckBox  dokZaznaczony;
	 }
	    
	 public View getView(int position, View convertView, ViewGroup parent) 
	 {
		 ViewItemDokument viewItem;

		 if (convertView == null) // row not found generate it
		 {
			 convertView = mLayoutInflater.inflate(R.layout.dokument,  null);
			   
			 viewItem = new ViewItemDokument();
			 viewItem.dokNumer     = (TextView)convertView.findViewById(R.id.lblDokNrDokumentu);
			 viewItem.dokKlient    = (TextView)convertView.findViewById(R.id.lblDokKlient);
			 viewItem.dokWartN	   = (TextView)convertView.findViewById(R.id.lblDokWartNet);
			 viewItem.dokWartB	   = (TextView)convertView.findViewById(R.id.lblDokWartBrut);
			 viewItem.dokKP	   	   = (TextView)convertView.findViewById(R.id.lblDokKP);
			 viewItem.dokDtWyst	   = (TextView)convertView.findViewById(R.id.lblDokDataWyst);
			 viewItem.dokZaznaczony= (CheckBox)convertView.findViewById(R.id.cbZaznaczony);
			 
			 // Attached once per inflated row; it reads the Dokument from the checkbox tag rather
			 // than capturing a position, so a recycled row updates whichever document is
			 // currently bound to it.
			 viewItem.dokZaznaczony.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
			 {
				   @Override
				   public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
				   {
                       Dokument	pos = (Dokument)buttonView.getTag();
					   if(isChecked)
						   pos.iZaznaczony = 1;
					   else
					   	   pos.iZaznaczony = 0;
				   }
			 });
			 
			 convertView.setTag(viewItem);
	    } 
		else 
		{
	    	viewItem = (ViewItemDokument)convertView.getTag();
	    }

        try 
		{
            Dokument pozycja = this.mListaDokumentowWyswietlana.get(position);

            // The tag must be set before setChecked: setChecked fires the listener, which would
            // otherwise write this document's state into the row's previous document.
            viewItem.dokZaznaczony.setTag(pozycja);
        	viewItem.dokZaznaczony.setChecked((pozycja.iZaznaczony==1)?true:false);
    		// Reset first because recycled rows keep their old colour; D_SynStanDok 1 gives
    		// orange, 2 gives green, and any other value stays transparent.
    		convertView.setBackgroundColor(Color.TRANSPARENT);
        	
    		int x = pozycja.D_SynStanDok;
        	Log.e("DokumentyListaAdapter-getView", "X_1: " + x);
        	switch(x)
        	{
        	case 1:
        		convertView.setBackgroundColor(Color.rgb(255, 165, 0)); //pomarańczowe
        		break;
        	case 2:
        		convertView.setBackgroundColor(Color.rgb(50, 205, 50));  //zielone
           		break;
        	}
        	
        	// Tested after the switch, so grey for a cancelled document overrides either status
        	// colour.
        	if(pozycja.anulowanyDokument)
        		convertView.setBackgroundColor(Color.rgb(183, 183, 183));  //szary
        	
        } 
		catch (Exception e)
		{
			Log.e("DokumentyListaAdapter-getView", "X_1 E: " + e.toString());			
		}       
        
        try 
		{        	
        	// Cleared up front so that a failure part-way leaves empty fields rather than another
        	// document's values.
        	viewItem.dokNumer.setText("");
        	viewItem.dokKlient.setText("");
        	viewItem.dokWartN.setText("");
        	viewItem.dokWartB.setText("");
        	viewItem.dokDtWyst.setText("");

            Dokument pozycja = this.mListaDokumentowWyswietlana.get(position);

            Klient klient = new Klient(pozycja.KlientId,1);
        	
        	viewItem.dokNumer.setText(pozycja.sNumer);
        	Log.e("DokumentyListaAdapter-getView", "M_2a");
        	// Read from the parameters on every bind: mode 0 shows the client code, 1 the name and
        	// 2 "(code) name", e.g. "(K01) Name"; any other value leaves the field empty.
        	int klientTrybWyswietlania = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("rodzaj_listy_dok", "0").toString());
        	switch (klientTrybWyswietlania)
        	{
        	case 0 : 
        		viewItem.dokKlient.setText(klient.Kod);
        		break;
        	case 1 :
        		viewItem.dokKlient.setText(klient.Nazwa);
        		break;
        	case 2 : 
        		viewItem.dokKlient.setText(String.format("(%s) %s", klient.Kod, klient.Nazwa));
        		break;
        	}        	
        	Log.e("DokumentyListaAdapter-getView", "M_2b");
        	viewItem.dokWartN.setText(MainActivity.dbPolaczenie.KwotaNaString(pozycja.WartoscN, 2) + " zł,");
        	viewItem.dokWartB.setText(MainActivity.dbPolaczenie.KwotaNaString(pozycja.WartoscB, 2) + " zł,");
        	// INVISIBLE, unlike GONE, keeps the label's space, so the row layout does not shift
        	// between documents.
        	viewItem.dokKP.setVisibility((pozycja.posiadaKP) ? View.VISIBLE : View.INVISIBLE);
        	
        	// dtDataWyst is expected as at least six characters in the order YYMMDD and becomes "
        	// DD.MM.20YYr."; a shorter string throws, the exception is caught below, and the date
        	// stays blank.
        	String suroweDataDok = pozycja.dtDataWyst;
        	String sparsowanaDataDok = " " + suroweDataDok.charAt(4) + suroweDataDok.charAt(5) +
	        	".";
        	sparsowanaDataDok = sparsowanaDataDok + suroweDataDok.charAt(2) + suroweDataDok.charAt(3) + ".20" + 
				suroweDataDok.charAt(0) + suroweDataDok.charAt(1) + "r.";
        	viewItem.dokDtWyst.setText(sparsowanaDataDok);
        	Log.e("DokumentyListaAdapter-getView", "M_3");
        	
        } 
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e("DokumentyListaAdapter-getView", "E: " + e.toString());
        }       
        return convertView;    
	 } 
	 



	 /**
	  * A new Filter is built on each call; they all share lastConstraint and the adapter's lists.
	  */
	 public Filter getFilter() 
	 {
	        Filter filter = new Filter() 
	        {

	            @SuppressWarnings("unchecked")
	            @Override
	            protected void publishResults(CharSequence constraint,FilterResults results) 
	            {
	                Log.d("", "**** TRY PUBLISHING RESULTS for: " + constraint);
	                // publishResults runs on the UI thread after performFiltering has run on a
	                // worker thread.
	                if (lastConstraint.equals(constraint.toString()))
	                {
	                    Log.d("", "**** PUBLISHING RESULTS for: " + constraint);
	                	DokumentyListaAdapter.this.mListaDokumentowWyswietlana = (List<Dokument>) results.values;
		                notifyDataSetChanged();
	                }
	            }

	            @Override
	            protected FilterResults performFiltering(CharSequence constraint) 
	            {	        
	                Log.d("", "**** PERFORM FILTERING for: " + constraint);
	                // Recorded at the start of each run, so a later call overwrites it before an
	                // earlier run publishes.
	                lastConstraint = constraint.toString();
	                FilterResults results = new FilterResults();
	                
	                int _idNip = -1;				// pierwszy element
	                int _idTyp = -1;				// drugi element
	                FilterZKP _zkp = FilterZKP.RAZEM;		// trzeci element

	                // An empty constraint, or "::::", restores the full, unfiltered list.
	                if ((constraint == null) || (constraint.length() == 0) || (constraint.equals("::::"))) 
	                {
	                    // The full list itself is published, not a copy, so both fields again
	                    // point to one list.
	                    results.values = DokumentyListaAdapter.this.mListaDokumentow;
	                    results.count = DokumentyListaAdapter.this.mListaDokumentow.size();
	                } 
	                else 
	                {
	                	// The constraint has the form "nip::typ::zkp"; e.g. "12::3::1" gives
	                	// _idNip 12, _idTyp 3 and the FilterZKP constant with ordinal 1.
	                	String[] tabs = constraint.toString().split("::");

	                	if (tabs.length > 0)
	                	{
				            try
				            {
			                	// Missing or non-numeric fields fall back to -1, e.g. "abc::5"
			                	// gives _idNip -1 and _idTyp 5; both are passed unchanged to
			                	// Szukaj.
			                	_idNip = Integer.parseInt(tabs[0]);
				            } catch(NumberFormatException nfe)
				            {
				            	_idNip = -1;
				            }
	                	}
	                	
	                	if (tabs.length > 1)
	                	{
				            try
				            {
			                	_idTyp = Integer.parseInt(tabs[1]);
				            } catch(NumberFormatException nfe)
				            {
				            	_idTyp = -1;
				            }
	                	}
	                	
	                	if (tabs.length > 2)
	                	{
                            try
                            {
                                int indeks = Integer.parseInt(tabs[2]);
                				// The third field is a FilterZKP ordinal; non-numeric text falls
                				// back to RAZEM.
                				_zkp = FilterZKP.values()[indeks];
                            } catch(NumberFormatException nfe)
                            {
                            	_zkp = FilterZKP.RAZEM;
                            }
        					
	                	}
	                	
	                    List<Dokument> wyniki = new ArrayList<Dokument>();
						// Always filtering from the full list lets a constraint both narrow and
						// widen the displayed rows.
						for (Dokument p : DokumentyListaAdapter.this.mListaDokumentow) 
	                    {
							// szukaj z pierwszym i drugim elementem
						       if (p.Szukaj(_idNip, _idTyp) && (FilterZKP.dokumentSpelniaWymog(_zkp, p)))
		                    	   wyniki.add(p);
	                    }
	                    results.values = wyniki;
	                    results.count = wyniki.size();
	                }

	                return results;
	            }
	        };
	        return filter;
	}
}
