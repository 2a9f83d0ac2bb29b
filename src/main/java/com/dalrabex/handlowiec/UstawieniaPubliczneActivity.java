/*
 * Lets the user pick and save printer settings: the fiscal printer device, the Bluetooth printer,
 * the text encoding, the printing method and the fiscal protocol. onCreate builds the two spinner
 * lists and fills every control from the parameter store on MainActivity.dbPolaczenie. The two
 * click handlers fill the device fields from the phone's paired Bluetooth devices. onDestroy
 * writes every value back to the store. Encoding and printing method are kept as list positions,
 * while the protocol is kept as its text.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class UstawieniaPubliczneActivity extends Activity {

    private Spinner spinProtokolDrukarkiFiskalnejPublic;
    private EditText edDrukarkaFiskalnaPublic, edDrukarkaBluetoothPublic;
    private Spinner spinUstawienieDrukowanieKodowaniePublic, spinUstawienieDrukowaniePublic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ustawienia_publiczne);

        edDrukarkaFiskalnaPublic = (EditText) this.findViewById(R.id.edUstawDrukarkaFiskalnaPublic);
        edDrukarkaBluetoothPublic = (EditText) this.findViewById(R.id.edUstawDrukarkaBluetoothPublic);
        spinUstawienieDrukowanieKodowaniePublic = (Spinner)findViewById(R.id.cmbUstawienieDrukowanieKodowaniePublic);
        spinUstawienieDrukowaniePublic = (Spinner)findViewById(R.id.cmbUstawienieDrukowaniePublic);
        spinProtokolDrukarkiFiskalnejPublic = (Spinner)findViewById(R.id.spUstawProtokolDrukarkiFiskalnejPublic);

        // The encoding is saved as this list's position, not its text, so the order here fixes
        // what stored values mean; inserting an item in the middle shifts the meaning of every
        // saved index after it.
        ArrayList<String> kodowanie = new ArrayList<String>();
        kodowanie.add("Domyślne");
        kodowanie.add("UTF-8");
        kodowanie.add("Windows-1250");
        kodowanie.add("Mazovia");
        kodowanie.add("Latin2");
        kodowanie.add("Bez PL");

        // Also saved by position; the listener below relies on "Drukarka fiskalna" sitting at
        // index 6, so reordering this list breaks that check as well.
        ArrayList<String> drukowanie = new ArrayList<String>();
        drukowanie.add("PrintBot");
        drukowanie.add("PrintShare");
        drukowanie.add("BT TXT ESC/P");
        drukowanie.add("BT TXT PCL format A4");
        drukowanie.add("BT TXT PCL format mały");
        drukowanie.add("BT TXT ZPL TERMICZNA");
        drukowanie.add("Drukarka fiskalna");
        drukowanie.add("BT TXT ESC/P DATECS");

        ArrayAdapter<String> adapterKodowanie = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, kodowanie);
        spinUstawienieDrukowanieKodowaniePublic.setAdapter(adapterKodowanie);

        ArrayAdapter<String> adapterDrukowanie = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, drukowanie);
        spinUstawienieDrukowaniePublic.setAdapter(adapterDrukowanie);

        // Spinner selection callbacks are dispatched after layout, so the selection restored
        // further down in onCreate also passes through here, and an unconfigured fiscal printer is
        // reported as soon as the screen opens.
        spinUstawienieDrukowaniePublic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // True leaves the encoding spinner enabled; only the fiscal printer (position 6)
                // disables it.
                boolean wlaczZmianeKodowania = true;
                if (i == 6){
                    //drukarka fiskalna
                    if (edDrukarkaFiskalnaPublic != null) {
                        String programFiskalny ="";
                        if (spinProtokolDrukarkiFiskalnejPublic !=null) {
                            programFiskalny = spinProtokolDrukarkiFiskalnejPublic.getSelectedItem().toString();
                        }
                        // The warning appears if no device name has been chosen, if no protocol is
                        // selected, or if the selected protocol text starts with "----".
                        if (edDrukarkaFiskalnaPublic.getText().toString().isEmpty() || programFiskalny.startsWith("----") || programFiskalny.isEmpty()) {
                            Toast.makeText(UstawieniaPubliczneActivity.this, "Drukarka fiskalna nie skonfigurowana",Toast.LENGTH_LONG).show();
                        }
                    }
                    // The encoding spinner is disabled for the fiscal printer even when the
                    // warning was shown; the encoding value saved in onDestroy is then whatever
                    // was selected before.
                    wlaczZmianeKodowania = false;
                }
                spinUstawienieDrukowanieKodowaniePublic.setEnabled(wlaczZmianeKodowania);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        edDrukarkaFiskalnaPublic.setText(MainActivity.dbPolaczenie.Parametry_Get("drukarkaFiskalna_urzadzenie", ""));
        edDrukarkaBluetoothPublic.setText(MainActivity.dbPolaczenie.Parametry_Get("drukarka_nazwa", "").toString());
        // The stored value must be a plain integer, or Integer.parseInt throws and onCreate fails;
        // the default "0" selects the first list item.
        spinUstawienieDrukowanieKodowaniePublic.setSelection(Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("drukowanie_kodowanie", "0" ).toString()));
        spinUstawienieDrukowaniePublic.setSelection(Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("program_drukujacy", "0" ).toString()));

        Resources resource = this.getResources();
        String[] macierzProtokolow = resource.getStringArray(R.array.protokolyDrukarkiFiskalnej);

        String wybranyProtokol = MainActivity.dbPolaczenie.Parametry_Get("drukarkaFiskalna_protokol", "");

        // Searches from the last entry down to index 1 for the stored text and stops at 0 when
        // nothing matches. Example: with four entries and "B" stored at index 2, index 3 fails,
        // index 2 matches and 2 is selected; an unknown or empty value leaves 0 selected.
        int i=macierzProtokolow.length-1;
        while (i>0 && !wybranyProtokol.equals(macierzProtokolow[i])){
            i--;
        }
        spinProtokolDrukarkiFiskalnejPublic.setSelection(i);

    }

    /**
     * Shows the names of already paired Bluetooth devices; the choice only fills the text field,
     * and it is saved to the store only in onDestroy.
     */
    public void clickWybierzDrukarkeFilskanaPublic(View view){
        AlertDialog.Builder alert_dlg= new AlertDialog.Builder(this);
        Set<BluetoothDevice> bondedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();

        // The array is sized to the bonded set and filled in the set's iteration order, so the
        // "which" index passed to the dialog callback lines up with the same name.
        String[] items = new String[bondedDevices.size()];
        int i = 0;
        for (BluetoothDevice blDev : bondedDevices) {
            items[i] = blDev.getName();
            i++;
        }

        alert_dlg.setTitle("Wybierz drukarkę fiskalną:");
        alert_dlg.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                edDrukarkaFiskalnaPublic.setText(items[which]);
            }
        });
        alert_dlg.show();

    }

    /**
     * Same as the fiscal picker, but the chosen name goes into the general Bluetooth printer
     * field.
     */
    public void clickWybierzDrukarkeBluetoothPublic(View view){
        AlertDialog.Builder alert_dlg= new AlertDialog.Builder(this);
        Set<BluetoothDevice> bondedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();

        String[] items = new String[bondedDevices.size()];
        int i = 0;
        for (BluetoothDevice blDev : bondedDevices) {
            items[i] = blDev.getName();
            i++;
        }

        alert_dlg.setTitle("Wybierz drukarkę bluetooth:");
        alert_dlg.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                edDrukarkaBluetoothPublic.setText(items[which]);
            }
        });
        alert_dlg.show();

    }

    @Override
    protected void onDestroy() {

        // Settings are saved only here, when the activity is destroyed, not as each control
        // changes; the third argument to Parametry_Set is always a single space.
        MainActivity.dbPolaczenie.Parametry_Set("drukarka_nazwa", edDrukarkaBluetoothPublic.getText().toString(), " ");
        MainActivity.dbPolaczenie.Parametry_Set("drukarkaFiskalna_urzadzenie", edDrukarkaFiskalnaPublic.getText().toString(), " " );
        Log.d("AA", String.valueOf(spinUstawienieDrukowanieKodowaniePublic.getSelectedItemPosition()));
        MainActivity.dbPolaczenie.Parametry_Set("drukowanie_kodowanie", Integer.toString(spinUstawienieDrukowanieKodowaniePublic.getSelectedItemPosition()), " " );
        // The protocol is saved as the item's text rather than its index, which matches the text
        // search in onCreate that restores it.
        MainActivity.dbPolaczenie.Parametry_Set("drukarkaFiskalna_protokol", spinProtokolDrukarkiFiskalnejPublic.getSelectedItem().toString(), " " );
        MainActivity.dbPolaczenie.Parametry_Set("program_drukujacy", Integer.toString(spinUstawienieDrukowaniePublic.getSelectedItemPosition()), " " );

        super.onDestroy();
    }
}
