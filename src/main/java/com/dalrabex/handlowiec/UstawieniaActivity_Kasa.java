/*
 * Lets the user edit settings stored as string parameters through MainActivity.dbPolaczenie: two
 * document masks, the ustaw_bo value, an edit-lock choice and a sort order. onCreate binds the
 * views and fills both spinners. onResume reloads the stored values each time the screen is shown,
 * and onPause writes the current contents back, so leaving the screen saves edits without a save
 * button. Back must be pressed twice within three seconds to close.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

public class UstawieniaActivity_Kasa extends Activity {

	EditText edMaskaKP;
	EditText edMaskaKW;
	EditText edUstawBO;
	/**
	 * Both spinners are saved and restored by selected position, not by item text.
	 */
	Spinner cbKasaCzyMozliwaEdycja;
	Spinner cbKasaSortowanie;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ustaw_kasa);
		super.setTitle("Ustawienia");

		edMaskaKP = (EditText) findViewById(R.id.edUstawMaskaKP);
		edMaskaKW = (EditText) findViewById(R.id.edUstawMaskaKW);
		edUstawBO = (EditText) findViewById(R.id.edUstawBO);

		cbKasaCzyMozliwaEdycja= (Spinner) findViewById(R.id.cbKasaCzyMozliwaEdycja);
		// Item order is the stored meaning: position 0 is "zawsze" and 3 is "nigdy", so inserting
		// or reordering entries changes how already saved values are read.
		ArrayList<String> spinnerArray = new ArrayList<String>();
		spinnerArray.add("zawsze");
		spinnerArray.add("niemożliwa po wydrukowaniu");
		spinnerArray.add("niemożliwa po wysłaniu");
		spinnerArray.add("nigdy");
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, spinnerArray);
		cbKasaCzyMozliwaEdycja.setAdapter(spinnerArrayAdapter);

		cbKasaSortowanie= (Spinner) findViewById(R.id.cbKasaSortowanie);
		ArrayList<String> spinnerArray2 = new ArrayList<String>();
		spinnerArray2.add("Od najstarszych");
		spinnerArray2.add("Od najnowszych");
		ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, spinnerArray2);
		cbKasaSortowanie.setAdapter(spinnerArrayAdapter2);
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			// The second arguments match the literals the catch block falls back to.
			edMaskaKP.setText(MainActivity.dbPolaczenie.Parametry_Get("maska_dok_kp", "KP/????/#R4").toString());
			edMaskaKW.setText(MainActivity.dbPolaczenie.Parametry_Get("maska_dok_kw", "KW/????/#R4").toString());
			edUstawBO.setText(MainActivity.dbPolaczenie.Parametry_Get("ustaw_bo", "0.0").toString());
			
			int value;

			// A stored value that is not an integer throws NumberFormatException and lands in the
			// catch block.
			value = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("kasa_czy_mozliwa_edycja", "0").toString());
			cbKasaCzyMozliwaEdycja.setSelection(value);
			
			value = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("kasa_sortowanie", "0").toString());
			cbKasaSortowanie.setSelection(value);
		} catch (Exception ee) {
			// Only the three text fields are reset here; the spinners keep whatever selection they
			// already had.
			Toast.makeText(getBaseContext(), ee.toString(), 15).show();
			edMaskaKP.setText("KP/????/#R4");
			edMaskaKW.setText("KW/????/#R4");
			edUstawBO.setText("0.0");
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// The edited text is saved as typed, with no format check on the masks or on the ustaw_bo
		// number.
		MainActivity.dbPolaczenie.Parametry_Set("maska_dok_kp", edMaskaKP.getText().toString(), " ");
		MainActivity.dbPolaczenie.Parametry_Set("maska_dok_kw", edMaskaKW.getText().toString(), " ");
		MainActivity.dbPolaczenie.Parametry_Set("ustaw_bo", edUstawBO.getText().toString(), " ");
		// Stores the selected index as a decimal string, which onResume parses back with
		// Integer.parseInt.
		MainActivity.dbPolaczenie.Parametry_Set("kasa_czy_mozliwa_edycja", Integer.toString(cbKasaCzyMozliwaEdycja.getSelectedItemPosition()), "0");
		MainActivity.dbPolaczenie.Parametry_Set("kasa_sortowanie", Integer.toString(cbKasaSortowanie.getSelectedItemPosition()), "0");
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private Toast toast;
	/**
	 * Starting at 0 makes the first press always show the prompt, because the current time is far
	 * past 3000 ms.
	 */
	private long lastBackPressTime = 0;
	public void onBackPressed() {
		
		// Example: with a press at 10000 ms, a press at 12000 ms fails 10000 < 9000 and exits,
		// while a press at 14000 ms passes 10000 < 11000 and only shows the prompt again.
		if (lastBackPressTime < System.currentTimeMillis() - 3000) {
		    toast = Toast.makeText(this, "Nacisnij cofnij jeszcze raz aby wyjść...", 6000);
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
