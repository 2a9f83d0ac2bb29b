/*
 * Shows a searchable list of clients as swipeable rows and reports the user's row actions back to
 * a KlienciListaSwipeListener. Two lists are kept: mListaKlientow holds every client, and
 * mListaKlientowWyswietlana holds what the rows show, which the filter replaces with a subset.
 * generateView inflates one of two layouts, chosen once in the constructor from the stored
 * "rodzaj_listy_kli" parameter, and keeps the row's ViewItem in the view tag. fillValues then
 * writes the client at a position into that holder and records the position, so that button and
 * swipe callbacks look up the client in the displayed list when they fire.
 */
package com.dalrabex.handlowiec;

import android.graphics.Color;
import android.net.ParseException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Both lists start as the same object, so until the first filter result is published the rows show
 * the full list passed in.
 */
public class KlienciListaSwipeAdapter extends BaseSwipeAdapter {

	private LayoutInflater mInflater;
	private List<Klient> mListaKlientow;
	private List<Klient> mListaKlientowWyswietlana;
	private int iRodzajListy;
	/**
	 * Written in performFiltering and read in publishResults, so that only the result for the most
	 * recent constraint reaches the rows.
	 */
	String lastConstraint="";
	
	interface KlienciListaSwipeListener {
		public void zadzwon(Klient klient);
		public void pokazNaMapie(Klient klient);
		public void openOgolne(Klient klient);
		public void openPlatnosci(Klient klient);
	}
	
