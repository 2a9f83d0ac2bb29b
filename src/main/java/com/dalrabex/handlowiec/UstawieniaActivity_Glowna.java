/*
 * Top settings screen that hosts five tabs, each starting its own settings activity: general,
 * view, documents, cash register and company details. The background colour comes from the shared
 * database object. An options menu item closes the screen.
 */
package com.dalrabex.handlowiec;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

public class UstawieniaActivity_Glowna extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.e("UstawieniaActivity_Glowna", "onCreate_1");		

		setContentView(R.layout.activity_ustaw_glowna);
		TabHost tabHost = getTabHost();

		tabHost.setBackgroundColor(MainActivity.dbPolaczenie.kolorTla);

		Log.e("UstawieniaActivity_Glowna", "onCreate_2");		

		Intent intent = new Intent(getBaseContext(), UstawieniaActivity_Ogolne.class);
		// Each tab uses the same text as its tag and its label.
		TabHost.TabSpec Og = tabHost.newTabSpec("Ogólne").setIndicator("Ogólne").setContent(intent);

		intent = new Intent(getBaseContext(), UstawieniaActivity_Widoki.class);
		TabHost.TabSpec Wyg = tabHost.newTabSpec("Wygląd").setIndicator("Wygląd").setContent(intent);

		intent = new Intent(getBaseContext(), UstawieniaActivity_Doki.class);
		TabHost.TabSpec Doki = tabHost.newTabSpec("Dok.").setIndicator("Dok.").setContent(intent);

		intent = new Intent(getBaseContext(), UstawieniaActivity_Kasa.class);
		TabHost.TabSpec Kasa = tabHost.newTabSpec("Kasa").setIndicator("Kasa").setContent(intent);

		intent = new Intent(getBaseContext(), UstawieniaActivity_DaneFirmy.class);
		TabHost.TabSpec DaneFirmy = tabHost.newTabSpec("Dane firmy").setIndicator("Dane firmy").setContent(intent);

		Log.e("UstawieniaActivity_Glowna", "onCreate_3");		

		// Tabs appear in the order they are added here.
		tabHost.addTab(Og);
		tabHost.addTab(Wyg);
		tabHost.addTab(Doki);
		tabHost.addTab(Kasa);
		tabHost.addTab(DaneFirmy);

	    // Runs after all tabs are added, so the widget already holds every indicator.
	    Common.setSetTabWidget(tabHost.getTabWidget());		
	    
		Log.e("UstawieniaActivity_Glowna", "onCreate_4");
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ustawienia, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The exit item closes this settings screen; other items go to the default handling.
        if( id == R.id.menu_ust_wyjscie )
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
