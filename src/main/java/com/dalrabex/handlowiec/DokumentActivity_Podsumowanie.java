/*
 * Shows the summary screen for the document held in MainActivity.dbPolaczenie.wybranyDokument and
 * writes the user's edits straight back into that shared object. onCreate fills the screen: dates,
 * net and gross totals, per-rate VAT lines, the payment-form spinner, the warehouse spinners, the
 * saved signature image and the margin summary. Dates are stored on the document as six-character
 * yyMMdd strings and shown as dd-MM-yyyy, so the date picker listener and onCreate convert in
 * opposite directions. Signing, renumbering and fiscal printing run through a child activity,
 * dialogs and an async task. Each of them reports back by changing the same shared document.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DokumentActivity_Podsumowanie extends Activity {
	
	Spinner spinnerFormaPlatnosci;
	private ArrayList<String> formyPlatnosci;
	private Toast toast;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast. 0 means the first
	 * press always falls outside the 3-second window.
	 */
	private long lastBackPressTime = 0;
	
	public TextView lblDataDokumentuPodsum;

	/**
	 * Seed values for the date picker. The show methods load the month zero-based from Calendar,
	 * and onDateSet overwrites it with a one-based month.
	 */
	int yr, mon, day;
	static final int DATE_DIALOG_ID = 0;
	/**
	 * Selects which field the picked date goes to: 0 is the realization date (edDataRealizacji), 1
	 * is the payment due date (edTerminPlatnosci).
	 */
	int dateDialogField = 0;
	/**
	 * Receives the picked date, shows it as dd-MM-yyyy in the field chosen by dateDialogField and
	 * stores it on the document as yyMMdd.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			yr = year;
			mon = monthOfYear+1;
			day = dayOfMonth;
					
			String strYr = Integer.toString(yr);
			String strMon = Integer.toString(mon);
			if (mon<10) strMon = "0"+strMon;
			String strDay = Integer.toString(day);
			if (day<10) strDay = "0"+strDay;
			
			// Day and month are zero-padded, so a four-digit year always gives a 10-character
			// string such as 05-03-2014.
			String sData = strDay+"-"+strMon+"-"+strYr;
        	
        
        	if (dateDialogField==0) {
        		
        		TextView edDataR = (TextView)findViewById(R.id.edDataRealizacji);
        		edDataR.setText(sData);
        		
        		// Slicing takes the year's last two digits (chars 8-9), then the month (3-4), then
        		// the day (0-1). For example, 31-07-2014 becomes 140731, the format onCreate
        		// parses back.
        		if (sData.length()==10) {
        			//31-07-2014
        			//012345678910
        			String sDataRealizacji = "";
        			sDataRealizacji += sData.charAt(8);
        			sDataRealizacji += sData.charAt(9);
        			sDataRealizacji += sData.charAt(3);
        			sDataRealizacji += sData.charAt(4);
        			sDataRealizacji += sData.charAt(0);
        			sDataRealizacji += sData.charAt(1);
        			
        			// Writes to the shared document right away. Leaving the screen by double back
        			// press calls anulujWszystkieZmiany, which is the path that may undo it.
        			MainActivity.dbPolaczenie.wybranyDokument.sDataRealizacji = sDataRealizacji;
        			Log.e("DokumentActivity", "sDataRealizacjiBaza: "+sDataRealizacji);
        		}
        	}
        	else {//termin platnosci
        		
        		// Same conversion as above, but the result goes to the payment due date field
        		// D_TerminPlatnosci.
        		TextView edTerminPlat = (TextView)findViewById(R.id.edTerminPlatnosci);
        		edTerminPlat.setText(sData);
        		
        		if (sData.length()==10) {
        			//31-07-2014
        			//012345678910
        			String D_TerminPlatnosci = "";
        			D_TerminPlatnosci += sData.charAt(8);
        			D_TerminPlatnosci += sData.charAt(9);
        			D_TerminPlatnosci += sData.charAt(3);
        			D_TerminPlatnosci += sData.charAt(4);
        			D_TerminPlatnosci += sData.charAt(0);
        			D_TerminPlatnosci += sData.charAt(1);
        			
        			
        			MainActivity.dbPolaczenie.wybranyDokument.D_TerminPlatnosci = D_TerminPlatnosci;
        			Log.e("DokumentActivity", "D_TerminPlatnosci: "+D_TerminPlatnosci);
        		}
        	}
		}
	};
	
	
	/**
	 * Seeds the picker with today's date and routes its result to the realization date field.
	 */
	public void showDatePickerDialog(View v) { 
		  
		  final Calendar c = Calendar.getInstance();  
		  yr = c.get(Calendar.YEAR);  
		  // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so no adjustment
		  // is made here.
		  mon = c.get(Calendar.MONTH);  
		  day = c.get(Calendar.DAY_OF_MONTH); 
		  
		  dateDialogField = 0;
		  showDialog(DATE_DIALOG_ID);
	}
	/**
	 * Same as showDatePickerDialog, but routes the result to the payment due date.
	 */
	public void showDatePickerDialogTerminPlatnosci(View v) { 
		  
		  final Calendar c = Calendar.getInstance();  
		  yr = c.get(Calendar.YEAR);  
		  mon = c.get(Calendar.MONTH);  
		  day = c.get(Calendar.DAY_OF_MONTH); 
		  
		  dateDialogField = 1;
		  showDialog(DATE_DIALOG_ID);
	}
	
	/**
	 * Builds the managed date dialog from the current yr, mon and day. Unknown ids return null.
	 */
	@Override  
	protected Dialog onCreateDialog(int id) {  
		switch (id) {  
		case DATE_DIALOG_ID:  
			//set date picker as current date  
			
			return new DatePickerDialog(this, dateSetListener, yr, mon, day);  
			
		}  
		return null;  
	}
	
	
	/**
	 * Working date parts for the two date fields. They start at today and are overwritten by each
	 * stored date parsed in onCreate.
	 */
	public Calendar kalendarz;
	public int ustawionyRok;
	public int ustawionyMiesiac;
	public int ustawionyDzien;
	public int idDok;
	
	EditText edNumerDok;
	
	Button btZmienNumer;
	Button btDrukuj;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dok_podsumowanie);
		
		TextView lblWartosci = (TextView)findViewById(R.id.lblWartosciDokPodsum);
		lblDataDokumentuPodsum = (TextView)findViewById(R.id.lblDataDokumentuPodsum1);
		
		
		
		
		
		TextView lblVat1 = (TextView)findViewById(R.id.lblVat1DokPodsum);
		TextView lblVat2 = (TextView)findViewById(R.id.lblVat2DokPodsum);
		TextView lblVat3 = (TextView)findViewById(R.id.lblVat3DokPodsum);
		TextView lblVat4 = (TextView)findViewById(R.id.lblVat4DokPodsum);
		TextView lblVat5 = (TextView)findViewById(R.id.lblVat5DokPodsum);
		
		
		edNumerDok = (EditText)findViewById(R.id.edNumerDok);
		
		// Opens a dialog that lets the user force a new document number.
		btZmienNumer = (Button)findViewById(R.id.butZmienNumer);
		btZmienNumer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialogZmianaNumeru();
				
				
			}
		});
		
		btPodpisz = ((Button)findViewById(R.id.btDokPodpisz));
		btPodpisz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The signature file path is the signature directory plus the document id plus
				// .png. It is kept in the shared sciezkaPodpisu field, which onActivityResult
				// reads again to show the saved image.
				MainActivity.dbPolaczenie.sciezkaPodpisu = BazaDanych.getKatalogPodpisow(DokumentActivity_Podsumowanie.this);
				
				MainActivity.dbPolaczenie.sciezkaPodpisu+=Integer.toString(MainActivity.dbPolaczenie.wybranyDokument.IdDokumentu)+".png";
				
				Intent intent = new Intent(DokumentActivity_Podsumowanie.this, PodpisActivity.class);
                // The result comes back in onActivityResult under PODPIS_ACTIVITY.
                startActivityForResult(intent, PODPIS_ACTIVITY);
				
			}
		});
		
		kalendarz = Calendar.getInstance();
		ustawionyRok = kalendarz.get(Calendar.YEAR);
		ustawionyMiesiac = kalendarz.get(Calendar.MONTH);
		ustawionyDzien = kalendarz.get(Calendar.DAY_OF_MONTH);
		
		
		edDataRealizacji = (EditText)findViewById(R.id.edDataRealizacji);
		edTerminPlatnosci = (EditText)findViewById(R.id.edTerminPlatnosci);
		
		Log.e("DokumentActivity","sDataRealizacji: "+MainActivity.dbPolaczenie.wybranyDokument.sDataRealizacji);
		Log.e("DokumentActivity","D_TerminPlatnosci: "+MainActivity.dbPolaczenie.wybranyDokument.D_TerminPlatnosci);
		
		edNumerDok.setText(MainActivity.dbPolaczenie.wybranyDokument.sNumer);
		
		// Parses the stored yyMMdd realization date. Any failure, such as a null or too-short
		// string, is caught and only logged, and the field is left unfilled.
		try {
			String sDataRealizacji= MainActivity.dbPolaczenie.wybranyDokument.sDataRealizacji;
			if (sDataRealizacji.length()>0) {
				String sTmp;
				
				// For 140731: chars 4-5 give day 31, chars 2-3 give month 7, and "20" plus chars
				// 0-1 gives year 2014. The month here is one-based, as uzupelnijDate expects.
				sTmp = ""+sDataRealizacji.charAt(4)+""+sDataRealizacji.charAt(5);
				ustawionyDzien = Integer.parseInt(sTmp);
				
				sTmp = ""+sDataRealizacji.charAt(2)+""+sDataRealizacji.charAt(3);
				ustawionyMiesiac = Integer.parseInt(sTmp);
				
				sTmp = "20"+sDataRealizacji.charAt(0)+""+sDataRealizacji.charAt(1);
				ustawionyRok = Integer.parseInt(sTmp);
				
				uzupelnijDate(edDataRealizacji, ustawionyRok, ustawionyMiesiac, ustawionyDzien);
			}
		}
		catch (Exception e) {Log.e("DokumentActivity", "E: "+e.toString());}
		
		
		
		// Same parsing for the payment due date. It reuses the ustawiony* fields, so they end up
		// holding the last date parsed.
		try {
			String sDataRealizacji= MainActivity.dbPolaczenie.wybranyDokument.D_TerminPlatnosci;
			if (sDataRealizacji.length()>0) {
				String sTmp;
				
				sTmp = ""+sDataRealizacji.charAt(4)+""+sDataRealizacji.charAt(5);
				ustawionyDzien = Integer.parseInt(sTmp);
				
				sTmp = ""+sDataRealizacji.charAt(2)+""+sDataRealizacji.charAt(3);
				ustawionyMiesiac = Integer.parseInt(sTmp);
				
				sTmp = "20"+sDataRealizacji.charAt(0)+""+sDataRealizacji.charAt(1);
				ustawionyRok = Integer.parseInt(sTmp);
				
				uzupelnijDate(edTerminPlatnosci, ustawionyRok, ustawionyMiesiac, ustawionyDzien);
			}
		}
		catch (Exception e) {Log.e("DokumentActivity", "E: "+e.toString());}
		
		
		
		
		// Placeholder text, kept if the issue date is null.
		lblDataDokumentuPodsum.setText("Data wystawienia: ?");
		
		String dataWyst = MainActivity.dbPolaczenie.wybranyDokument.dtDataWyst;
		
		// Number of days added to the issue date to get the payment date shown below.
		int termin = MainActivity.dbPolaczenie.wybranyDokument.GetOdbiorca().Termin;
		
		Log.e("DokumentActivity","dataWyst 1: "+dataWyst);
				
		if (dataWyst!=null) {
			String sData = " ";
			// Rebuilds yyMMdd as " dd.MM.20yy" with a leading space. For example, 140731 becomes "
			// 31.07.2014".
			sData += dataWyst.charAt(4); sData += dataWyst.charAt(5);
			sData += "."; 
			sData += dataWyst.charAt(2); sData += dataWyst.charAt(3);
			sData += ".20";
			sData += dataWyst.charAt(0); sData += dataWyst.charAt(1);
			
			String newDate="";
			try {
				// format of the date
				String oldstring = sData.replace(".","/");
			    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy",Locale.getDefault());
			    Date date = formatter.parse(oldstring);
			    Calendar c = Calendar.getInstance();
			    c.setTime(date);
			    // Adds the recipient's term in days. For example, 31.07.2014 plus 14 gives
			    // 14.08.2014, and the Calendar rolls over the month.
			    c.add(Calendar.DATE, termin);
			    newDate= formatter.format(c.getTime());
			} catch (ParseException e) {
			    e.printStackTrace();
			}
			
			Log.e("DokumentActivity", "sData 1: "+sData);
			
			lblDataDokumentuPodsum.setText("Data wystawienia: "+sData + "\n" + "Data płatności: "+ newDate.replace("/","."));	
		}
		
		// Net and gross totals, and the per-rate lines below, all come from this one VAT rate
		// list.
		StawkaVatLista stawki = MainActivity.dbPolaczenie.wybranyDokument.getStawkaVatLista();
		
		double wartN = stawki.SumaNetto();
		double wartB = stawki.SumaBrutto();
		
		lblWartosci.setText("Wart. netto: "+
				MainActivity.dbPolaczenie.KwotaNaString(wartN, 2)+" z\u0142\u201a"+
				"  Wart. brutto: "+
				MainActivity.dbPolaczenie.KwotaNaString(wartB, 2)+" z\u0142\u201a");
		
		//-----------------------------------------------------
		
		lblVat1.setText("");
		lblVat2.setText("");
		lblVat3.setText("");
		lblVat4.setText("");
		lblVat5.setText("");
				
		// Only five labels exist, so the switch fills at most the first five rates. Any further
		// rates are computed but not shown.
		for (int q=0; q<stawki.count(); q++) {
			
			double vatN = stawki.get(q).WartoscN;
			double vatB = stawki.get(q).WartoscB;
						
			String strStawka = "VAT "+stawki.get(q).Vat+"%: W.net.: "+
					MainActivity.dbPolaczenie.KwotaNaString(vatN, 2)+
					" z\u0142\u201a"+
					" W.brut.: "+
					MainActivity.dbPolaczenie.KwotaNaString(vatB, 2)+
					" z\u0142\u201a ";
			switch (q) {
			case 0: lblVat1.setText(strStawka); break;
			case 1: lblVat2.setText(strStawka); break;
			case 2: lblVat3.setText(strStawka); break;
			case 3: lblVat4.setText(strStawka); break;
			case 4: lblVat5.setText(strStawka); break;
			}
		}
		
		
		
		//-----------------------------------------------------
		
		spinnerFormaPlatnosci = (Spinner) findViewById(R.id.spinnerFormaPlatnosci);
		
		
		
		this.formyPlatnosci = new ArrayList<String>();

		// Position 0 is the placeholder, so database rows start at position 1.
		this.formyPlatnosci.add("<<wybierz>>");
		int index = 0;
		

		SQLiteDatabase db = MainActivity.dbPolaczenie.getReadableDatabase();
		
		try {
			// Rows are sorted by name. Any exception leaves only the placeholder in the list and
			// is swallowed.
			Cursor c = db.rawQuery("select * from SposobyPlatnosci order by SP_Nazwa", null); 

			// looping through all rows
			if (c.moveToFirst()) {
				do {
					
					String nazwa = c.getString(c
							.getColumnIndex("SP_Nazwa"));
					
					this.formyPlatnosci.add(nazwa);
					
					int scan_SP_Id = c.getInt(c
							.getColumnIndex("SP_Id"));
					
					// Remembers the spinner position of the document's current payment form. If no
					// SP_Id matches, index stays 0 and the placeholder is selected.
					if (MainActivity.dbPolaczenie.wybranyDokument.D_FormaPlatnosci==scan_SP_Id) {
						index = this.formyPlatnosci.size()-1;
					}
				} while (c.moveToNext());
			}

			c.close();
			

		} catch (Exception e) {

		}
		
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, formyPlatnosci);
		spinnerFormaPlatnosci.setAdapter(arrayAdapter);

		// Maps the chosen name back to an id through FormaPlatnosciDlaNazwy. Choosing the
		// placeholder resets the form to 0.
		spinnerFormaPlatnosci
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parentView,
							View selectedItemView, int position, long id) {
						
						
						if (position> 0) { 
							String platn = formyPlatnosci.get(position);
							
									
									MainActivity.dbPolaczenie.wybranyDokument.D_FormaPlatnosci =
											MainActivity.dbPolaczenie.wybranyDokument.FormaPlatnosciDlaNazwy(platn);
						}
						else {
							MainActivity.dbPolaczenie.wybranyDokument.D_FormaPlatnosci =
									0;
						}
						
						
						Log.i("Dokument", "Forma platnosci: "+MainActivity.dbPolaczenie.wybranyDokument.D_FormaPlatnosci);
					}
				

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		
		// Set after the listener is attached, so the listener also runs for this initial selection
		// and writes the same form back.
		spinnerFormaPlatnosci.setSelection(index);
		
		Log.i("Dokument", "Forma platnosci selForma: "+index);
		
		
		//----- magazyny -------------------------------------------------------------------------------------------------

		LinearLayout layoutMagazyny = (LinearLayout) findViewById(R.id.linearLayoutMagazyny);
		ParametryDok dokParam = MainActivity.dbPolaczenie.PobierzParametryDok(MainActivity.dbPolaczenie.wybranyDokument.TypDokumentu);
		
		// Warehouse choice is shown only for document types flagged as warehouse or MM documents.
		if (!dokParam.dokumentMM && !dokParam.dokumentMagazyn) {
			layoutMagazyny.setVisibility(View.GONE);
		} else {
			spinMagazynZ = (Spinner) findViewById(R.id.spinDokMagazynZ);
			spinMagazynDo = (Spinner) findViewById(R.id.spinDokMagazynDo);
			
			// Warehouses are locked once the document has positions, so the goods already picked
			// stay tied to the warehouses they came from.
			boolean wybranoTowary = (MainActivity.dbPolaczenie.wybranyDokument.mListaPozycji.size()>0);
			spinMagazynZ.setEnabled(!wybranoTowary);
			spinMagazynDo.setEnabled(!wybranoTowary);
			
			// Spinner position p maps to magazyny index p-1, because the placeholder takes
			// position 0. getMagazynSymbol relies on this offset.
			magazyny = BazaDanych.MagazynDao.loadAll(MainActivity.dbPolaczenie.dbPolaczenie);
			magazynyNazwy = new ArrayList<>();
			magazynyNazwy.add("<<wybierz>>");
			for (Magazyn magazyn : magazyny) {
				magazynyNazwy.add(magazyn.getSymbol());
			}

			// Each spinner gets its own copy of the name list, so the two adapters never share one
			// backing list.
			ArrayAdapter<String> adapterZ = new ArrayAdapter<>(this,
					android.R.layout.simple_spinner_dropdown_item, new ArrayList<>(magazynyNazwy));
			spinMagazynZ.setAdapter(adapterZ);
			ArrayAdapter<String> adapterDo = new ArrayAdapter<>(this,
					android.R.layout.simple_spinner_dropdown_item, new ArrayList<>(magazynyNazwy));
			spinMagazynDo.setAdapter(adapterDo);
			spinMagazynZ.setSelection(0);
			spinMagazynDo.setSelection(0);

			// Starts at 1 to skip the placeholder. Symbols match case-insensitively, and if
			// several match, the last match wins.
			int position = 1;
			for (Magazyn magazyn : magazyny) {
				if (magazyn.getSymbol().equalsIgnoreCase(MainActivity.dbPolaczenie.wybranyDokument.getMagazynZ())) {
					spinMagazynZ.setSelection(position);
				}
				if (magazyn.getSymbol().equalsIgnoreCase(MainActivity.dbPolaczenie.wybranyDokument.getMagazynDo())) {
					spinMagazynDo.setSelection(position);
				}
				position++;
			}

			// Non-MM documents use one warehouse: only the source spinner stays visible, and its
			// label becomes "Magazyn".
			if (!dokParam.dokumentMM) {
				spinMagazynDo.setVisibility(View.GONE);
				((TextView)findViewById(R.id.textDokMagazynZ)).setText("Magazyn");
				((TextView)findViewById(R.id.textDokMagazynDo)).setVisibility(View.GONE);
			}

			spinMagazynZ.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					// Stores the selected symbol, or an empty string for the placeholder.
					MainActivity.dbPolaczenie.wybranyDokument.setMagazynZ(getMagazynSymbol(spinMagazynZ));
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			spinMagazynDo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					MainActivity.dbPolaczenie.wybranyDokument.setMagazynDo(getMagazynSymbol(spinMagazynDo));
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		}
		//----------------------------------------------------------------------------------------------------------------
		
		MainActivity.dbPolaczenie.sciezkaPodpisu = BazaDanych.getKatalogPodpisow(DokumentActivity_Podsumowanie.this);
		
		MainActivity.dbPolaczenie.sciezkaPodpisu+=Integer.toString(MainActivity.dbPolaczenie.wybranyDokument.IdDokumentu)+".png";
		
		// Shows a signature saved earlier for this document id, if the file exists.
		File file = new File(MainActivity.dbPolaczenie.sciezkaPodpisu);
		if (file.exists()) {
			((ImageView)findViewById(R.id.obrazekDokPodpis)).setImageBitmap(BitmapFactory.decodeFile(MainActivity.dbPolaczenie.sciezkaPodpisu));
		}

		wypiszPodsumowanieMarzy();
	}

	/**
	 * Converts a spinner position back to a magazyny index by subtracting the placeholder offset.
	 * Position 0 or no selection (-1) gives an empty symbol.
	 */
	private String getMagazynSymbol(Spinner spinner) {
		int position = spinner.getSelectedItemPosition()-1;
		if (position >= 0) {
			return magazyny.get(position).getSymbol();
		}
		else {
			return "";
		}
	}
	
	/**
	 * Computes margin and markup for the document's positions from the unit values stored per item
	 * in Materia, and prints them in one label.
	 */
	private void wypiszPodsumowanieMarzy() {
		TextView label = (TextView) findViewById(R.id.lblWartosciDokPodsumMarza);
		List<DokumentPozycja> dokPozycje = MainActivity.dbPolaczenie.wybranyDokument.mListaPozycji;

		SQLiteDatabase dbNieZwrotna = MainActivity.dbPolaczenie.getReadableDatabase();

		double sumaKosztow = 0;
		double sumaSprzedazy = 0;
		double sumaMarz = 0;

		// Each flag stays true only if every position has a matching Materia row with a positive
		// value in that column.
		boolean maCzOk = true;
		boolean maCzB = true;

		for (DokumentPozycja dp : dokPozycje) {
			// One query per position, matched on the position's Guid.
			Cursor c = dbNieZwrotna.rawQuery("select M_Cz, M_CzB from Materia "
					+ " where M_Guid = ?", new String[] { String.valueOf(dp.Guid) });

			double cz = 0;
			double czB = 0;

			// A position without a Materia row clears both flags and adds nothing to the sums.
			if (c.moveToFirst()) {
				int poz = 0;
				cz = c.getDouble(poz++);
				czB = c.getDouble(poz++);

				if (cz <= 0)
					maCzOk = false;

				if (czB <= 0)
					maCzB = false;

				// M_Cz is used as the unit cost, and sales are price times quantity. For example,
				// 10 units at cost 8 and price 10 give cost 80, sales 100 and margin 20.
				sumaKosztow += (dp.Ile * cz);
				sumaSprzedazy += (dp.CenaJn * dp.Ile);
				sumaMarz += ((dp.CenaJn - cz) * dp.Ile);
			} else {
				maCzOk=false;
				maCzB=false;
			}

			c.close();
		}
		
		StringBuilder str = new StringBuilder();
		
		// Shown as a dash only when both flags are false. If only M_CzB is valid, the else branch
		// still prints "-" for each value, because all four lines depend on maCzOk.
		if (maCzOk==false && maCzB==false) {
			str.append("Marża kwotowa: -");
		}
		else {
			//rabat nigdy nie wplywa na podsumowanie marzy
			
			double marza = Common.Zaokraglanie(sumaMarz);
			
			// Markup uses the document's own net value, while margin uses the summed position
			// sales, so the two may be based on different totals.
			double sumaNetto = MainActivity.dbPolaczenie.wybranyDokument.WartoscN;
	
			// With cost 80 and sales 100 this gives 20%. With no positions both flags stay true,
			// and 0/0 gives NaN.
			double marzaProcentowa = (1 - (sumaKosztow / sumaSprzedazy)) * 100;
	
			// With net value 100 and cost 80 this gives 25%.
			double narzutVal = ((sumaNetto / sumaKosztow) - 1) * 100;
	
			str.append("Marża kwotowa: ").append(maCzOk ? MainActivity.dbPolaczenie.KwotaNaString(marza, 2) + " zł" : "-");
			str.append("\n");
			str.append("Marża procentowa: ").append(maCzOk ? MainActivity.dbPolaczenie.KwotaNaString(marzaProcentowa, 2) + "%" : "-");
			str.append("\n");
			str.append("Narzut kwotowy: ").append(maCzOk ? MainActivity.dbPolaczenie.KwotaNaString(sumaNetto - sumaKosztow, 2) + " zł" : "-");
			str.append("\n");
			str.append("Narzut procentowy: ").append(maCzOk ? MainActivity.dbPolaczenie.KwotaNaString(narzutVal, 2) + "%" : "-");
		}
		
		label.setText(str.toString());
	}
	
	
	
	String nowyNumerStr = "";
	/**
	 * Shows an input dialog prefilled with the current numeric document number and applies the
	 * entered value.
	 */
	private void dialogZmianaNumeru() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Zmiana numeru");
		alert.setMessage("Wproadź nowy numer:");

		// Set an EditText view to get user input
		nowyNumerStr = Integer.toString(MainActivity.dbPolaczenie.wybranyDokument.iNumer);
		
		// Unlike the read-only field edNumerDok, this editor starts with the number only (iNumer)
		// and not the full sNumer.
		final EditText inputName = new EditText(this);
		inputName.setText(nowyNumerStr);
		
		alert.setView(inputName);

		alert.setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
				// Canceled.
			}
		});

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				nowyNumerStr = inputName.getText().toString();
				
				try {
					
					// Empty or non-numeric input throws NumberFormatException, so the document
					// keeps its number and the user sees a message.
					int nowyNumer = Integer.parseInt(nowyNumerStr);
					
					MainActivity.dbPolaczenie.wybranyDokument.NarzucNumer(nowyNumer);
					// NarzucNumer is expected to rebuild sNumer, which is then shown.
					edNumerDok.setText(MainActivity.dbPolaczenie.wybranyDokument.sNumer);
					
				}
				catch (NumberFormatException e) {
					mBox("Nowy numer musi być liczbą!");
				}
			}
		});

		alert.show();
	}
	
	private List<Magazyn> magazyny;
	private List<String> magazynyNazwy;

	private Spinner spinMagazynZ;
	private Spinner spinMagazynDo;

	EditText edDataRealizacji;
	EditText edTerminPlatnosci;
	
	/**
	 * Shows a date as dd-MM-yyyy with zero-padded day and month. The month must be one-based; for
	 * example, (2014, 7, 5) gives 05-07-2014.
	 */
	public void uzupelnijDate(EditText edData, int rok, int miesiac, int dzien) {
	
		String stDzien = Integer.toString(dzien);
		String stMiesiac = Integer.toString(miesiac);
		
		if (miesiac<10) stMiesiac = "0"+stMiesiac;
		if (dzien<10) stDzien = "0"+stDzien;
		
		edData.setText(stDzien+"-"+stMiesiac+"-"+rok);
		
	}
	
	/**
	 * Request code for the signature activity, checked in onActivityResult.
	 */
	public static final int PODPIS_ACTIVITY = 1;
	Button btPodpisz;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
        // Only a RESULT_OK reply whose "status" extra equals "done", ignoring case, counts as a
        // saved signature.
        if (requestCode == PODPIS_ACTIVITY) {
            
            if (resultCode == Activity.RESULT_OK) {
            	
            	String status = data.getExtras().getString("status");
            	if (status.equalsIgnoreCase("done")){
                    Toast.makeText(this, "Podpis zapisany poprawnie!", Toast.LENGTH_SHORT).show();
                    
                    // Reloads the image from the path set before PodpisActivity was started.
                    File file = new File(MainActivity.dbPolaczenie.sciezkaPodpisu);
                    if (file.exists()) {
                		((ImageView)findViewById(R.id.obrazekDokPodpis)).setImageBitmap(BitmapFactory.decodeFile(MainActivity.dbPolaczenie.sciezkaPodpisu));
                	}
                }
            	
            }
        }
    }
	
	/**
	 * Shows a simple message box with a single Ok button.
	 */
	private void mBox(String komunikat) {

		AlertDialog alertDialog = new AlertDialog.Builder(
				this).create();

		alertDialog.setTitle("Informacja");

		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		alertDialog.setMessage(komunikat);

		alertDialog.show();
	}
	
	
	
	@Override
	public void onBackPressed() {
		 // The first press, or any press more than 3000 ms after the last shown toast, only warns
		 // and records the time. A second press within 3 s leaves the screen.
		 if (this.lastBackPressTime < System.currentTimeMillis() - 3000) {
		        toast = Toast.makeText(this, "Naciścij cofnij jeszcze raz aby wyjść...", Toast.LENGTH_SHORT);
		        toast.show();
		        this.lastBackPressTime = System.currentTimeMillis();
		    } else {
		        // Before leaving, changes made to the shared document are rolled back through the
		        // main document screen, if it still exists.
		        if (toast != null) toast.cancel();
		        if (DokumentActivity_Glowna.getInstance()!=null) {
		        	DokumentActivity_Glowna.getInstance().anulujWszystkieZmiany();
		        }
		        
		        super.onBackPressed();
		    }
	}


	public void clickDrukujParagon(View v) {
		String drukarkaFiskalna_urzadzenie = MainActivity.dbPolaczenie.Parametry_Get("drukarkaFiskalna_urzadzenie", "");
		String drukarkaFiskalna_protokol = MainActivity.dbPolaczenie.Parametry_Get("drukarkaFiskalna_protokol", "------");
		// The printer counts as unconfigured when either parameter equals the default passed to
		// Parametry_Get.
		if(drukarkaFiskalna_urzadzenie.equals("") || drukarkaFiskalna_protokol.equals("------")){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setTitle("Błąd")
					.setMessage("Drukarka fiskalna nie została skonfigurowana.")
					.setPositiveButton("OK", null)
					.show();
			return;
		} else {
			// Printing needs explicit confirmation because fiscalizing a document cannot be
			// undone.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setTitle("Potwierdź")
					.setMessage("Czy na pewno chcesz ponownie zafiskalizować ten dokument? operacja jest nieodwracalna!?")
					.setPositiveButton(
							"OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									drukujParagon();
								}
							}
					)
					.setNegativeButton("Anuluj", null)
					.create()
					.show();
		}
	}

	/**
	 * Starts fiscal printing of the shared document and its positions in the background.
	 */
	public void drukujParagon(){

		String drukarkaFiskalna_urzadzenie = MainActivity.dbPolaczenie.Parametry_Get("drukarkaFiskalna_urzadzenie", "");

		// Repeats the device check, since this public method can also be called without going
		// through clickDrukujParagon.
		if(drukarkaFiskalna_urzadzenie!= null && drukarkaFiskalna_urzadzenie.equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setTitle("Błąd")
					.setMessage("Drukarka fiskalna nie została skonfigurowana.")
					.setPositiveButton("OK", null)
					.show();
			return;
		}

		// The anonymous subclass handles the outcome: a failure shows an error dialog, and success
		// marks the document as fiscalized.
		new KasaFiskalna.DrukujParagonAsync(this, MainActivity.dbPolaczenie.wybranyDokument, MainActivity.dbPolaczenie.wybranyDokument.mListaPozycji) {
			@Override
			public void finiszhedFail(String errorMessage) {
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(DokumentActivity_Podsumowanie.this);
				builder
						.setTitle("Błąd")
						.setMessage(error)
						.setPositiveButton("OK", null)
						.show();
			}
			@Override
			public void finishedOK() {
				// Only the in-memory document is flagged here. Saving it is left to whatever later
				// persists wybranyDokument.
				MainActivity.dbPolaczenie.wybranyDokument.zfiskalizowano  = true;
			}
		}.execute();
		return;
	}
	
}
