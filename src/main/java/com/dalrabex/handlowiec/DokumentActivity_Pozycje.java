/*
 * Lists the items of the document held in MainActivity.dbPolaczenie.wybranyDokument, and stores
 * the ListView in that shared object. Tapping an item in an editable document makes it the shared
 * wybranaPozycja and opens the item detail screen. A long press offers deletion, which releases
 * the reserved stock, lowers the document value, removes the item, renumbers the rest and redraws
 * the list. Leaving takes two back presses within three seconds, and the second press discards all
 * document changes.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

// Ekran pozycji dokumentu.

public class DokumentActivity_Pozycje  extends Activity {
	
	Dokument Dok;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().getDecorView();
		
		super.onCreate(savedInstanceState);
		
		this.Dok = MainActivity.dbPolaczenie.wybranyDokument;
		
		setContentView(R.layout.activity_dok_pozycje);
		
		getWindow().getDecorView().setBackgroundColor(MainActivity.dbPolaczenie.kolorTlaCiemny);
		
    	MainActivity.dbPolaczenie.listaPozycjiDokumentu = (ListView) findViewById(R.id.listaPozycji);
    	
    	MainActivity.dbPolaczenie.listaPozycjiDokumentu.setBackgroundColor(MainActivity.dbPolaczenie.kolorTla);
    	
		// Rejestracja listy pozycji dokumentu dla menu kontekstowego.
    	registerForContextMenu(MainActivity.dbPolaczenie.listaPozycjiDokumentu);
		
    	DokumentAdapter aa = new DokumentAdapter(Dok.mListaPozycji, getLayoutInflater());
    	MainActivity.dbPolaczenie.listaPozycjiDokumentu.setAdapter(aa); 
 	   
 	   	// Odswierzenie listy pozycji dokumentu.
	  	OdswiezListePozycji();

    	// Dodanie linii oddzielajacych pozycje.
    	ListView lDokPozycji = (ListView) findViewById(R.id.listaPozycji);
    	DodajLinieOddzielajacaPozycje(lDokPozycji);
    	
		MainActivity.dbPolaczenie.listaPozycjiDokumentu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,long arg3) {
				if(Dok.CzyMozliwaEdycja()) {
					// The adapter is built on mListaPozycji itself, so the clicked position
					// indexes that list directly.
					MainActivity.dbPolaczenie.wybranaPozycja = Dok.mListaPozycji.get(position);
					// Gives the detail screen a link back to the owning document.
					MainActivity.dbPolaczenie.wybranaPozycja.Dok = Dok;
					
					// When the main document screen exists, it starts the detail screen with
					// DOKPOZ_SZCZEGOLY_RESULT so that it receives the result. Otherwise the detail
					// screen is started plainly and no result comes back.
					if(DokumentActivity_Glowna.getInstance() != null)
						DokumentActivity_Glowna.getInstance().startActivityForResult(new Intent(DokumentActivity_Pozycje.this.getBaseContext(), DokumentPozycjaSzczegolyActivity_Glowna.class), DokumentActivity_Glowna.DOKPOZ_SZCZEGOLY_RESULT);
					else
						startActivity(new Intent(DokumentActivity_Pozycje.this.getBaseContext(), DokumentPozycjaSzczegolyActivity_Glowna.class));
				}
			}
		});
	}		
	
  	protected void DodajLinieOddzielajacaPozycje(ListView lDokPozycji) {

  		// Draws each divider as a two-colour horizontal gradient, 2 pixels high.
  		GradientDrawable divider1 = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
  		        new int[] {0xffF6EE19,0xff115EDE});
  		lDokPozycji.setDivider(divider1);
  		lDokPozycji.setDividerHeight(2);  		
  	  }
	
	// Odswierzenie listy pozycji dokumentu.
	public void OdswiezListePozycji() {
    	ListView lDokPozycji = (ListView) findViewById(R.id.listaPozycji);
    	
    	// A fresh adapter is built over the current list, so additions, removals and the new Lp
    	// numbers are shown.
    	DokumentAdapter aa = new DokumentAdapter(Dok.mListaPozycji, getLayoutInflater());
 	    
 	    lDokPozycji.setAdapter(aa);
    }
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		// Menu kontekstowe pozycji.
		menu.add("Usuń pozycje");
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {		
		super.onContextItemSelected(item);
		
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		
		// Wybrana opcja menu.
		switch (item.getItemId()) {
		    case 0: {		     
		    	// Sprawdzamli czy mozemy edytowac dokument.
		    	if(MainActivity.dbPolaczenie.wybranyDokument.CzyMozliwaEdycja()) {
		    	
		    		// Position of the long-pressed row, which matches its index in mListaPozycji.
		    		int position = menuInfo.position;
		    		
		    		DokumentPozycja Pozycja = Dok.mListaPozycji.get(position);
		    		
		    		// Zwalniamy zarezerwowane ilosci towaru
		    		MainActivity.dbPolaczenie.Towary.PobierzStan(Pozycja.Guid, -1.0 * Pozycja.P_PobranoStan, true); 
		    		
		    		MainActivity.dbPolaczenie.wybranyDokument.WartoscB -= Pozycja.WartoscB;
		    	
		    		// The removed item is still held in Pozycja, so its name can be shown in the
		    		// message below.
		    		Dok.mListaPozycji.remove(position); 
		    	
		    		// Marks the document as changed.
		    		Dok.JestZmiana = true;
		    	
		    		// Przenumerowanie w ldp.
		    		for(int i = 0; i < Dok.mListaPozycji.size(); i++)
		    			Dok.mListaPozycji.get(i).iLp = i + 1;		    		 
		    	
		    		OdswiezListePozycji();
		    		Toast.makeText(this, "Usunięto pozycje: " + Pozycja.Nazwa, Toast.LENGTH_LONG).show();
		    	}else {
		    		// Edycja dokumentu zablokowana.
		    		Toast.makeText(this, "Edycja dokumentu zablokowana", Toast.LENGTH_LONG).show();
		    	}
		        break;
		    }
		}		
    	
		// Returns true for every menu item, so the event is always treated as handled.
		return true;
	};
	
	// Czas kiedy ostatnio zostal uzyty przycisk wstecz.
	private long lastBackPressTime = 0;
    private Toast toast;
    
	@Override
	public void onBackPressed() {		
		// Sprawdzenie czy ostatnie przycisniecie przyciksu cofnij bylo jakis czas temu.
		if(lastBackPressTime < System.currentTimeMillis() - 3000) {
			toast = Toast.makeText(this, "Naciśnij cofnij jeszcze raz aby wyjść...", 6000);
			toast.show();
			lastBackPressTime = System.currentTimeMillis();
		}else {
			// W tym miejscu zamykamy ekran.
			// Przed wyjsciem chowamy powiadomienie.	
			if(toast != null)
				toast.cancel();
		
			// When the main document screen exists, all unsaved document changes are discarded
			// before closing.
			if(DokumentActivity_Glowna.getInstance() != null)
				DokumentActivity_Glowna.getInstance().anulujWszystkieZmiany();
			super.onBackPressed();
		}
	}
}
