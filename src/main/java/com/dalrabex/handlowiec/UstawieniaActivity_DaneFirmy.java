/*
 * Settings screen for company details: name, address, tax and BDO numbers, bank, account, issuing
 * person and warehouse name. onCreate binds the nine edit fields, onResume fills them from the
 * parameter store, and onPause writes every field back. The fields therefore show saved values
 * again each time the screen returns, and edits are kept whenever it leaves the foreground.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

public class UstawieniaActivity_DaneFirmy extends Activity {

	EditText  edNazwa,edUlicaNumer,edKodMiasto,edNIP,edUstawDaneBDO,edUstawBank,edUstawKonto,edUstawOsobaWystawiajaca,edUstawNazwaMagazynu; 
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ustaw_danefirmy);
		super.setTitle("Ustawienia");
		
		edNazwa = (EditText)findViewById(R.id.edUstawDaneNazwa);
		edUlicaNumer = (EditText)findViewById(R.id.edUstawDaneUlicaNumer);
		edKodMiasto = (EditText)findViewById(R.id.edUstawDaneKodMiasto);
		edNIP = (EditText)findViewById(R.id.edUstawDaneNIP);
		edUstawDaneBDO = (EditText)findViewById(R.id.edUstawDaneBDO);
		edUstawBank = (EditText)findViewById(R.id.edUstawBank);
		edUstawKonto = (EditText)findViewById(R.id.edUstawKonto);
		edUstawOsobaWystawiajaca = (EditText)findViewById(R.id.edUstawOsobaWystawiajaca);
		edUstawNazwaMagazynu = (EditText)findViewById(R.id.edUstawNazwaMagazynu);
		

	}

    @Override
	public void onResume() {
        super.onResume();

        // A failure here is only logged, and fields filled before it keep their text.
        try
        {
			// Dane firmy
			Log.e("UstawieniaActivity_DaneFirmy", "onCreate_1");

			// Missing parameters default to an empty string.
			edNazwa.setText(MainActivity.dbPolaczenie.Parametry_Get("dane_firmy_nazwa","").toString());
			edUlicaNumer.setText(MainActivity.dbPolaczenie.Parametry_Get("dane_firmy_ulicaNumer", "").toString());
			edKodMiasto.setText(MainActivity.dbPolaczenie.Parametry_Get("dane_firmy_kodMiasto", "").toString());
			edNIP.setText(MainActivity.dbPolaczenie.Parametry_Get("dane_firmy_NIP", "").toString());
			edUstawDaneBDO.setText(MainActivity.dbPolaczenie.Parametry_Get("dane_firmy_BDO", "").toString());
			edUstawBank.setText(MainActivity.dbPolaczenie.Parametry_Get("dane_firmy_bank", "").toString());
			edUstawKonto.setText(MainActivity.dbPolaczenie.Parametry_Get("dane_firmy_konto", "").toString());
			edUstawOsobaWystawiajaca.setText(MainActivity.dbPolaczenie.Parametry_Get("dane_firmy_osobawystawiajaca", "").toString());
			edUstawNazwaMagazynu.setText(MainActivity.dbPolaczenie.Parametry_Get("nazwa_magazynu", "").toString());
			
			Log.e("UstawieniaActivity_DaneFirmy", "onCreate_2");

        }
        catch (Exception e)	{ 	
 			Log.e("UstawieniaActivity_DaneFirmy", "onCreate_3 e: " + e.toString()); 
        }
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Saves unconditionally on every pause, with " " as the third argument of each
		// Parametry_Set call.
		super.onPause();

		
		MainActivity.dbPolaczenie.Parametry_Set("dane_firmy_nazwa", edNazwa.getText().toString()," ");
		MainActivity.dbPolaczenie.Parametry_Set("dane_firmy_ulicaNumer", edUlicaNumer.getText().toString()," ");
		MainActivity.dbPolaczenie.Parametry_Set("dane_firmy_kodMiasto", edKodMiasto.getText().toString()," ");
		MainActivity.dbPolaczenie.Parametry_Set("dane_firmy_NIP", edNIP.getText().toString()," ");
		MainActivity.dbPolaczenie.Parametry_Set("dane_firmy_BDO", edUstawDaneBDO.getText().toString()," ");
		MainActivity.dbPolaczenie.Parametry_Set("dane_firmy_bank", edUstawBank.getText().toString()," ");
		MainActivity.dbPolaczenie.Parametry_Set("dane_firmy_konto", edUstawKonto.getText().toString()," ");
		MainActivity.dbPolaczenie.Parametry_Set("dane_firmy_osobawystawiajaca", edUstawOsobaWystawiajaca.getText().toString()," ");
		MainActivity.dbPolaczenie.Parametry_Set("nazwa_magazynu", edUstawNazwaMagazynu.getText().toString()," ");		
		
	}
	

}
