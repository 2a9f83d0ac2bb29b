/*
 * Hosts the edit screen for one document line as four tabs (data, description, resources, traits),
 * each an activity working on the document and line currently selected in the shared database
 * object. On creation it takes that document and line, builds a second line object for the same
 * position, and clears the save flag. The options menu either saves the line and document and
 * finishes, or asks before cancelling, in which case the second object replaces the edited line in
 * the document's list. Save-and-close also sets flags on the shared object telling the caller to
 * close the document and whether to settle it in cash.
 */
package com.dalrabex.handlowiec;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TabHost;
import android.widget.Toast;

import com.dalrabex.handlowiec.cechy.DokumentPozycjaCechy;

public class DokumentPozycjaSzczegolyActivity_Glowna extends TabActivity {
    /**
     * Filled lazily by getDatabase from the application object; read it through that method rather
     * than directly.
     */
    private BazaDanych DB;	

    	public AlertDialog pytanieWyjscie;
    	DokumentPozycja Poz;
    	DokumentPozycja KopiaP;
    	Dokument Dok;

        TabHost.TabSpec DaneTab;

    @Override
	protected void onCreate(Bundle b){
		super.onCreate(b);
				

        Dok = getDatabase().wybranyDokument;
		Poz = getDatabase().wybranaPozycja;
        // The copy is keyed by the line's iLp; cancelling puts it back in the document's list.
        KopiaP = new DokumentPozycja(Dok,Poz.iLp);

        // Reset each time the screen opens, and set to false again on the cancel path before
        // finishing.
        getDatabase().bDokSzczZapisywac = false;   
		
        setContentView(R.layout.activity_dok_glowna);


        TabHost tabHost = getTabHost();
        tabHost.setBackgroundColor(getDatabase().kolorTla);

        //Tab1
        Intent iDane = new Intent(this, DokumentPozycjaSzczegolyActivity_Dane.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        DaneTab = tabHost.newTabSpec("Dane").setIndicator("Dane").setContent(iDane);
        tabHost.addTab(DaneTab);
        //Tab1
        
       //Tab 2
       Intent iOpis = new Intent(this, DokumentPozycjaSzczegolyActivity_Opis.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
       tabHost.addTab(tabHost.newTabSpec("Opis").setIndicator("Opis").setContent(iOpis));
       //Tab 2
       
       //Tab Zasoby
       Intent iZas = new Intent(this, DokumentPozycjaZasoby.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
       tabHost.addTab(tabHost.newTabSpec("Zasoby").setIndicator("Zasoby").setContent(iZas));  
       //Tab Zasoby
       
		//TabCechy
		Intent iCechy  = new Intent(this, DokumentPozycjaCechy.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    tabHost.addTab(tabHost.newTabSpec("Cechy").setIndicator("Cechy").setContent(iCechy));  
		//TabCechy
	     
	     // Ustawiam szerokość TabHost'ów na ustawioną w Common
	     Common.setSetTabWidget(tabHost.getTabWidget());
		  
			// Cancel confirmation: "Tak" restores the saved line and closes, "Nie" only closes the dialog.
			pytanieWyjscie = new AlertDialog.Builder(this).create();
			pytanieWyjscie.setTitle("Potwierdzenie");
			pytanieWyjscie.setMessage("Napewno chcesz anulować zmiany?");
		    pytanieWyjscie.setButton2("Nie", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		    	  pytanieWyjscie.dismiss(); 		    	 
		      }
		    });		
		    pytanieWyjscie.setButton("Tak", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		    	  getDatabase().bDokSzczZapisywac = false;
		    	  // Looks the edited line up in the document's list; if it is no longer there
		    	  // (index -1), nothing is restored but the screen still closes.
		    	  int i = Dok.mListaPozycji.indexOf(Poz);
		    	  if (i >= 0) Dok.mListaPozycji.set(i, KopiaP);
		    	  pytanieWyjscie.dismiss();	
		    	  finish();
		      }   
		    });
}

        /**
         * Caches the connection from the mHandlowiec application on first use, so later calls
         * return the same object.
         */
        private BazaDanych getDatabase() {
            if (DB == null) {
                DB = ((mHandlowiec) getApplication()).dbPolaczenie();
            }
            return DB;
        }
	
