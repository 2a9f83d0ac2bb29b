/*
 * Shows the courier name and consignment number stored for one document, whose ID comes from the
 * launching intent's 'DokId' extra. The fields are reloaded from the Dok table on every onStart,
 * so they show data fetched by the refresh action, which starts SynchroPobieranie with command
 * 'D5' for this document through shared fields and shows any returned message. Tracking opens a
 * view only for couriers whose name contains DHL, by appending the number to a base address held
 * on the shared connection.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class DokumentPrzesylkaActivity extends Activity {
    private EditText edKurier;
   private EditText edNumerListu;
    /**
     * Holds -1 until onCreate reads the extra; getInt gives 0 if the key is absent.
     */
    private int D_id = -1;
    /**
     * Request code that lets onActivityResult recognise the synchronization result.
     */
    final int ACTIVITY_RESULT_POBIERZ = 91;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_dok_przesylka);
        edKurier = (EditText) findViewById(R.id.edKurier);
        edNumerListu = (EditText) findViewById(R.id.edNumerListu);

        Bundle bundle = getIntent().getExtras();
        //DokID
        D_id = bundle.getInt("DokId");

        Log.i("Przeyslka","D_id: " + D_id);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading here rather than in onCreate picks up data written while SynchroPobieranie was
        // in front.
        wczytajDane();
    }

    private void wczytajDane() {
        String sNr = "";
        String sKurier = "";
        //1: select D_nrListu, D_kurier from Dok where D_Id = 1
        String sSqlWidelki = "select D_nrListu, D_kurier from Dok where D_Id = '" + D_id + "'";

        SQLiteDatabase bd = MainActivity.dbPolaczenie.getReadableDatabase();
        try{
            Cursor c2 = bd.rawQuery(sSqlWidelki, null);
            // With no matching row both fields stay empty; null columns become empty strings.
            boolean czyZnaleziono = c2.moveToFirst();
            if(czyZnaleziono){
                sNr = c2.getString(c2.getColumnIndex("D_nrListu"));
                if (sNr == null) sNr = "";
                sKurier ="";
                sKurier = c2.getString(c2.getColumnIndex("D_kurier"));
                if (sKurier == null) sKurier = "";
            }
            c2.close();
        }
        catch (Exception e) {
            // Errors are only logged; the fields then show whatever was read before the failure,
            // or empty text.
            Log.e("DokumentPozycjaSzczegoly", "sSqlWidelki e: " + e.toString());
        }
        edKurier.setText(sKurier);
        edNumerListu.setText(sNr);



    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();

        mi.inflate(R.menu.menu_anuluj, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_anuluj_wyjscie) {

            this.finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void clickAktualizuj(View view){
        MainActivity.dbPolaczenie.polecenieSynchronizacja = "D5";//synchronizacja D5 pobranie tylko przesyłki
        // SynchroPobieranie receives its command and document ID only through these shared fields,
        // so both are set before it starts.
        MainActivity.dbPolaczenie.tmpDokId = D_id;

        startActivityForResult(new Intent(getBaseContext(),
                SynchroPobieranie.class), ACTIVITY_RESULT_POBIERZ);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // jesli pobrano dane
        if (requestCode == ACTIVITY_RESULT_POBIERZ) {
            // Both results are handled alike apart from this log line; a returned message is shown
            // either way.
            if (resultCode == RESULT_OK) Log.i("Main", "ACTIVITY_RESULT_POBIERZ - OK");

            // obsluga komunikatu
            if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("message")) {
                final AlertDialog komunikat = new AlertDialog.Builder(this).create();
                komunikat.setTitle("Komunikat");
                komunikat.setMessage(intent.getExtras().get("message").toString());
                komunikat.setButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                komunikat.show();
            }
        }
    }

    /**
     * Both fields must be non-empty; each missing one shows its own message, and an empty number
     * clears the flag even when the courier is present.
     */
    public void clickSledz(View view){
        String sNumerSledzenia = edNumerListu.getText().toString();
        String sKurier = edKurier.getText().toString();
        boolean czyDaneOk = false;
        if (sKurier.length() ==0){
            Toast.makeText(this, "Nie ma informacji o kurierze.", Toast.LENGTH_LONG).show();
        }else {
            czyDaneOk = true;
        }
        if (sNumerSledzenia.length() ==0){
            Toast.makeText(this, "Nie ma informacji o numerze przesyłki.", Toast.LENGTH_LONG).show();
            czyDaneOk = false;
        }

        if (czyDaneOk){
            // Case-sensitive substring test: 'DHL Express' matches, 'dhl' does not.
            if (sKurier.contains("DHL")){
                String sAdres = MainActivity.dbPolaczenie.sDhl + sNumerSledzenia;
                Log.e("DokumentPozycjaSzczegoly","sAdres: " + sAdres);
                Intent Intent = new Intent("android.intent.action.VIEW", Uri.parse(sAdres));
                startActivity(Intent);
            }else
                Toast.makeText(this,"Brak interfejsu śledzenia dla kuriera: " + sKurier, Toast.LENGTH_LONG).show();
        }
    }
}
