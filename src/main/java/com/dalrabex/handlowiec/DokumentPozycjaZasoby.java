/*
 * Lists the resources of the product on the selected document line, with rows supplied by
 * DokumentZasobyAdapter. The product is read once in onCreate, and OdswiezListeZasobow builds a
 * fresh adapter from it. Back needs two presses within three seconds.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

public class DokumentPozycjaZasoby extends Activity {

	Towar Tow;

	ListView listaZasobow;

	private long lastBackPressTime = 0;
	private Toast toast;

	@SuppressWarnings("rawtypes")
	protected void onCreate(Bundle icicle) {

		getWindow().getDecorView();
		super.onCreate(icicle);
		
		Tow = MainActivity.dbPolaczenie.wybranaPozycja.Towar;
		setContentView(R.layout.activity_pozycja_zasoby);
		
		getWindow().getDecorView().setBackgroundColor(
				MainActivity.dbPolaczenie.kolorTlaCiemny);

		listaZasobow = (ListView) findViewById(R.id.listaZasobow);
		listaZasobow.setBackgroundColor(MainActivity.dbPolaczenie.kolorTla);
		registerForContextMenu(listaZasobow);
		OdswiezListeZasobow();
		

	}
	
	/**
	 * A new adapter is built on each call, so calling this again shows the current state of Tow.
	 */
	public void OdswiezListeZasobow(){
		DokumentZasobyAdapter Da = new DokumentZasobyAdapter(Tow,
				this.getLayoutInflater());
		listaZasobow.setAdapter(Da);
		
	}
	
	//user presses back
    @Override
    public void onBackPressed() {

        // Same two-press exit as the description tab: a hint first, then leaving if pressed again
        // within 3000 ms.
        if (lastBackPressTime < System.currentTimeMillis() - 3000) {
            toast = Toast.makeText(this, "Naciśnij cofnij jeszcze raz aby wyjść...", 6000);
            toast.show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            if (toast != null) {
                toast.cancel();
            }
            super.onBackPressed();
        }
    }
}
