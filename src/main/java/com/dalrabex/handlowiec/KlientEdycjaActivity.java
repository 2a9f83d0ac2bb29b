/*
 * Creates or edits a client record through a form. A non-empty KLTKOD extra puts the screen in
 * edit mode: that client's fields fill the form, and saving updates the row found by that code.
 * Otherwise saving inserts a new client after checking that its code is unused. On success the
 * activity returns RESULT_OK with the original KLTKOD, which is empty for a new client. Leaving
 * needs either confirmation in the cancel dialog or a second back press within three seconds.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

public class KlientEdycjaActivity extends Activity {

	EditText edKodKontrahenta, edNazwa, edNip, edNumerTelefonu, edEmail, edUlica,
	edKodPocztowy, edMiejscowosc;

	/**
	 * Set only in onCreate; empty means new-client mode throughout Save.
	 */
	String kltKod = "";
	/**
	 * Starting at 0 makes the first back press always show the warning toast instead of leaving.
	 */
	private long lastBackPressTime = 0;
	private Toast toast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_klient_edycja);

		edKodKontrahenta = (EditText) findViewById(R.id.edKodKontrahenta);
		edNazwa = (EditText) findViewById(R.id.edNazwa);
		edNip = (EditText) findViewById(R.id.edNip);
		edNumerTelefonu = (EditText) findViewById(R.id.edNumerTelefonu);
		edEmail = (EditText) findViewById(R.id.edEmail);
		edUlica = (EditText) findViewById(R.id.edUlica);
		edKodPocztowy = (EditText) findViewById(R.id.edKodPocztowy);
		edMiejscowosc = (EditText) findViewById(R.id.edMiejscowosc);
		
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			if(extras.containsKey("KLTKOD")){
				kltKod = extras.getString("KLTKOD");
			}
		}
		
		if(kltKod.length() > 0) {
			Klient klient;
			// The form shows the stored values directly. The trimming that Save applies affects
			// only what is written back.
			klient = MainActivity.dbPolaczenie.Klienci_PobierzJednegoWgKodu(kltKod);		
			
			edKodKontrahenta.setText(klient.Kod);
			edNazwa.setText(klient.Nazwa);
			edNip.setText(klient.Nip);
			edNumerTelefonu.setText(klient.Telefon);
			edEmail.setText(klient.Email);
			edUlica.setText(klient.Adres);
			edKodPocztowy.setText(klient.KodP);
			edMiejscowosc.setText(klient.Miasto);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_klient_edycja, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_klient_edycja_anuluj) {
			
			AlertDialog.Builder alert = new AlertDialog.Builder(KlientEdycjaActivity.this);
			alert.setTitle("Potwierdzenie");
			alert.setMessage("Czy na pewno anulować zmiany?");
			
			alert.setPositiveButton("Tak", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton)
				{
					KlientEdycjaActivity.this.finish();
					dialog.dismiss();
				}});

			alert.setNegativeButton("Nie",  new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton){
					dialog.dismiss();
				}
			});

			alert.create().show();
				
			return true;
		}
		
		if (item.getItemId() == R.id.menu_klient_edycja_zapisz) {
			// When Save fails it has already shown a toast and focused the offending field, so the
			// activity stays open.
			if(Save())
			{
				Intent intent = new Intent();
				// Sends the code the screen was opened with, not the possibly edited code in the
				// field.
				intent.putExtra("KLTKOD", kltKod);
				setResult(Activity.RESULT_OK, intent);
				finish();		
			}
			
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Checks run in this order and stop at the first failure: code present, code unused (new
	 * clients only), name present. Only after all three pass is the database written.
	 */
	private boolean Save() {
		if(edKodKontrahenta.getText().toString().trim().length()==0)
		{
			Toast.makeText(this, "Wprowadź kod kontrahenta", Toast.LENGTH_LONG).show();
			edKodKontrahenta.requestFocus();
			return false;
		}
		
		// This checks for an empty code, which is the case whenever no KLTKOD extra was given
		// or it was empty.
		if(kltKod.length()==0)
		{
			Klient kt = MainActivity.dbPolaczenie.Klienci_PobierzJednegoWgKodu(edKodKontrahenta.getText().toString().trim());
			if(kt!=null)
			{
				Toast.makeText(this, "Kontrahent o podanym kodzie już istnieje: "+kt.Nazwa, Toast.LENGTH_LONG).show();
				edKodKontrahenta.requestFocus();
				return false;
			}
		}
		
		if(edNazwa.getText().toString().trim().length()==0)
		{
			Toast.makeText(this, "Wprowadź nazwę kontrahenta", Toast.LENGTH_LONG).show();
			edNazwa.requestFocus();
			return false;
		}
		
		if(kltKod.length()==0) {			
			// Only the fields on this form are passed; the other arguments are filled with empty
			// strings, "0" or 0.0. K_Id is unique (PK_KontrahId): until the server assigns the real
			// one (NowyKInfo, matched by K_Kod), a new client gets the next free negative id.
			String sNoweId = DatabaseUtils.stringForQuery(MainActivity.dbPolaczenie.getReadableDatabase(),
					"select min(ifnull(min(K_Id), 0), 0) - 1 from Kontrah", null);
			MainActivity.dbPolaczenie.Klienci_Dodaj(edKodKontrahenta.getText().toString().trim(), 
					"", 
					"", 
					edNazwa.getText().toString().trim(), 
					"", 
					edUlica.getText().toString().trim(), 
					"", 
					edKodPocztowy.getText().toString().trim(), 
					edMiejscowosc.getText().toString().trim(), 
					edNumerTelefonu.getText().toString().trim(), 
					edNip.getText().toString().trim(), 
					"", 
					"", 
					"0", 
					"0", 
					"0", 
					"0",
					sNoweId,
					"0",
					"0",
					"",
					0.0,
					edEmail.getText().toString().trim(),
					2,
					null,
					""
			);  
		} else {
			// The old code kltKod identifies the row, and the code typed in the field may replace
			// it. The client keeps its K_Id.
			MainActivity.dbPolaczenie.Klienci_Aktualizuj(kltKod, 
					edKodKontrahenta.getText().toString().trim(), 
					"", 
					"", 
					edNazwa.getText().toString().trim(), 
					"", 
					edUlica.getText().toString().trim(), 
					"", 
					edKodPocztowy.getText().toString().trim(), 
					edMiejscowosc.getText().toString().trim(), 
					edNumerTelefonu.getText().toString().trim(), 
					edNip.getText().toString().trim(), 
					"", 
					"", 
					"0", 
					"0", 
					"0", 
					"0",
					MainActivity.dbPolaczenie.Klienci_PobierzJednegoWgKodu(kltKod).Id,
					"0",
					"0",
					"",
					0.0,
					edEmail.getText().toString().trim(),
					2,
					""
			); 
		}		
		
		return true;
	}

	@Override
	public void onBackPressed() {
		// A press more than 3000 ms after the last recorded one only shows the toast and records
		// the time. A second press within that window cancels the toast and leaves.
		if (this.lastBackPressTime < System.currentTimeMillis() - 3000) {
			toast = Toast.makeText(this, "Naciśnij cofnij jeszcze raz aby wyjść...", Toast.LENGTH_LONG);
			toast.show();
			this.lastBackPressTime = System.currentTimeMillis();
		} else {
			if (toast != null) {
				toast.cancel();
			}
			super.onBackPressed();
		}
	}
	
}
