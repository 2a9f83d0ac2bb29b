/*
 * Edits the description and an additional-information text of the selected document line, writing
 * each change straight back to the shared line object. The description can be typed or picked from
 * a spinner whose first entry is blank, followed by an optional hint from Common and the values of
 * the 'PozycjeDokHan' dictionary in the local SQLite database; when that dictionary allows only
 * its own values, the text field is disabled. A second spinner, filled from the same dictionary's
 * IdentPola column, copies its choice into the additional-information field, whose section is
 * hidden. Back must be pressed twice within three seconds to leave.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class DokumentPozycjaSzczegolyActivity_Opis extends Activity {
    public Spinner spinOpisy;
    private EditText poleUwagi;
    private EditText edDodInformacja;
    private Spinner spDodInformacjaWybierz;
    /**
     * Backing list for spDodInformacjaWybierz; index 0 is the blank entry, so spinner positions
     * map one to one onto it.
     */
    private List<String> dodInformacjeLista;

    /**
     * Time of the last hint-showing back press in milliseconds; 0 means none yet.
     */
    private long lastBackPressTime = 0;
    private Toast toast;

    @Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
    	setContentView(R.layout.activity_dok_uwagi);
    	
    	    	
	    poleUwagi = (EditText) findViewById(R.id.dok_uwagi_edit);

        spinOpisy =  (Spinner) this.findViewById(R.id.cmOpisyPoz);



        edDodInformacja = (EditText) findViewById(R.id.dok_uwagi_edDodInformacja);
        spDodInformacjaWybierz = (Spinner)  findViewById(R.id.dok_uwagi_spDodInformacje);





	    poleUwagi.setText("");

        ArrayList<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add ("");//-> możliwość czyszczenia listy
        // wstawiamy podpowiedz z ustawien
        String opisPod = Common.getPodpowiedzOpisTowaru(MainActivity.dbPolaczenie.wybranyDokument,
                MainActivity.dbPolaczenie.wybranaPozycja);
        // The hint is added only when Common returns one, so dictionary values start at index 1 or
        // 2.
        if (opisPod != null)
            spinnerArray.add(opisPod);

        boolean czyOpisTylkoZeSlownika = false;
        int idSlownika = -1;
        SQLiteDatabase bd = MainActivity.dbPolaczenie.getWritableDatabase();
        String sql;
        Cursor cursor;
        // Only the first matching row is used: its ID selects the values, and its
        // TylkoWartosciSlownika flag, when 1, blocks free typing.
        sql = "select * from SlownikPozycjiDok where Typ = 'PozycjeDokHan'";
        int czySlownik = 0;
        cursor = bd.rawQuery(sql, null);
        if (cursor.moveToFirst()){

            idSlownika = cursor.getInt(cursor.getColumnIndex("ID"));
            String sTyp = cursor.getString(cursor.getColumnIndex("Typ"));
            czySlownik = cursor.getInt(cursor.getColumnIndex("CzySlownik"));
            int czySlownik2 = cursor.getInt(cursor.getColumnIndex("TylkoWartosciSlownika"));
            czyOpisTylkoZeSlownika = czySlownik2 == 1 ?true : false;

        }

        // With no dictionary row idSlownika stays -1, and the spinner holds only the blank entry
        // and the hint, if any.
        if (idSlownika > -1){

        sql = "select WartoscSlownika from SlownikPozycjiDokPozycje where IdSlownikPozycjiDok = " + idSlownika;

        cursor = bd.rawQuery(sql, null);

        if (cursor.moveToFirst()){
            do {
                String sWartosc = cursor.getString(cursor.getColumnIndex("WartoscSlownika"));
                spinnerArray.add(sWartosc);
            } while (cursor.moveToNext());
        }
        cursor.close();
        }
        ArrayAdapter<String> adapter =new ArrayAdapter<String>
                (
                        this,
                        android.R.layout.simple_list_item_1,
                        spinnerArray
                );
        spinOpisy.setAdapter(adapter);
        // Index 0 is the blank entry, which the listener ignores, so this initial selection does
        // not overwrite the saved description.
        spinOpisy.setSelection(0);
        if (czyOpisTylkoZeSlownika){
            poleUwagi.setEnabled(false);
        }
        
        //Listener
        OnItemSelectedListener itemSelectedListener = new OnItemSelectedListener() {
  		  
 		   @Override
 		   public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
 		      
		    	
     		   // Picking the blank entry leaves the typed text unchanged; clickCzysc is what
     		   // clears it.
     		   if (position <= 0){
     			  return;
     		   }
     		    String selectedItem = ( String) adapter.getAdapter().getItem(position);
     		   poleUwagi.setText(selectedItem);
     		  
 		   }
 		 
 		   @Override
 		   public void onNothingSelected(AdapterView<?> arg0) {
 		 
 		   }
 		};

 		spinOpisy.setOnItemSelectedListener(itemSelectedListener);
        //Listener

		 try {					
		    // Loaded before the text watcher is attached, so this setText does not write back to
		    // the line.
		    poleUwagi.setText(MainActivity.dbPolaczenie.wybranaPozycja.Opis);
            Log.e("DokumentPozycjaSzczegolyActivity_Opis-onCreate","MainActivity.dbPolaczenie.wybranaPozycja.Opis " + MainActivity.dbPolaczenie.wybranaPozycja.Opis);
		 } catch (Exception e) {
			 Log.e("DokumentPozycjaSzczegolyActivity_Opis-onCreate","E: "+  e.toString());
		 }

		 
		 //pole tekstowe komentarza
		    poleUwagi.addTextChangedListener(new TextWatcher() {
		      public void afterTextChanged(Editable s) {
		      }
		      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		      }
		      public void onTextChanged(CharSequence s, int start, int before, int count) {
		      	try{

		      		// Every change is copied to the shared line at once, so the main tab's save
		      		// sees it with no explicit hand-off.
		      		MainActivity.dbPolaczenie.wybranaPozycja.Opis = poleUwagi.getText().toString();
                    Log.e("DokumentPozycjaSzczegolyActivity_Opis-onCreate","sUwagi: "+   MainActivity.dbPolaczenie.wybranaPozycja.Opis );

		      	}catch (Exception e) {
		      		Log.e("DokumentPozycjaSzczegolyActivity_Opis-onCreate","E: "+  e.toString());
				}
		      }
		    });
		    //pole tekstowe komentarza



        edDodInformacja.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try{
                    // Same immediate write-back for the additional information; an exception such
                    // as a missing selected line is only logged.
                    MainActivity.dbPolaczenie.wybranaPozycja.DodInformacja = s.toString();
                }catch (Exception e) {
                    Log.e("DocumentPozycjaSzAc_Opis", null, e);
                }
            }
        });


        //spDodInformacjaWybierz
        ustawDodInformacjePoleWyboruSpinner();
        try {
            // Set after the watcher is attached, so setText triggers onTextChanged and writes the
            // same value back to the line.
            edDodInformacja.setText(MainActivity.dbPolaczenie.wybranaPozycja.DodInformacja);
        } catch (Exception e) {
            Log.e("DokumentAct_Uwagi", null, e);
        }
        View vGorny = findViewById(R.id.dok_uwagi_vgDodInformacja);
        // The additional-information section is hidden, though its fields are still filled and
        // watched.
        vGorny.setVisibility(View.GONE);
    }

    private void ustawDodInformacjePoleWyboruSpinner() {

        dodInformacjeLista =  wcztajDodatkoweInformacje();

        ArrayAdapter<String> adapter =new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,dodInformacjeLista);

        spDodInformacjaWybierz.setAdapter(adapter);

        //Listener
        OnItemSelectedListener itemSelectedListener = new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {

                // Skips the blank first entry and any position outside the list.
                if (position <= 0 || position >= dodInformacjeLista.size()){
                    return;
                }
                String selectedItem = dodInformacjeLista.get(position);
                edDodInformacja.setText(selectedItem);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        };

        spDodInformacjaWybierz.setOnItemSelectedListener(itemSelectedListener);
        //Listener

    }

    /**
     * Returns a list starting with a blank entry, then one IdentPola per matching row; the cursor
     * is closed even if reading fails.
     */
    private List<String> wcztajDodatkoweInformacje() {
        List<String> dodInfList = new ArrayList();
        dodInfList.add("");
        SQLiteDatabase bd = MainActivity.dbPolaczenie.getWritableDatabase();
        Cursor c = bd.rawQuery("SELECT IdentPola FROM SlownikPozycjiDok   WHERE Typ = 'PozycjeDokHan';", null);
        try {
            if (c.moveToFirst()) {
                do {
                    dodInfList.add(c.getString(0));
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
        return dodInfList;
    }

    public void clickCzysc(View v){

    	poleUwagi.setText(""); 
    }


    @Override
    public void onBackPressed() {

        // A first press, or one more than 3000 ms after the last recorded one, only shows a hint
        // and records the time; a press within that window cancels the hint and leaves. Example:
        // presses at 10000 and 12000 ms exit; at 10000 and 14000 ms the second only shows the hint
        // again.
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