    public void analizujSkanowanyKod(String kod){
    	    	
    	
    	
    }

	public boolean onCreateOptionsMenu(Menu menu){
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.menu_dokszcz, menu);
        // The save-close-and-settle-in-cash item stays visible only when the document has
        // parameters and their flag is exactly 1; with no parameters it is hidden.
        if (getDatabase().wybranyDokument.parametryDok == null || getDatabase().wybranyDokument.parametryDok.PokazPrzyciskZapiszIZawszeRozliczGotowka != 1){
            MenuItem mi1 = menu.findItem(R.id.miDokSzczZapiszZamknijRozliczGotowka);
            mi1.setVisible(false);
        }
		return true;	
	}
	

	
	public boolean onOptionsItemSelected(MenuItem item){
		// Plain save: on a locked document only a message is shown and the screen still closes;
		// otherwise the line is validated, written, the document's last-line time updated and
		// saved, the list adapter rebuilt and the selection cleared.
		if(item.getItemId() == R.id.miDokSzczZapisz){
            if (!Dok.CzyMozliwaEdycja()){
                Toast.makeText(this, "Edycja tego dokumentu jest zablokowana",Toast.LENGTH_SHORT).show();
            } else{
                // Invalid data returns without finishing, so the user stays on the tabs to correct
                // it.
                if (MainActivity.dbPolaczenie.wybranaPozycja.DanePoprawne(this) == false) return super.onOptionsItemSelected(item);

                try {
                    // A null description is replaced by a single space before the line is written.
                    if ( getDatabase().wybranaPozycja.Opis == null){
                        getDatabase().wybranaPozycja.Opis = " ";
                    }
                } catch(Exception ignored)
                {}

                try
                {


                    // Unlike zapiszIZamknijClicked, this path writes the document without calling
                    // Przelicz first.
                    Poz.Zapisz(false);
                    Dok.D_DTDodaniaOstPoz = Common.getDateTime();
                    Dok.ZapiszDoBazy();
                }
                catch (Exception e){
                    e.getMessage();
                }

                if(getDatabase().wybranyDokument != null){
                    DokumentAdapter Da = new DokumentAdapter(Dok.mListaPozycji, this.getLayoutInflater());
                    if(getDatabase().listaPozycjiDokumentu != null)
                        getDatabase().listaPozycjiDokumentu.setAdapter(Da);
                }

                getDatabase().wybranaPozycja = null;
                finish();
            }
			finish();
			return true;
		}else if(item.getItemId() == R.id.miDokSzczAnuluj){

			pytanieWyjscie.show();

		}else if(item.getItemId() == R.id.miDokSzczZapiszZamknij){

            zapiszIZamknijClicked(false);

        }
        else if(item.getItemId() == R.id.miDokSzczZapiszZamknijRozliczGotowka){
            zapiszIZamknijClicked(true);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared by both save-and-close items; the argument ends up in rozliczGotowka for the caller.
     * It recalculates the document with Przelicz before writing, and a locked document or failed
     * check returns without closing.
     */
    private void zapiszIZamknijClicked(boolean rozliczGotowka) {

        if (!Dok.CzyMozliwaEdycja()){
            Toast.makeText(this, "Edycja tego dokumentu jest zablokowana",Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Poz.DanePoprawne(this)) return;



        Poz.Zapisz(false);
        Dok.Przelicz();
        Dok.ZapiszDoBazy();

        DokumentAdapter Da = new DokumentAdapter(Dok.mListaPozycji,
                this.getLayoutInflater());
        if(getDatabase().listaPozycjiDokumentu != null)
            getDatabase().listaPozycjiDokumentu.setAdapter(Da);
        getDatabase().wybranaPozycja = null;

        Log.i("DokumentPozycjaSzczeg", "DodajTowar KONIEC ");

        // These two flags are set only after a successful save, just before the screen finishes.
        getDatabase().zamknijDokument = true;
        getDatabase().rozliczGotowka = rozliczGotowka;

        finish();

    }
	

}