	private KlienciListaSwipeListener callback;
	public KlienciListaSwipeAdapter(List<Klient> listaKlientow, LayoutInflater kontekst, KlienciListaSwipeListener _callback) {
		super();
		mInflater = kontekst;
		mListaKlientow = listaKlientow;
		mListaKlientowWyswietlana = listaKlientow;
		
		// Read once per adapter, so changing the parameter takes effect only for a newly built
		// adapter. 0 picks the phone layout; any other value picks the tablet layout, and only 1
		// and 2 also fill the postal code and street.
		iRodzajListy = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("rodzaj_listy_kli", "0").toString());
		callback = _callback;
	}

	@Override
	public int getCount() {
		// A null displayed list yields zero rows instead of an exception.
		return mListaKlientowWyswietlana != null ? mListaKlientowWyswietlana.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mListaKlientowWyswietlana.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row's position in the displayed list, so it changes whenever a filter
		// result is published.
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {

		return R.id.swipe;
	}

	/**
	 * Row holder kept in the row view's tag. position is rewritten in every fillValues, so each
	 * action resolves the client shown at that moment, not the one the view was first built for.
	 */
	class ViewItem {
		TextView klientNazwa;
		TextView klientMiasto;
		TextView klientUlica;
		TextView klientKodP;
		TextView klientTelefon;
		public ImageButton btMap;
		public ImageButton btCall;
		int position;

		void openObolne() {
			callback.openOgolne(mListaKlientowWyswietlana.get(position));
		}
		
		void openPlatnosci() {
			callback.openPlatnosci(mListaKlientowWyswietlana.get(position));
		}
		
		void zadzwon() {
			callback.zadzwon(mListaKlientowWyswietlana.get(position));
		}

		void pokazNaMapie() {
			callback.pokazNaMapie(mListaKlientowWyswietlana.get(position));
		}

	}

	
	/**
	 * Returns a new Filter on each call, while all of them share lastConstraint and the displayed
	 * list.
	 */
	public Filter getFilter() {
		return new Filter() {
			 
            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            	Log.d("", "**** TRY PUBLISHING RESULTS for: "+constraint);
            	
            	if(lastConstraint.equals(constraint.toString())) {
            		Log.d("", "**** PUBLISHING RESULTS for: "+constraint);
            		
            		mListaKlientowWyswietlana = (List<Klient>) results.values;
            		notifyDataSetChanged();	
            	}
            }
 
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
            	Log.d("", "**** PERFORM FILTERING for: "+constraint);
            	
            	lastConstraint = constraint.toString();
            
                Filter.FilterResults results = new Filter.FilterResults();
                // 0 - nazwa, filtry
                if (constraint == null || constraint.length() == 0 || constraint.equals("::::::")) {
                    // An empty constraint, or one with all four fields empty, republishes the full
                    // list itself rather than a copy.
                    results.values = mListaKlientow;
                    results.count = mListaKlientow.size();
                } else {
                	int iFiltrSwitch = 0;
                	String sFiltrCT = "";
                	String sFiltrHandlowca = "";
                	
                	String[] sFiltry = new String[0];
                	String[] args = constraint.toString().split("::");
                	ArrayList<String> sGrupyFiltr = null;
                	
                	if(args.length > 0) {                			
            			// Words are upper-cased here because Klient.Szukaj compares them against
            			// Nazwa_u without upper-casing them again.
            			sFiltry = args[0].toUpperCase().split(" ");
            		}
                	
                	if(args.length > 1) {                			
            			sFiltrCT = args[1];
            		}
                	
                	if(args.length > 3) {                			
            			String[] NazwyGrup = args[3].split(",");
            			ArrayList<Integer> iGrupyFiltr = new ArrayList<Integer>();
            			sGrupyFiltr = new ArrayList<String>();
            			
            			// Each id goes into the list once, even if the constraint repeats it.
            			for(String string: NazwyGrup){
            				try {
            					Integer i = Integer.parseInt(string);            					
            					
            					if(!iGrupyFiltr.contains(i))
            						iGrupyFiltr.add(i);
            					
            					if(!sGrupyFiltr.contains(string))
            						sGrupyFiltr.add(string);
            					
            				} catch (ParseException e) {          
            				}
            			}
            		}
            		
            			
                	try {
                		// A missing or non-numeric switch field leaves iFiltrSwitch at 0, which
                		// applies no block filter.
                		iFiltrSwitch = Integer.parseInt(sFiltrCT.toString());
                	}catch( NumberFormatException e){
                		   // not an int
                		   System.out.println("Could not parse " + e);
                	}
            		
            		if(args.length > 2) {          			 
            			sFiltrHandlowca = args[2];
            		}
                	
            		// A blank K_Filtr field disables that test, so every client that passes Szukaj
            		// is kept.
            		boolean UzywajFiltraHandlowca = !Common.isNullOrWhiteSpaces(sFiltrHandlowca);
            		
                	// Wyszukaj wszystkie.
                	List<Klient> lstFiltr = new ArrayList<Klient>();
                	for(Klient klient: mListaKlientow)
            		{ 	
                		if(klient.Szukaj(sFiltry, iFiltrSwitch, sGrupyFiltr)) {
	            			if(!UzywajFiltraHandlowca || (UzywajFiltraHandlowca && (sFiltrHandlowca.equals(klient.K_Filtr)))) {
	            				lstFiltr.add(klient);
	            			}
	                	}            			
            		}    
                	
                	results.values = lstFiltr;
                	results.count = lstFiltr.size();
                }
                return results;
            }
        };
	}

	/**
	 * The swipe row is closed and the background reset first because row views are reused, and a
	 * reused view could still be open or carry another client's block colour. A client blocked by
	 * either flag gets the same colour. Exceptions in either try block are ignored, so a row keeps
	 * whatever was set before the failure.
	 */
	@Override
	public void fillValues(int position, View convertView) {

		((SwipeLayout) convertView).close();

		try {
			Klient klient = mListaKlientowWyswietlana.get(position);
			convertView.setBackgroundColor(Color.TRANSPARENT);
			
			if(klient.Blok_s==1)
			{
				convertView.setBackgroundColor(MainActivity.dbPolaczenie.kolorKlientZablokowanySprzedaz);
				Log.e("KlienciListaAdapter-getView", "blok_s: " + klient.Kod);
			}

			if(klient.Blok_k==1)
			{
				convertView.setBackgroundColor(MainActivity.dbPolaczenie.kolorKlientZablokowanySprzedaz);
				Log.e("KlienciListaAdapter-getView", "blok_k: " + klient.Kod);
			}
			
		}
		catch(Exception e)
		{

		}
		
		ViewItem item = (ViewItem) convertView.getTag();
		// Must happen before any click or swipe on this row, since the holder's callbacks read
		// this position.
		item.position = position;

		try {
			
			Klient klient = mListaKlientowWyswietlana.get(position);
			
			switch (iRodzajListy) {
			// Cases 0 and 1 build the same text. A value outside 0 to 4 leaves the name text
			// unchanged from the last client shown in the view.
			case 0: // Nazwa (Kod)
				item.klientNazwa.setText(klient.Nazwa + " (" + klient.Kod + ")");
				break;
			case 1: // Nazwa (kod)
				item.klientNazwa.setText(klient.Nazwa + " (" + klient.Kod + ")");
				break;
			case 2: // Kod(nazwa))
				item.klientNazwa.setText(klient.Kod + " (" + klient.Nazwa + ")");
				break;
			case 3: // Nazwa
				item.klientNazwa.setText(klient.Nazwa);
				break;
			case 4: // Kod
				item.klientNazwa.setText(klient.Kod);
				break;
			}

			item.klientMiasto.setText(klient.Miasto);
			item.klientTelefon.setText(klient.Telefon);
			if(iRodzajListy == 1 || iRodzajListy == 2) {
				item.klientKodP.setText(klient.KodP);
				item.klientUlica.setText(klient.Adres);
			}

			// widocznosc buttonow w zaleznosci od tego czy w adresie jest
			// wpisane miasto
			Boolean widocznoscButtonawZaleznosciOdMiasta = klient.Miasto != null && !klient.Miasto.isEmpty();
			// A button is hidden when its field is null or empty, so the user cannot trigger a map
			// or call action with nothing to act on.
			item.btMap.setVisibility(widocznoscButtonawZaleznosciOdMiasta ? View.VISIBLE : View.GONE);
			item.btCall.setVisibility(klient.Telefon != null && !klient.Telefon.isEmpty() ? View.VISIBLE : View.GONE);

		} catch (Exception e) {

		}
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		View v = null;
		ViewItem item=null;

		// Only the tablet branch looks up klientKodP and klientUlica. fillValues writes them only
		// for types 1 and 2, which always use the tablet layout.
		if(iRodzajListy == 0) {
			v = mInflater.inflate(R.layout.klient_swipe, null);
			item = new ViewItem();
			item.klientNazwa = (TextView)v.findViewById(R.id.edKlSzczNazwa);
			item.klientMiasto = (TextView)v.findViewById(R.id.edKlSzczMiasto);
			item.klientTelefon = (TextView)v.findViewById(R.id.edKlSzczTelefon);
			item.btMap = (ImageButton)v.findViewById(R.id.btMap);
			item.btCall = (ImageButton)v.findViewById(R.id.btCall);			
			v.setTag(item);
		} else {
			// tablet
			v = mInflater.inflate(R.layout.klient_tablet_swipe, null);
			item = new ViewItem();
			item.klientNazwa = (TextView)v.findViewById(R.id.edKlSzczNazwa);
			item.klientKodP = (TextView)v.findViewById(R.id.edKlSzczKodP);
			item.klientMiasto = (TextView)v.findViewById(R.id.edKlSzczMiasto);
			item.klientUlica = (TextView)v.findViewById(R.id.edKlSzczUlica);
			item.klientTelefon = (TextView)v.findViewById(R.id.edKlSzczTelefon);
			item.btMap = (ImageButton)v.findViewById(R.id.btMap);
			item.btCall = (ImageButton)v.findViewById(R.id.btCall);
			v.setTag(item);			
		}

		// Listeners are set once when the view is created. They act through the holder, so they
		// stay correct as fillValues later assigns other positions to the same view.
		final ViewItem item2 = item;
		item2.btMap.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				item2.pokazNaMapie();				
			}
		});
		
		item2.btCall.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				item2.zadzwon();
			}
		});
		
		final SwipeLayout l = (SwipeLayout) v;

		// Dragging from the left edge shows klientTablet_dragRight, and dragging from the right
		// edge shows klientTablet_dragLeft.
		l.addDrag(SwipeLayout.DragEdge.Left, l.findViewById(R.id.klientTablet_dragRight));
		l.addDrag(SwipeLayout.DragEdge.Right, l.findViewById(R.id.klientTablet_dragLeft));
		
		// Turns a full swipe into one action: a right-edge swipe calls zadzwon and a left-edge
		// swipe calls openObolne. lock starts true and is released only when the reveal fraction
		// drops below 0.5, so holding the row fully open fires once. lastFraction must exceed 0.1,
		// so a jump straight from 0 to 1 does not fire.
		l.addRevealListener(new int[] {R.id.klientTablet_dragRight, R.id.klientTablet_dragLeft},
				new SwipeLayout.OnRevealListener() {
					float lastFraction = 0;
					Boolean lock = true;

					@Override
					public void onReveal(View child, SwipeLayout.DragEdge edge, float fraction, int distance) {
						
						if (fraction == 1f && !lock && lastFraction>0.1) {
							lock = true;

							if (edge == SwipeLayout.DragEdge.Right){
								item2.zadzwon();
							}
							else if (edge == SwipeLayout.DragEdge.Left){
								item2.openObolne();
							}
							
						} else if (fraction < 0.5f) {
							lock = false;
						}

						lastFraction = fraction;

					}
		});
		
		return v;
	}
}
