/*
 * Shows the details of one product whose id comes in the intent, and stores that product as the
 * shared selected product on MainActivity.dbPolaczenie. A setting chooses which product field
 * (code, name, id or EAN) names the image file; the image is shown, or the launcher icon when
 * neither path variant exists. The text fields are then filled from a query on the Materia table,
 * with the three list prices or a price, discount and after-discount trio, depending on whether
 * DajCenę returns a pricelist. Tapping the image opens TowarSzczegolyObraz with the shown file's
 * path, a pinch gesture scales the small image, and the exit menu clears the shared selection.
 */
package com.dalrabex.handlowiec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class TowarSzczegoly extends Activity {
	
	/**
	 * Product loaded in onCreate; stays null when there is no positive TOW_ID extra.
	 */
	Towar Towar = null; 
    /**
     * Fed only from onTouchEvent, so it sees only touches that no child view consumed.
     */
    private ScaleGestureDetector SGD;
    private ImageView imgObrazek;
    private Matrix matrix = new Matrix();
    /**
     * Cumulative zoom factor, kept between 0.1 and 5 by ScaleListener.
     */
    private float scale = 1f;
    /**
     * Path of the image actually displayed; stays empty when the launcher icon is shown, so the
     * full-screen viewer then falls back to its own default image.
     */
    private String imageFileName = "";
    
	@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		getWindow().getDecorView();
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras(); 
		// getInt yields 0 for a missing key, so this single test covers both a missing id and a
		// non-positive one; in those cases wybranyTowar keeps whatever value it already had.
		if(extras!=null && extras.getInt("TOW_ID")>0){
			int P = extras.getInt("TOW_ID");
			Towar = MainActivity.dbPolaczenie.Towary_PobierzJedenWgId(P);
			// The shared selection is read below for the image name and the query, and is cleared
			// by the exit menu item.
			MainActivity.dbPolaczenie.wybranyTowar = Towar;			
		}
		
		// pokaż layout
		setContentView(R.layout.activity_towaryszczegoly);
		
		// tytuł
		super.setTitle("Towar - szczegóły");
		
		getWindow().getDecorView().setBackgroundColor(MainActivity.dbPolaczenie.kolorTla);
		
		// obrazek
        imgObrazek = (ImageView) findViewById(R.id.imgObrazekTowSzcz);                
        imgObrazek.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), TowarSzczegolyObraz.class);
                intent.putExtra("filename", imageFileName);
                startActivity(intent);
            }
        });		

        //zoom
        SGD = new ScaleGestureDetector(TowarSzczegoly.this, new ScaleListener());               
		
        // jaki obrazek będzie można kliknąć
        int F=0;
        // The stored setting must parse as an int; the default "0" selects the product code.
        F=  Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("pole_obrazek_towary", "0").toString());
        String P = "";
        // Example: setting 2 with Tow_id 57 gives P = "57"; any value outside 0 to 3 gives an
        // empty name.
        switch(F){
        case 0:
        	P = MainActivity.dbPolaczenie.wybranyTowar.Kod; // katalog jako kod materiału
        	break;
        case 1:
        	P = MainActivity.dbPolaczenie.wybranyTowar.Nazwa; // katalog jako nazwa materiału
        	break;
        case 2:
        	P = Integer.toString(MainActivity.dbPolaczenie.wybranyTowar.Tow_id); // katalog jako id materiału
        	break;    
        case 3:
        	P = MainActivity.dbPolaczenie.wybranyTowar.Ean; // katalog jako ean materiału
        	break;
        default:
        	P = ""; // brak obrazka
        	break;
        }
        
        // jeśli istnieje obrazek to pokaż
        String sciezka = MainActivity.dbPolaczenie.KodNaKatalog(P, TowarSzczegoly.this);
        // Lower-case variant used as the second try, e.g. "X/ABC.JPG" becomes "X/ABC.jpg"; a path
        // without ".JPG" stays unchanged, so both tries check the same file.
        String sciezkaJPG = sciezka.replace(".JPG", ".jpg");
        Log.e("TowaryListaAdapter", "obrazek 2 sciezkaDuza: " + F + " / " + sciezka);
		File f = new File(sciezka);
		// The path as returned is tried first, then the lower-case variant; only a found file sets
		// imageFileName.
		if(f.exists()) {   
            Bitmap myBitmap = BitmapFactory.decodeFile(sciezka);
            imgObrazek.setImageBitmap(myBitmap);
            imageFileName = sciezka;
		} else {
			f = new File(sciezkaJPG);
			if(f.exists()) {			
    			Bitmap myBitmap = BitmapFactory.decodeFile(sciezkaJPG);
				imgObrazek.setImageBitmap(myBitmap);
	            imageFileName = sciezkaJPG;
			} else {
				imgObrazek.setImageResource(R.drawable.ic_launcher);
			}
		}        
        
        TextView edTowSzczNazwaKod = (TextView) findViewById(R.id.edTowSzczNazwaKod);
        // The "?" placeholders stay visible if the query or anything in the try block throws,
        // because the exception is only logged.
        edTowSzczNazwaKod.setText("?");
        
          
        TextView edTowSzczCena1 = (TextView) findViewById(R.id.edTowSzczCena1);
        edTowSzczCena1.setText("?");
        TextView edTowSzczCena2 = (TextView) findViewById(R.id.edTowSzczCena2);
        edTowSzczCena2.setText("?");
        TextView edTowSzczCena3 = (TextView) findViewById(R.id.edTowSzczCena3);
        edTowSzczCena3.setText("?");
        
        TextView edTowSzczCenaMin = (TextView) findViewById(R.id.edTowSzczCenaMin);
        edTowSzczCenaMin.setText("?");
        TextView edTowSzczCenaMax = (TextView) findViewById(R.id.edTowSzczCenaMax);
        edTowSzczCenaMax.setText("?");  
        TextView edTowSzczCenaZakupu = (TextView) findViewById(R.id.edTowSzczCenaZakupu);
        edTowSzczCenaZakupu.setText("?");  
        
        TextView edTowSzczVat = (TextView) findViewById(R.id.edTowSzczVat);
        edTowSzczVat.setText("?");
        
        TextView edTowSzczStanMag = (TextView) findViewById(R.id.edTowSzczStanMag);
        edTowSzczStanMag.setText("?");
        
        TextView edKodEan = (TextView) findViewById(R.id.edKodEan);
        edKodEan.setText("?");
        
        // The product id is concatenated as a number and compared with M_Guid. Columns 0 to 10 are
        // read by position below, and M_Cz and M_Wal1 to M_Wal3 by name, so reordering the select
        // list shifts the positional reads.
        String zapytanie = "select M_Kod, M_Nazwa, M_C1, M_C2, M_C3, M_Vat, M_Stan, M_Jm, M_Ean, M_cenaMin, M_cenaMax,M_Guid, M_Cz,M_Wal1,M_Wal2,M_Wal3,M_Walz from Materia where M_Guid = " + MainActivity.dbPolaczenie.wybranyTowar.Tow_id;
		try {
			
			TextView tvPrzeterminowane = (TextView) findViewById(R.id.tvPrzeterminowane);
			TextView textView13 = (TextView) findViewById(R.id.textView13);
			TextView textView12 = (TextView) findViewById(R.id.textView12);
			
        	SQLiteDatabase db = MainActivity.dbPolaczenie.getReadableDatabase();
			final Cursor cur = db.rawQuery(zapytanie, null);
			// With no matching row, the first getString throws and the catch below leaves the
			// placeholders in place.
			cur.moveToFirst();

 			int sposobPoliczeniaCenyP = 0;
			// The obliczanie_ceny setting picks the pricing method that DajCenę applies to the
			// loaded product.
			sposobPoliczeniaCenyP = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("obliczanie_ceny", "0").toString());
			
 			Cennik cennik = MainActivity.dbPolaczenie.DajCenę(Towar, sposobPoliczeniaCenyP);					
			
			edTowSzczNazwaKod.setText(cur.getString(1) + " (" + cur.getString(0) + ")");
			
	        // With no pricelist, the three rows are labelled as list prices 1 to 3, each with its
	        // own currency column; otherwise they show the price, the discount percent and the
	        // price after discount in zł.
	        if(cennik==null){
				tvPrzeterminowane.setText("Cena 1:");
				textView13.setText("Cena 2:");
				textView12.setText("Cena 3:");	        	
				edTowSzczCena1.setText(MainActivity.dbPolaczenie.KwotaNaString(cur.getDouble(2), 2) + " " + cur.getString(cur.getColumnIndex("M_Wal1")));
				edTowSzczCena2.setText(MainActivity.dbPolaczenie.KwotaNaString(cur.getDouble(3), 2) + " " + cur.getString(cur.getColumnIndex("M_Wal2")));
				edTowSzczCena3.setText(MainActivity.dbPolaczenie.KwotaNaString(cur.getDouble(4), 2) + " " + cur.getString(cur.getColumnIndex("M_Wal3")));
	        } else {
				tvPrzeterminowane.setText("Cena:");
				textView13.setText("Rabat:");
				textView12.setText("Po rabacie:");	                
	            edTowSzczCena1.setText(MainActivity.dbPolaczenie.KwotaNaString(cennik.cenaPrzed, 2) + " zł");
	            edTowSzczCena2.setText(MainActivity.dbPolaczenie.KwotaNaString(cennik.Rabat, 2) + " %\u201a");
	            edTowSzczCena3.setText(MainActivity.dbPolaczenie.KwotaNaString(cennik.cenaPo, 2) + " zł");
			}
			edTowSzczVat.setText(cur.getString(5)+" %");
			edTowSzczStanMag.setText(cur.getString(6) + " " + cur.getString(7));
            // trim makes a blank or whitespace-only EAN count as missing.
            if(cur.getString(8).trim().length()>0){
            	edKodEan.setText(cur.getString(8));
            } else {
            	edKodEan.setText("brak kodu EAN");
            }
            
            // A zero or negative minimum price shows a text instead of an amount; positive amounts
            // are formatted by KwotaNaString with 2 decimals. The same rule applies to the maximum
            // and purchase prices.
            if (cur.getDouble(9)>0){
            	edTowSzczCenaMin.setText(MainActivity.dbPolaczenie.KwotaNaString(cur.getDouble(9), 2) + " zł");
            } else {
            	edTowSzczCenaMin.setText("brak ceny min.");
            }
            if (cur.getDouble(10)>0){
            	edTowSzczCenaMax.setText(MainActivity.dbPolaczenie.KwotaNaString(cur.getDouble(10), 2) + " zł");
            } else {
            	edTowSzczCenaMax.setText("brak ceny maks.");
            }                               
            if (cur.getDouble(cur.getColumnIndex("M_Cz"))>0){
            	edTowSzczCenaZakupu.setText(MainActivity.dbPolaczenie.KwotaNaString(cur.getDouble(cur.getColumnIndex("M_Cz")), 2) + " zł");
            } else {
            	edTowSzczCenaZakupu.setText("brak ceny zakupu");
            }                               
			
			cur.close();

        }
		catch(Exception e){
			Log.e("KlientSzczegolyActivity_Ogolne-onCreate", "E: " +e.toString());
		}				
		
	}
	
	
    /**
     * Forwards every touch that reaches the activity to the scale detector and always reports it
     * as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        SGD.onTouchEvent(motionEvent);
        return true;
    }
	
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            Log.i("TowarySzczegoly","onScale");
            // Example: scale 1 with a factor of 1.2 becomes 1.2; repeated growth stops at 5 and
            // shrinking stops at 0.1.
            scale *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            scale = Math.max(0.1f, Math.min(scale, 5.0f));
            // setScale replaces the whole matrix, so the image scales about its top-left corner
            // and carries no translation.
            matrix.setScale(scale, scale);
            imgObrazek.setImageMatrix(matrix);
            return true;
        }
    }
	
	
	public boolean onCreateOptionsMenu(Menu menu) {
		    MenuInflater inflater = getMenuInflater();
		    inflater.inflate(R.menu.menu_towary, menu);
		    return true;
	}
		 
	/**
	 * Only the exit item clears the shared selected product before closing; any other item goes to
	 * the default handling.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		    switch (item.getItemId()) {
		        case R.id.menu_tow_wyjscie:
		        	MainActivity.dbPolaczenie.wybranyTowar = null;
		        	finish();
		            return true;		                
		        default:
		            return super.onOptionsItemSelected(item);
		    }
	}
}
