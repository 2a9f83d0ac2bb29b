/*
 * Shows the customer of the document held in MainActivity.dbPolaczenie.wybranyDokument and fills
 * the labels with its name, address, phone, tax number, payment term and payment form. The
 * customer's delivery locations are loaded into a spinner, with a placeholder first. The selected
 * entry is written back into the document's D_Lokalizacja as the location id, or 0 for none.
 * Leaving the screen takes two back presses within three seconds, and the second press discards
 * all document changes through DokumentActivity_Glowna.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

// Ekran wybranego klienta w dokumencie (obsluga platnika, odbiorcy i miejsca dostawy).
public class DokumentActivity_Klient extends Activity {
	
	// Zmienna przechowujaca na chwilke wybranego klienta.
	Klient Klt;
		
	// Lista map lokalizacji klienta.
	private List<KontrahLokalizacja> lokalizacje = new Vector<KontrahLokalizacja>();
	// Wybrana lokalizacja dla klienta.
	private KontrahLokalizacja lokalizacja = null;
		
	// Lista rozwinieccia z adresami miejsca dostawy.	
	Spinner spinnerMiejsceDostawy;
	
	// Czas kiedy ostatnio zostal uzyty przycisk wstecz.
	private long lastBackPressTime = 0;
    private Toast toast;
	
    // Metoda glowna.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Dokument Dok = MainActivity.dbPolaczenie.wybranyDokument;
		Klt = Dok.GetOdbiorca();
		Dok.GetPlatnik();
		
		setContentView(R.layout.activity_dok_klient);
		
		Log.i("DokumentAct_Klient", "Dok.DLok: " + Dok.D_Lokalizacja);
		
		TextView lblNazwa = (TextView) findViewById(R.id.lblNazwaDokKlient);
		TextView lblAdres1 = (TextView) findViewById(R.id.lblAdres1DokKlient);
		TextView lblAdres2 = (TextView) findViewById(R.id.lblAdres2DokKlient);
		TextView lblTelefon = (TextView) findViewById(R.id.lblTelefonDokKlient);
		TextView lblNip = (TextView) findViewById(R.id.lblNipDokKlient);
		final Button btMapa = (Button) findViewById(R.id.btMap);
		btMapa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nawiazanie polaczenia z klientem.
				PolaczeniaUtility.Call(getParent(), Klt);
			}
		});
									
		lblNazwa.setText("");
		lblAdres1.setText("");
		lblAdres2.setText("");
		lblTelefon.setText("");
		// The call button starts disabled and is enabled further down only when the customer has a
		// phone number.
		btMapa.setEnabled(false);
		lblNip.setText("");
		
		lblNazwa.setText(Klt.Nazwa + " (" +Klt.Kod + " )");
		lblAdres1.setText("Adres 1 : " + Klt.Adres + "  " + Klt.Adres2);
		lblAdres2.setText("Adres 2 : " + Klt.KodP + "  " + Klt.Miasto);
		lblTelefon.setText("Tel : " + Klt.Telefon);
		if (!Common.isNullOrEmpty(Klt.Telefon)) {
			btMapa.setEnabled(true);
		}
		lblNip.setText("NIP : " + Klt.Nip);

		TextView lblKod = (TextView) findViewById(R.id.lblTerminDokKlient);
		
		lblKod.setText("Termin płatności: " + Integer.toString(Klt.Termin) + " dni" );
		
		lblKod = (TextView) findViewById(R.id.lblFormaPlatnosciDokKlient);
		String FormaPlat;
		// Payment form codes 1 to 4 map to cash, transfer, cheque and credit; any other code is
		// shown as "brak".
		switch(Klt.FormaPlat) {
		case 4:
			FormaPlat = "Kredyt";
			break;
		case 3:
			FormaPlat = "Czek";
			break;
		case 2:
			FormaPlat = "Przelew";
			break;
		case 1:
			FormaPlat = "Gotówka";
			break;
		default:
			FormaPlat = "brak";
			break;
		}
		
		lblKod.setText("Forma płatności : " + FormaPlat );
				
		// Ustalenie miejsca dostawy.
    	spinnerMiejsceDostawy = (Spinner) findViewById(R.id.spinnerMiejsceDostawy);
    	// Pobranie listy map.
    	int IdKlienta = 0;
    	
    	// Klt.Id is text; a non-numeric id leaves IdKlienta at 0, so no locations are loaded and
    	// the spinner holds only the placeholder.
    	try {
    		IdKlienta = Integer.parseInt(Klt.Id);
    	}
    	catch(NumberFormatException ex) {
    		
    	}
    	
    	if(IdKlienta > 0)
    		lokalizacje = MainActivity.dbPolaczenie.PobierzLokalizacje(IdKlienta);
    	
    	int IndexLokalizacji = 0;
    	
    	ArrayList<String> listaMiejscDostaw = new ArrayList<String>();
    	// The placeholder sits at position 0, so each spinner position is one more than the index
    	// of its location in lokalizacje.
    	listaMiejscDostaw.add("<brak>");
    	
    	for(int i = 0; i < lokalizacje.size(); i++) {
    		listaMiejscDostaw.add(lokalizacje.get(i).Nazwa);
    		
    		// Preselects the entry whose L_Id equals the document's stored location, e.g. a match
    		// at index 1 gives position 2; with no match the placeholder stays at 0, and if
    		// several match the last one wins.
    		if(MainActivity.dbPolaczenie.wybranyDokument.D_Lokalizacja == (lokalizacje.get(i)).L_Id)
    			IndexLokalizacji = i + 1;    		 
    	}
    	ArrayAdapter<String> adapter;
    	adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listaMiejscDostaw);
    	spinnerMiejsceDostawy.setAdapter(adapter);		
    	
    	spinnerMiejsceDostawy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    		@Override
    		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
    			// Converts the spinner position back to a list index, so the placeholder becomes
    			// -1, meaning no location.
    			WybierzMiejsceDostawy(position - 1);
    		    
    		}

    		@Override
    		public void onNothingSelected(AdapterView<?> adapterView) {
    		       
    		}
    	});    	
    	
    	// The listener is attached before this call, so this initial selection is handled by the
    	// same WybierzMiejsceDostawy path as a user's choice.
    	spinnerMiejsceDostawy.setSelection(IndexLokalizacji);
	}
	
	// Prosta metoda wyswietlenia okienka z informacja.
	private void mBox(String message) {

		AlertDialog.Builder box = new AlertDialog.Builder(this);

		box.setTitle("Informacja");
		box.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		box.setMessage(message);
		box.show();
	};
	
	// Stwierdzamy czy dostawa ma zostac dostarczona zgodnie z wybrana mapa.
	private void WybierzMiejsceDostawy(int iIndex) {
 		TextView lblAdres = (TextView) findViewById(R.id.tvLokalizacjaAdres);
    	TextView lblMiejscowosc = (TextView) findViewById(R.id.tvLokalizacjaMiejscowosc);
    	
    	lblAdres.setText("");
    	lblMiejscowosc.setText("");
    	
    	lokalizacja = null;
    	
    	// Rejects -1 from the placeholder and any index past the end; both leave the labels empty
    	// and lokalizacja null.
    	if(iIndex > -1 && iIndex < lokalizacje.size()) {
			lokalizacja = lokalizacje.get(iIndex);
			
			lblAdres.setText(lokalizacja.Adres1);
			lblMiejscowosc.setText(lokalizacja.KodPocztowy + " " + lokalizacja.Miejscowosc);
    	}
    	
    	// Ustawiamy lokalizacje w dokumencie.
    	if(lokalizacja != null) {
    		MainActivity.dbPolaczenie.wybranyDokument.D_Lokalizacja = lokalizacja.L_Id;    		   		
    	}else {
    		// 0 is stored in the document to mean no delivery location.
    		MainActivity.dbPolaczenie.wybranyDokument.D_Lokalizacja = 0;
    	}
	}
	
	@Override
	public void onBackPressed() {		
		// Sprawdzenie czy ostatnie przycisniecie przyciksu cofnij bylo jakis czas temu.
		if(lastBackPressTime < System.currentTimeMillis() - 3000) {
			toast = Toast.makeText(this, "Naciścij cofnij jeszcze raz aby wyjść...", 6000);
			toast.show();
			lastBackPressTime = System.currentTimeMillis();
		}else {
			// W tym miejscu zamykamy ekran.
			// Przed wyjsciem chowamy powiadomienie.	
			if(toast != null)
				toast.cancel();
		
			// The main document screen may be absent; when it exists, its changes are discarded
			// before this screen closes.
			if(DokumentActivity_Glowna.getInstance() != null)
				DokumentActivity_Glowna.getInstance().anulujWszystkieZmiany();
			super.onBackPressed();
		}
	}
}
