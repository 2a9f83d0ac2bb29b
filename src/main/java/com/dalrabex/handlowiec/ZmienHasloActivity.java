/*
 * Asks for a new password twice and returns it to the caller as an activity result. On Save, both
 * fields must match: a mismatch shows a toast and keeps the screen open, and a match returns
 * RESULT_OK with the password under ARG_PASSWORD. Cancel returns RESULT_CANCELED, and back is
 * ignored, so only the two buttons close the screen.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class ZmienHasloActivity extends Activity {
	public static final String ARG_PASSWORD = "password";	

	private EditText edHaslo1, edHaslo2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zmien_haslo);

        edHaslo1 = (EditText)findViewById(R.id.haslo1);
        edHaslo2 = (EditText)findViewById(R.id.haslo2);
	}

	public void onSaveClicked(View view) {
        String haslo1 = edHaslo1.getText().toString();
        // Only equality is checked, so two empty fields are accepted and an empty password is
        // returned.
        if (!haslo1.equals(edHaslo2.getText().toString())){
            Toast.makeText(this, "Hasła są różne", Toast.LENGTH_LONG).show();
        }else {
            Intent intent = new Intent();
            intent.putExtra(ARG_PASSWORD, haslo1);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
	}

	public void onAnulujClicked(View view) {
       setResult(Activity.RESULT_CANCELED);
		finish();
	}

    /**
     * Swallowing back means the caller always gets an explicit OK or cancel result from the
     * buttons.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    /**
     * Every menu item is consumed without any action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }
}
