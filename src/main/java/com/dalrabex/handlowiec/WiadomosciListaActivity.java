/*
 * Shows stored messages in a list that a spinner filters by status. Each filter change reloads the
 * list from MainActivity.dbPolaczenie.Wiadomosci_Pobierz and replaces the list adapter. The
 * options menu offers an exit item, and the back button closes the screen only if it is pressed
 * twice within three seconds.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class WiadomosciListaActivity extends Activity {
    private List<Wiadomosc> mListaWiadomosci;
    public Spinner spinFiltr;
    /**
     * Filter code passed to Wiadomosci_Pobierz; it starts at 0 for the first load but is
     * overwritten when the spinner reports its initial selection.
     */
    public int iFiltr = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle("Lista wiadomości");

        setContentView(R.layout.activity_wiadomosci);

        mListaWiadomosci = MainActivity.dbPolaczenie.Wiadomosci_Pobierz(iFiltr);

        ListView listViewWiadomosci = (ListView) findViewById(R.id.listViewWiadomosci);
        listViewWiadomosci.setBackgroundColor(MainActivity.dbPolaczenie.kolorListy);

        listViewWiadomosci.setAdapter(new WiadomosciListaAdapter(mListaWiadomosci, getLayoutInflater()));

        spinFiltr = (Spinner)findViewById(R.id.cmbFiltrWiadomosci);

        ArrayList<String> filtr = new ArrayList<String>();
        filtr.add("Niepotwierdzone");
        filtr.add("Potwierdzone");
        filtr.add("Wszystkie");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, filtr);
        spinFiltr.setAdapter(adapter);

        // Spinner positions map to filter codes 0→1, 1→2 and 2 ("Wszystkie") →-1, and every
        // selection reloads the list.
        spinFiltr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i==2){
                    iFiltr = -1;
                }else{
                    iFiltr = i+1;
                }
                OdswiezListeWiadomosci();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Do nothing
            }
        });



    }

    /**
     * A new adapter is built on each refresh instead of notifying the old one, so the list always
     * shows the latest query result.
     */
    public final void OdswiezListeWiadomosci(){

        mListaWiadomosci = MainActivity.dbPolaczenie.Wiadomosci_Pobierz(iFiltr);

        ListView listViewWiadomosci = (ListView) findViewById(R.id.listViewWiadomosci);
        listViewWiadomosci.setAdapter(new WiadomosciListaAdapter(mListaWiadomosci, getLayoutInflater()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_towary, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_tow_wyjscie) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts at 0, so the first back press always counts as a first press and only shows the hint.
     */
    private long lastBackPressTime = 0;
    private Toast toast;

    @Override
    public void onBackPressed() {
        // A press counts as the second one only if it comes within 3000 ms of the last hint.
        // Example: a hint at time t and a press at t+2000 gives t < t-1000, which is false, so the
        // activity closes; a press at t+4000 shows the hint again.
        if (this.lastBackPressTime < System.currentTimeMillis() - 3000) {
            toast = Toast.makeText(this, "Naciśnij cofnij jeszcze raz aby wyjść...", 6000);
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
