/*
 * Shows products as a paged grid of pictures and lets a tap add the tapped product to the selected
 * document. odswiezListeKodow filters the product list by the filter text and collects one key per
 * product into listaKodow, choosing the field by the pole_obrazek_towary parameter. ladujStrone
 * then turns one page of those keys into file paths in listaKodowGrid and attaches a new
 * TowaryListaGaleriaAdapter that draws them. Typing, clearing the filter or a scan whose code is
 * found change the filter text, and its watcher rebuilds the list and returns to page 1, while the
 * page buttons move through pages tracked in stronaNumer and stronaMaxNumer.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TowaryListaGaleriaActivity extends Activity{
		
	BazaDanych DB;
	TowaryListaGaleriaAdapter adapterGalerii;
	
	/**
	 * Paths for the current page only, at most stronaIlosc of them; the adapter and the tap
	 * handler both index into it by grid position.
	 */
	ArrayList<String> listaKodowGrid =	new ArrayList<String>(); 
	/**
	 * One key per product that passed the filter, in product list order; pages are cut from this
	 * list.
	 */
	ArrayList<String> listaKodow = 		new ArrayList<String>();
	
	GridView gridView;
	
	public Button btKasujFiltr;
	public Button btSkanujKod;
	
	public AlertDialog komunikatBrakKodu;
	public EditText edFiltrTow;
	
	/**
	 * Page numbers start at 1. stronaMaxNumer is 0 when listaKodow is empty, so neither page
	 * button then loads a page.
	 */
	public int stronaNumer = 1;
	public int stronaMaxNumer = 0;
	public int stronaIlosc = 50;
	
	public String sFiltr = "";
	/**
	 * Built at field initialisation with this activity; initiateScan starts the scanner, and its
	 * result comes back through onActivityResult.
	 */
	IntentIntegrator		skanerKodow = 		new IntentIntegrator( this );
	
	/**
	 * Reloads the product list from DB.Towary, keeps products whose Szukaj matches the filter
	 * (converted by StringNaUnikod and upper-cased), stores the chosen key of each and then shows
	 * page 1. Any exception, such as a non-numeric pole_obrazek_towary, is only logged, leaving
	 * listaKodow empty or partly filled and the grid unchanged.
	 */
	public void odswiezListeKodow() {
		try{
			DB.Towary.ustalListe();
			
			List mLista = DB.Towary.mLista;
			
			listaKodow.clear();
			
			int wartosc = Integer.parseInt( MainActivity.dbPolaczenie.Parametry_Get( "pole_obrazek_towary", "0" ).toString() );
			for( int i=0; i<mLista.size(); i++ ){
				
				// ten sam filtr tekstu co lista towarów
				if( !((Towar)mLista.get(i)).Szukaj( BazaDanych.StringNaUnikod( sFiltr ).toUpperCase(), "", "", DB.Towary.iFiltrowanieTowary, 0 ) ) continue;
				String s = "";
				
				// A parameter value outside 0 to 3 leaves s empty, and the empty string is still
				// added.
				switch( wartosc ){
					case 0:{//Kod
						s = ((Towar)mLista.get(i)).Kod;
						break;
					}
					
					case 1:{//Nazwa
						s = ((Towar)mLista.get(i)).Nazwa;
						break;
					}
					
					case 2:{
						s = Integer.toString( ((Towar)mLista.get(i)).Tow_id ); 						
						break;
					}
					
					case 3:{						
						s = ((Towar)mLista.get(i)).Ean; 							
						break;
					}
				}
				
				listaKodow.add( s );		
			}
			
			ladujStrone( 1 );			
		}
		catch( Exception e ){
			Log.e("uzupelnijListeKodow","sSql e: " + e.toString() );
		}		 
	}

    /**
     * Rebuilds listaKodowGrid for a 1-based page and replaces the grid's adapter. With 120 keys
     * and stronaIlosc 50, stronaMaxNumer is (120 + 49) / 50 = 3, and page 3 covers indexes 100 to
     * 149, of which only 100 to 119 exist, so it gets 20 paths. A page past the end simply yields
     * an empty grid.
     */
    public void ladujStrone( int pStronaNumer ){

    	listaKodowGrid.clear();

    	// liczba stron, zaokraglona w gore
    	stronaMaxNumer = ( listaKodow.size() + stronaIlosc - 1 ) / stronaIlosc;

    	stronaNumer = pStronaNumer;

        for( int i=0; i<stronaIlosc; i++ ){                

            	// strony numerowane od 1
            	int iZdj = i + ( ( stronaNumer - 1 ) * stronaIlosc );

            	boolean iZdjIZdjJestWiekszeOdZera = iZdj > -1;
            	boolean iZdjIZdjJestMniejszeOdWielkosciTablicy = iZdj < listaKodow.size();

            	// Indexes outside listaKodow are skipped, so the last page can be short.
            	if( iZdjIZdjJestWiekszeOdZera & iZdjIZdjJestMniejszeOdWielkosciTablicy ){

            		// KodNaKatalog turns the key into the path that getView and the tap handler
            		// later open as a file.
            		String s = MainActivity.dbPolaczenie.KodNaKatalog( listaKodow.get( iZdj ), this );                            
            		listaKodowGrid.add( s );
            	}              

        }

        // A fresh adapter is set on every page load, so the grid redraws from listaKodowGrid.
        adapterGalerii = new TowaryListaGaleriaAdapter( this ); 
        
		gridView.setAdapter( adapterGalerii );     

    }
		
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data != null){
        	
        	try {
    			Log.e("TowaryListaActivity-onActivityResult","M_0");
    			IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
    			Log.e("TowaryListaActivity-onActivityResult","M_1");
    			if (scanningResult != null) {
    				Log.e("TowaryListaActivity-onActivityResult","M_1");
    				
    				String scanContent = scanningResult.getContents();
    				
    				String ean = MainActivity.dbPolaczenie.Towary_PobierzPoEan( scanContent );
    				if( ean.trim().length() > 0 ){
    					edFiltrTow.setText( ean );
    				}
    				else{
    					komunikatBrakKodu.setMessage("Nie znaleziono kodu EAN: " + scanContent );
    							komunikatBrakKodu.show();
    				}

    			} else {
    				Log.e("TowaryListaActivity-onActivityResult","M_1");
    				Toast toast = Toast.makeText(getApplicationContext(), 
    						"Brak danych skanowania!", Toast.LENGTH_SHORT);
    				toast.show();
    			}
    		} catch (Exception e) {
    			Log.e("TowaryListaActivity-onActivityResult","E: " + e.toString() );
    		} 
        }		
		
    }

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        View rootView = getWindow().getDecorView();
        
    	super.onCreate(savedInstanceState);

		DB = MainActivity.dbPolaczenie;		

        setContentView(R.layout.activity_towary_galeria);
        
        // The grid must be found before odswiezListeKodow runs below, because ladujStrone sets the
        // adapter on it.
        gridView = (GridView) findViewById(R.id.gridview);             

        rootView.setBackgroundColor(MainActivity.dbPolaczenie.kolorTla);
        
		//Komunikat
		komunikatBrakKodu = new AlertDialog.Builder( this )
			.create();

		komunikatBrakKodu.setTitle			( "Informacja" );
		komunikatBrakKodu.setMessage		( "?" );		
		
		// The OK button only dismisses; the same dialog is reused and its message replaced on each
		// unknown scan.
		komunikatBrakKodu.setButton2		( "OK", new DialogInterface.OnClickListener() {
		      @Override
		      public void onClick(DialogInterface dialog, int which) {
		        komunikatBrakKodu.dismiss();
		      }
		} 
		);	        
       
        edFiltrTow = 		(EditText)	findViewById( R.id.edFiltrTowarow 	);
		
		// Rodzaj klawiatury dla pola filtra
		int wartosc = Integer.parseInt( MainActivity.dbPolaczenie.Parametry_Get( "klawiatura_filtrowania", "0" ).toString() );
		// 0 keeps the layout's keyboard, 1 sets a numeric one and 2 a phone pad; any other value
		// also keeps the layout's keyboard.
		switch( wartosc ){
			case 0:{
				break;
			}
			
			case 1:{
				edFiltrTow.setRawInputType( InputType.TYPE_CLASS_NUMBER );
				break;
			}
			
			case 2:{
				edFiltrTow.setRawInputType( InputType.TYPE_CLASS_PHONE );
				break;
			}
		}
		
		// Every edit refilters the whole product list and, when the refresh succeeds, jumps back
		// to page 1.
		edFiltrTow.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            	sFiltr = s.toString();
            	odswiezListeKodow();     
            }
            public void beforeTextChanged(CharSequence s,
                    int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s,
                    int start, int before, int count) {
            	
            }

        });  
       
        btKasujFiltr = (Button) findViewById( R.id.btOpisPozycjiCzysc ); 
        btKasujFiltr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Clearing the text goes through the same watcher, so the full list reappears.
            	edFiltrTow.setText( "" );
            }
        });     
        
		btSkanujKod = (Button) findViewById( R.id.btSkanujKod ); 
		btSkanujKod.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	skanerKodow.initiateScan();		    	
		    }
		});
		
		Button btNastepnaStrona = (Button) findViewById( R.id.btTowGaleNastStrona );
		btNastepnaStrona.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	
		    	// The test allows pages up to stronaMaxNumer: on page 3 of 3, iStrona is 4 and
		    	// nothing loads.
		    	int iStrona = stronaNumer + 1;
		    	
		    	if( iStrona < stronaMaxNumer + 1 ) ladujStrone( iStrona );
		    	
		    	Log.e("TowaryListaGaleriaActivity-btNastepnaStrona.setOnClickListener","stronaNumer: " + stronaNumer );
		    	adapterGalerii.notifyDataSetChanged();
		    }
		});
		
		
		Button btPoprzedniaStrona = (Button) findViewById( R.id.btTowGalePoprzStrona );
		btPoprzedniaStrona.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	
		    	int iStrona = stronaNumer - 1;
		    	
		    	// Page 1 is the first page, so going back from it does nothing.
		    	if( iStrona > 0 ){
		    		ladujStrone( iStrona );
		    		adapterGalerii.notifyDataSetChanged();

		    	}
		    		
		    		
		    	Log.e("TowaryListaGaleriaActivity-btPoprzedniaStrona.setOnClickListener","stronaNumer: " + stronaNumer );
		    }
		});
		
		
		// Runs after all views and listeners exist. The lines below repeat the page count and
		// attach an adapter, which also gives the grid one when the refresh failed before reaching
		// ladujStrone.
		odswiezListeKodow();
		
		// liczba stron, zaokraglona w gore
		stronaMaxNumer = ( listaKodow.size() + stronaIlosc - 1 ) / stronaIlosc;
		Log.e("TowaryListaGaleriaActivity-OnCreate","stronaMaxNumer: " +  stronaMaxNumer );
		
		adapterGalerii = new TowaryListaGaleriaAdapter( this ); 
		gridView.setAdapter( adapterGalerii );                  

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Maps a tap back to a product and opens a new document line for it, but only while a
            // document is selected; otherwise the tap does nothing. The key comes from the file
            // name alone: a path ending in ab12.jpg gives AB12.JPG after toUpperCase, and removing
            // .JPG leaves AB12.
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	
            	Log.e("gridView.setOnItemClickListener", "listaObrazkow.get( position ): " + listaKodowGrid.get( position ) );
            	
            	File f = new File( listaKodowGrid.get( position ) );            	
            		
            	String sKod = f.getName().toUpperCase().replace( ".JPG", "" );
            	Log.e("gridView.setOnItemClickListener", "sKod: " + sKod );            	
            	if( MainActivity.dbPolaczenie.wybranyDokument != null ){
            		Towar t = MainActivity.dbPolaczenie.Towary_PobierzJeden( sKod );
	    	    	
	    	    	try{
	    	    		// Nowa pozycja jak z listy towarów (ilość 1 przy pole_ilosc = 0), edycja w oknie pozycji;
	    	    		// any exception here is logged and the tap is otherwise ignored.
	    	    		BazaDanych db = MainActivity.dbPolaczenie;
	    	    		// The new line is numbered one past the document's current line count, and
	    	    		// its price mode comes from the obliczanie_ceny parameter.
	    	    		db.wybranaPozycja = new DokumentPozycja( t, db.wybranyDokument, db.wybranyDokument.mListaPozycji.size() + 1, Integer.parseInt( db.Parametry_Get( "obliczanie_ceny", "0" ) ) );
	    	    		// Ile below 0.0001 is treated as zero.
	    	    		if( db.Parametry_Get( "pole_ilosc", "0" ).equals( "0" ) && db.wybranaPozycja.Ile < 0.0001 ) db.wybranaPozycja.SetIlosc( 1.0 );
	    	    		startActivity( new Intent( getBaseContext(), DokumentPozycjaSzczegolyActivity_Glowna.class ) );
	    	    		Log.e("TowaryListaActivity", "DokumentPozycja.Dodaj");
	    	    	}
	    	    	catch( Exception e_klienciLista ){
	    	    		Log.e("gridView.setOnItemClickListener", "e_klienciLista: " + e_klienciLista.toString());	    	    		
	    	    	}
            	}        		
            }
        });
     
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_towary, menu);
        return true;
    }  
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_tow_wyjscie) {       	
        	if( MainActivity.dbPolaczenie.wybranyDokument != null ){
	    		if( !MainActivity.dbPolaczenie.jestDokumentOtwarty ){
	    			Intent intent = new Intent( getBaseContext(), DokumentActivity_Glowna.class );
	
	    			startActivity(intent);  			
	    		}        		
        	}

			finish();

            return true;
        }  

        return super.onOptionsItemSelected(item);
    }  
    
    /**
     * Draws each path in listaKodowGrid as a fixed-size thumbnail; getItem and getItemId just
     * return the position.
     */
    public class TowaryListaGaleriaAdapter extends BaseAdapter {

        private Context context;

        public TowaryListaGaleriaAdapter(Context c) {
            context = c;
        }

        @Override
        public int getCount() {
            return listaKodowGrid.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView obrazek;

            // Utwórz nowy obiekt ImageView.
            obrazek = new ImageView( context );
            // Ustaw opcje dla skalowowania obrazka.
            obrazek.setLayoutParams(new AbsListView.LayoutParams(124, 124));
            obrazek.setScaleType(ImageView.ScaleType.CENTER_CROP);
            obrazek.setPadding(8, 8, 8, 8);

            Bitmap bitmapa;
            
            String nazwa_pliku = listaKodowGrid.get(position);
            String nazwa_pliku_jpg = listaKodowGrid.get(position).replace( ".JPG", ".jpg" );
            
            // Opcje odczytanego obrazka.
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            bfo.inPurgeable = true;
            
            boolean jest_JPG = new File( nazwa_pliku ).exists();
            boolean jest_jpg = new File( nazwa_pliku_jpg ).exists();

            if( jest_JPG ){
                //Odczytaj obrazek.
                bitmapa = BitmapFactory.decodeFile(nazwa_pliku, bfo);
                obrazek.setImageBitmap(bitmapa);                
            }
            else if( jest_jpg ){
                //Odczytaj obrazek.
                bitmapa = BitmapFactory.decodeFile(nazwa_pliku_jpg, bfo);
                obrazek.setImageBitmap(bitmapa);
            }
            else{
                obrazek.setImageResource(R.drawable.ic_launcher);      	
            }

            return obrazek;
        }
    } 
    
	private Toast toast;
	/**
	 * Time of the last back press that only showed the hint; starting at 0 makes the first press
	 * show it.
	 */
	private long lastBackPressTime = 0;

	@Override
	public void onBackPressed() {

		if (this.lastBackPressTime < System.currentTimeMillis() - 3000) {
			toast = Toast
					.makeText(this,
							"Naciśnij cofnij jeszcze raz aby wyjść...",
							6000);
			toast.show();
			this.lastBackPressTime = System.currentTimeMillis();
		} else {
			// Hides the hint before leaving.
			if (toast != null)
				toast.cancel();
			super.onBackPressed();
		}

	}    
}
