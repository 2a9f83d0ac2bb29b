/*
 * Hosts the client detail screens as four tabs, each an activity that receives the client id from
 * the "KLT" extra under the key "KLT_ID". onCreate reads the id and an optional "TAB" index,
 * builds the tab specs, adds them and then selects the requested tab, so the index follows the
 * order of the addTab calls. The options menu handles only an exit item, which closes this host.
 */
package com.dalrabex.handlowiec;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

public class KlientSzczegolyActivity_Glowna extends TabActivity
{
    /**
     * Stays null when the extra is missing, and that null is still passed to every tab.
     */
    String IdKlienta = null;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);

        // Defaults to the first tab added, the general data, when no "TAB" extra is given.
        int aktywnaTab = 0;

        Bundle extras = getIntent().getExtras();

        if(extras != null)
        {
            if(extras.getString("KLT") != null)
            {
                IdKlienta = extras.getString("KLT");
            }

            if(extras.containsKey("TAB"))
            {
                aktywnaTab = extras.getInt("TAB");
            }
        }

        Log.e("UstawieniaActivity_Glowna", "onCreate_1");

        setContentView( R.layout.activity_klient_szczegoly_glowna );

        TabHost tabHost = getTabHost();

        // The background colour is read from the shared database connection object, so that object
        // must exist before this screen opens.
        tabHost.setBackgroundColor(MainActivity.dbPolaczenie.kolorTla);

        Log.e("UstawieniaActivity_Glowna", "onCreate_2");


        // Tab dla płatności
        Intent dok_wybor_platnosc_intent = new Intent( getBaseContext(), PlatnosciListaActivity.class );
        dok_wybor_platnosc_intent.putExtra( "KLT_ID", IdKlienta );
        TabHost.TabSpec dok_wybor_platnosc_spec = tabHost.newTabSpec( "Płatnosci" )
                .setIndicator( "Płatnosci" )
                .setContent( dok_wybor_platnosc_intent );

        // Tab dla uwag
        Intent dok_wybor_uwagi_intent = new Intent( getBaseContext(), KlientSzczegolyActivity_Uwagi.class );
        dok_wybor_uwagi_intent.putExtra( "KLT_ID", IdKlienta );
        TabHost.TabSpec dok_wybor_uwagi_spec = tabHost.newTabSpec( "Uwagi" )
                .setIndicator( "Uwagi" )
                .setContent(dok_wybor_uwagi_intent);

        // Tab dla danych ogólnych
        Intent dok_wybor_ogolne_intent = new Intent( getBaseContext(), KlientSzczegolyActivity_Ogolne.class );
        dok_wybor_ogolne_intent.putExtra( "KLT_ID", IdKlienta );
        TabHost.TabSpec dok_wybor_ogolne_spec = tabHost.newTabSpec( "Ogólne" )
                .setIndicator( "Ogólne" )
                .setContent(dok_wybor_ogolne_intent);

        // Tab dla cech
        Intent dok_wybor_cechy_intent = new Intent( getBaseContext(), KlientSzczegolyActivity_Cechy.class );
        dok_wybor_cechy_intent.putExtra( "KLT_ID", IdKlienta );
        TabHost.TabSpec dok_wybor_cechy_spec = tabHost.newTabSpec( "Cechy" )
                .setIndicator( "Cechy" )
                .setContent(dok_wybor_cechy_intent);

        // tworzymy taby
        tabHost.addTab( dok_wybor_ogolne_spec );
        // The adding order, not the building order above, fixes the indexes: general 0 (added just
        // above), payments 1, notes 2, features 3. So "TAB" = 2 opens the notes.
        tabHost.addTab( dok_wybor_platnosc_spec );
        tabHost.addTab( dok_wybor_uwagi_spec );
        tabHost.addTab( dok_wybor_cechy_spec );

        // Selecting must follow the addTab calls, since the index refers to tabs already added.
        tabHost.setCurrentTab(aktywnaTab);

        // The shared helper gets the tab widget only after all four tabs have been added.
        Common.setSetTabWidget(tabHost.getTabWidget());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ustawienia, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the exit item is handled here; any other item goes to the default handling.
        switch (item.getItemId())
        {
            case R.id.menu_ust_wyjscie:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
