/*
 * Edits the server address and port kept as the serwer_ip and serwer_port parameters through
 * MainActivity.dbPolaczenie. Values are read once in onCreate and written back in onPause, so
 * every way of leaving the screen, the menu exit item included, saves them. Back needs two presses
 * within three seconds.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

public class UstawieniaActivity_Serwer extends Activity {

    EditText edSerwer;
    EditText edPort;
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ustaw_serwer);
		super.setTitle("Ustawienia");

		edSerwer = (EditText) findViewById(R.id.edSerwer3);
		edPort = (EditText) findViewById(R.id.edPort3);
		// Shows a phone-style numeric keypad, but the text is not validated and is saved exactly
		// as typed.
		edPort.setRawInputType(InputType.TYPE_CLASS_PHONE);

		// Loaded only when the activity is created, not on each resume.
		try {
			edSerwer.setText(MainActivity.dbPolaczenie.Parametry_Get("serwer_ip", "127.0.0.1").toString());
			edPort.setText(MainActivity.dbPolaczenie.Parametry_Get("serwer_port", "10200").toString());
		} catch (Exception ee) {
			// Any failure resets both fields to local defaults, and onPause will then save those
			// defaults.
			Toast.makeText(getBaseContext(), ee.toString(), 15).show();
			edSerwer.setText("127.0.0.1");
			edPort.setText("10200");
		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_ustawienia, menu);
            return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu_ust_wyjscie) {
			// finish() triggers onPause, which saves the fields before the screen closes.
			finish();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// Saving before super.onPause keeps the stored values current even when the screen is
		// closed through the menu or a double back press.
		MainActivity.dbPolaczenie.Parametry_Set("serwer_ip", edSerwer.getText().toString(), " ");
		MainActivity.dbPolaczenie.Parametry_Set("serwer_port", edPort.getText().toString(), " ");
		
		super.onPause();
	}
	
	private Toast toast;
	private long lastBackPressTime = 0;
	public void onBackPressed() {
		
		// Same double-press rule: a second press within 3000 ms of the prompt closes the screen,
		// while a later one shows the prompt again.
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
