/*
 * Edits one cash entry (a KasaRow whose KA_Typ is 0, or 1 for a payout) and then saves or prints
 * it. onCreate builds the entry `wp` from the intent extras. These can make a payout copied from
 * an existing entry, a new entry from a payment loaded by DOKID, an existing entry loaded by
 * KASANR, or a new numbered entry of a given TYP. The amount field is published in the shared
 * MainActivity.dbPolaczenie, and the save and print paths read the amount back from there. Saving
 * validates amount and number, writes `wp`, links it to document D_Id through KasaDok when one was
 * passed, and finishes. A client picked in KlienciListaActivity is kept across recreation through
 * the saved instance state.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Objects;

/**
 * KP/KW
 *
 */
public class KasaActivity extends Activity {

    /**
     * When this extra is true, onPostCreate saves at once with no user action.
     */
    public static final String ARG_AUTO_SAVE = "auto_save";
    /**
     * Saved-state key for the client code returned by the client picker, so the choice survives
     * recreation.
     */
    private static final String ARG_KOD_KLIENT_ACTIVITY_RESULT = "kod-klient";
    /**
     * Read only when a KWOTA extra is present; it defaults to false, so a passed amount is locked
     * unless this is true.
     */
    public static final String MOZLIWOSC_ZMIANY_KWOTY = "mozliwosc-zmiany-kwoty";
    /**
     * Extra holding the document number of an existing entry; when present, onCreate builds a
     * payout copied from it instead of taking the normal extras path.
     */
    public static final String ARG_GENERUJ_ZWROT_DOK_NUMER = "id-kp-dla-zwrotu";
    /**
     * Payment loaded from the DOKID extra; it stays null when that extra is absent or loading
     * fails.
     */
    Platnosc platnosc = null;
    /**
     * The entry being edited; inicjalizujDaneDlaZwrotu replaces it with a fresh row.
     */
    KasaRow wp = null;
    TextView edKlient;
    EditText edNumer;
    EditText edUwagi;

    /**
     * Request code matched in onActivityResult to recognise the client picker's answer.
     */
    final int PICK_WYBORKLIENTA_REQUEST = 13;

    /**
     * Document id from the D_Id extra; only a value above 0 makes saving write a KasaDok link.
     */
    int D_Id = 0;
    /**
     * Cleared when a passed amount is locked or the entry cannot be edited; onStart focuses the
     * amount field only while this is true.
     */
    private boolean kwotaEdycja = true;
    String nowyNumerStr = "";
    public AlertDialog pytanieWyjscie;

    private Toast toast;
    private long lastBackPressTime = 0;
    /**
     * Client code from the picker; set in onActivityResult, written by onSaveInstanceState and
     * read back in onCreate.
     */
    private String kodKlientActivityResult;

    protected void onCreate(Bundle savedInstanceState) {

        View mContentView = getWindow().getDecorView();

        super.onCreate(savedInstanceState);
        Log.i("KasaActivity", "onCreate");
        // Every entry starts as type 0; TYP containing "KW" or a negative payment debt switches it
        // to 1 further down.
        wp=new KasaRow();
        wp.KA_Typ=0;

        setContentView(R.layout.activity_kasa);

        getWindow().getDecorView().setBackgroundColor(MainActivity.dbPolaczenie.kolorTla);

        edUwagi = (EditText) findViewById(R.id.edKasaUwagi);
        edKlient = (TextView) findViewById(R.id.edKasaKlient);
        edNumer = (EditText) findViewById(R.id.edKasaNumer);

        Button butZmienNumer = (Button) findViewById(R.id.butZmienNumer);
        butZmienNumer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogZmianaNumeru();
            }
        });

        edUwagi.setText("");
        edNumer.setText("");

        // The shared field is reassigned on every creation so that save and print, which read it
        // through dbPolaczenie, use this screen's view.
        MainActivity.dbPolaczenie.edPlatnosciPowiazaneKwota = (EditText) findViewById(R.id.edKasaKwota);
        MainActivity.dbPolaczenie.edPlatnosciPowiazaneKwota.setText("");

        // Phone-class input gives a keyboard with digits and punctuation; save and print accept
        // either a comma or a dot as the decimal separator.
        MainActivity.dbPolaczenie.edPlatnosciPowiazaneKwota.setRawInputType(InputType.TYPE_CLASS_PHONE);

        Intent intencja = getIntent();
        String nrKpNaPodstawieKtorejGenerowanoKw = "";
        Bundle extras = intencja.getExtras();

        final Bundle savedInstanceState2 = savedInstanceState;
        // The return path skips the whole block below, including the edit lock check.
        if(extras != null && extras.containsKey(ARG_GENERUJ_ZWROT_DOK_NUMER)) {
            inicjalizujDaneDlaZwrotu(extras.getString(ARG_GENERUJ_ZWROT_DOK_NUMER), savedInstanceState);
        } else {


            if (extras != null) {
                if (extras.getString("DOKID") != null) {
                    // If loading fails, finish() only schedules closing; the rest of onCreate
                    // still runs with platnosc null.
                    try {
                        platnosc = new Platnosc(extras.getString("DOKID"));
                    } catch (Exception e) {
                        Toast.makeText(this, "Nie można pobrać płatności - najprawdopodobnie brak w bazie Płatnika", 6 * 1000).show();
                        finish();
                    }
                }
                if (extras.getString("KASANR") != null) {

                    // A non-empty number here marks an existing entry, so the reset of date, ids
                    // and sync state below is skipped.
                    nrKpNaPodstawieKtorejGenerowanoKw = extras.getString("KASANR");
                    wp.GetWgNumeru(extras.getString("KASANR"));
                }
                if (extras.containsKey("KLT")) {
                    setKlient(extras.getString("KLT"));
                }
                if (extras.containsKey("D_Id")) {
                    D_Id = extras.getInt("D_Id");
                }
                if (extras.getString("TYP") != null) {


                    // The client picker opens only for a new entry without a client and only on
                    // first creation; after recreation the client comes back from saved state at
                    // the end of onCreate.
                    if ((wp.Klient == null || wp.Klient.length() == 0) && savedInstanceState2 == null) {
                        Intent intent = new Intent(getBaseContext(), KlienciListaActivity.class);
                        intent.putExtra("WYBORKLT", "TAK");
                        intent.putExtra("NOWYDOK", "TAK");
                        intent.putExtra("KASA", "TAK");
                        startActivityForResult(intent, PICK_WYBORKLIENTA_REQUEST);
                    }

                    // Any TYP containing "KW" makes a payout; all other TYP values leave type 0.
                    if (extras.getString("TYP").contains("KW")) {
                        wp.KA_Typ = 1;
                    }
                    wp.NadajNumer();
                }
                // For example, KWOTA 50.0 with no MOZLIWOSC_ZMIANY_KWOTY extra sets the amount and
                // disables the field, because the flag defaults to false.
                if (extras.containsKey("KWOTA")) {
                    wp.KA_Kwota = extras.getDouble("KWOTA");
                    kwotaEdycja = getIntent().getBooleanExtra(MOZLIWOSC_ZMIANY_KWOTY, false);
                    MainActivity.dbPolaczenie.edPlatnosciPowiazaneKwota.setEnabled(kwotaEdycja);
                }
                // A passed NUMER becomes the description and locks the description field.
                if (extras.containsKey("NUMER")) {
                    wp.KA_Opis = extras.getString("NUMER");
                    edUwagi.setEnabled(false);
                }


            }

            // Runs only for a new entry: it resets the date, ids, payment form and sync flag, and
            // then copies everything from the payment if one was loaded.
            if (nrKpNaPodstawieKtorejGenerowanoKw.length() == 0) {
                wp.KA_data = new Date();
                wp.KA_fplat = 0;
                wp.KA_id = 0;
                wp.KA_id2 = "";
                wp.KA_Synchro = 0;
                if (platnosc != null) {
                    wp.KA_DokId = platnosc.DokId;
                    // A negative debt makes a payout of its absolute value; for example,
                    // KwotaDlugu -120.5 gives KA_Typ 1 and KA_Kwota 120.5, while 80.0 stays type 0
                    // with 80.0.
                    if (platnosc.KwotaDlugu < 0)
                        wp.KA_Typ = 1;
                    wp.KA_DokTyp = 0;
                    wp.KA_kon = platnosc.GetPlatnik().Id;
                    wp.KA_odb = platnosc.GetOdbiorca().Id;
                    wp.Klient = platnosc.GetPlatnik().Id;
                    if (platnosc.KwotaDlugu < 0)
                        wp.KA_Kwota = -platnosc.KwotaDlugu;
                    else
                        wp.KA_Kwota = platnosc.KwotaDlugu;
                    wp.KA_Opis = platnosc.NrDok;
                    wp.NadajNumer();
                }
            }


            // Any failure while filling the views, for example in the client lookup, is only
            // logged so that the screen still opens.
            try {
                edUwagi.setText(wp.KA_Opis);
                edNumer.setText(wp.KA_DokNumer);
                MainActivity.dbPolaczenie.edPlatnosciPowiazaneKwota.setText(MainActivity.dbPolaczenie.KwotaNaString(wp.KA_Kwota, 2));
                edKlient.setText("Kontrahent: " + wp.GetPlatnik().Nazwa + " (" + wp.GetPlatnik().Kod + ")");
            } catch (Exception e) {
                Log.e("KasaActivity-onCreate", "E: " + e.toString());
            }
            Log.e("KasaActivity", "onCreate_4");

            // For a locked entry, all inputs are disabled and kwotaEdycja is cleared, so onStart
            // does not focus the amount field.
            if (!wp.CzyMozliwaEdycja()) {
                MainActivity.dbPolaczenie.edPlatnosciPowiazaneKwota.setEnabled(false);
                edUwagi.setEnabled(false);
                edNumer.setEnabled(false);
                kwotaEdycja = false;
            }
        }
        // The cancel menu item shows this confirmation only for editable entries; "Tak" closes the
        // screen without saving.
        pytanieWyjscie = new AlertDialog.Builder(this).create();
        pytanieWyjscie.setTitle("Potwierdzenie");
        pytanieWyjscie.setMessage("Napewno chcesz anulować zmiany na dokumencie?");
        pytanieWyjscie.setButton2("Nie", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                pytanieWyjscie.dismiss();

            }
        });
        pytanieWyjscie.setButton("Tak", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
                pytanieWyjscie.dismiss();
            }
        });

        // Runs after `wp` is built, so a client picked before recreation overrides any client from
        // the extras; this also applies on the return path.
        if(savedInstanceState != null && savedInstanceState.containsKey(ARG_KOD_KLIENT_ACTIVITY_RESULT)) {
            kodKlientActivityResult = savedInstanceState.getString(ARG_KOD_KLIENT_ACTIVITY_RESULT, null);
            if(kodKlientActivityResult != null)
                setKlient(kodKlientActivityResult);
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        final Intent intent = getIntent();
        // Auto-save runs here, after onCreate has built `wp` and the views; if validation fails, a
        // toast is shown and the screen stays open.
        if(intent != null && intent.getBooleanExtra(ARG_AUTO_SAVE, false)) {
            onSaveClicked();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the picked client code is persisted here; the typed text of the EditTexts, which
        // have ids, is restored by the views themselves after onCreate.
        if(kodKlientActivityResult != null)
            outState.putString(ARG_KOD_KLIENT_ACTIVITY_RESULT, kodKlientActivityResult);
    }

    /**
     * Builds a new payout (KA_Typ 1) that copies the document id, contractor, recipient,
     * description, amount and payment form of the source entry. It gets today's date and a new
     * number, and it is marked not printed and not synced.
     */
    private void inicjalizujDaneDlaZwrotu(String id_kp_dla_zwrotu, Bundle savedInstanceState) {

        KasaRow ka = new KasaRow();
        ka.GetWgNumeru(id_kp_dla_zwrotu);

        // Called while `wp` is still the fresh row from onCreate; it only sets the client label,
        // because `wp` is replaced next and the client fields are copied directly.
        setKlient(ka.Klient);

        wp = new KasaRow();
        wp.KA_DokId = ka.KA_DokId;
        wp.KA_Typ = 1; // wypłata kasa
        wp.Klient = ka.Klient;
        wp.KA_Opis = ka.KA_Opis;
        wp.KA_odb = ka.KA_odb;
        wp.KA_kon = ka.KA_kon;
        wp.KA_data = new Date();
        wp.KA_Kwota = ka.KA_Kwota;
        wp.KA_Wydrukowany = 0;
        wp.KA_Synchro = 0;
        wp.KA_fplat = ka.KA_fplat;
        wp.NadajNumer();

        edNumer.setText(wp.KA_DokNumer);

        // Skipped on recreation, because the views restore the user's edits after onCreate and
        // would otherwise be overwritten; the number is set in either case.
        if(savedInstanceState == null) {
            edUwagi.setText(String.format("Zwrot %s: %s", ka.KA_DokNumer, ka.KA_Opis));
            // Always uses a dot, which the save path parses; for example, 45.5 shows as "45.50"
            // and 0.5 as ".50", since "#" drops a leading zero.
            DecimalFormat df = new DecimalFormat("#.00");
            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
            dfs.setDecimalSeparator('.');
            df.setDecimalFormatSymbols(dfs);
            MainActivity.dbPolaczenie.edPlatnosciPowiazaneKwota.setText(df.format(wp.KA_Kwota));

        }
    }

    public void onStart() {
        super.onStart();
        // Focusing the field and selecting all lets the first keystroke replace the amount; the
        // keyboard request is delayed 50 ms so it runs after the field has taken focus.
        if (kwotaEdycja) {
            final EditText edKasaKwota = (EditText) findViewById(R.id.edKasaKwota);

            edKasaKwota.requestFocus();
            edKasaKwota.selectAll();
            edKasaKwota.postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edKasaKwota, 0);
                }
            }, 50);
        }
    }

    /**
     * Lets the user type a new sequence number for an editable entry; a locked entry gets only a
     * toast.
     */
    private void dialogZmianaNumeru() {
        if (!wp.CzyMozliwaEdycja()) {
            Toast.makeText(this, "Edycja tego dokumentu jest zablokowana.", Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(KasaActivity.this);
        alert.setTitle("Zmiana numeru");
        alert.setMessage("Wproadź nowy numer:");


        // The dialog is prefilled with the current sequence number, not the full document number.
        nowyNumerStr = Integer.toString(wp.KA_Numer);
        // Set an EditText view to get user input
        final EditText inputName = new EditText(KasaActivity.this);
        inputName.setText(nowyNumerStr);
        alert.setView(inputName);


        alert.setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                int nmr;
                // A non-integer input shows an info box and leaves the number unchanged; a valid
                // one goes to NadajNumerEx, and the displayed document number is refreshed.
                nowyNumerStr = inputName.getText().toString();
                try {
                    nmr = Integer.parseInt(nowyNumerStr);
                    wp.NadajNumerEx(nmr);
                    edNumer.setText(wp.KA_DokNumer);

                } catch (NumberFormatException e) {
                    mBox("Nowy numer musi być liczbą!");
                }
            }
        });

        alert.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_kasa, menu);
        return true;
    }

    @Override
    protected void onActivityResult(
            final int requestCode,
            final int resultCode,
            final Intent data) {

        //Wybór klienta
        if (resultCode == RESULT_OK) {
            // Only a successful picker result is handled; a missing KLT extra or an exception in
            // setKlient leaves the current client unchanged.
            if (requestCode == PICK_WYBORKLIENTA_REQUEST) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    if (extras.getString("KLT") != null) {
                        try {
                            kodKlientActivityResult = extras.getString("KLT");
                            setKlient(kodKlientActivityResult);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
    }

    /**
     * The one code becomes the client, the contractor and the recipient, and the label is rebuilt
     * from GetPlatnik.
     */
    private void setKlient(String kodKlienta) {
        Log.e("KasaActivity", "setKlient " + kodKlienta);
        wp.Klient = kodKlienta;
        wp.KA_kon = wp.Klient;
        wp.KA_odb = wp.Klient;
        edKlient.setText("Kontrahent: " + wp.GetPlatnik().Nazwa + " (" + wp.GetPlatnik().Kod + ")");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        double kwo = -1;


        // A locked entry has nothing to discard, so the screen closes without asking.
        if (item.getItemId() == R.id.mi_kasa_anuluj) {
            if (!wp.CzyMozliwaEdycja())
                finish();
            else
                pytanieWyjscie.show();
            return true;
        }

        // Printing first saves the entry marked as printed; a print failure then leaves it saved.
        // This branch does not return, so it ends at super.onOptionsItemSelected.
        if (item.getItemId() == R.id.mi_kasa_drukuj) {
            String kwotastr;
            try {
                if (MainActivity.dbPolaczenie.edPlatnosciPowiazaneKwota.getText().toString().length() > 0) {
                    kwotastr = (MainActivity.dbPolaczenie.edPlatnosciPowiazaneKwota.getText().toString().replace(",", "."));
                    kwo = Double.parseDouble(kwotastr);
                    kwo = MainActivity.dbPolaczenie.Zaokraglanie(kwo, 2);

                }
                // An empty field leaves kwo at -1, and both that and 0 are rejected before
                // anything is saved.
                if (kwo <= -1 || kwo == 0) {
                    Toast.makeText(this, "WPISANO NIE POPRAWNĄ KWOTĘ LUB NUMER DOKUMENTU", Toast.LENGTH_LONG).show();
                    return true;
                }
                wp.KA_Kwota = kwo;
                wp.KA_Opis = edUwagi.getText().toString();
                wp.KA_Wydrukowany = 1;
                wp.Zapisz();
                // The "program_drukujacy" parameter picks the route, defaulting to "0"; a
                // non-numeric value throws and ends in the error box, and a value outside 0 to 6
                // only saves.
                int proggen = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("program_drukujacy", "0").toString());
                switch (proggen) {
                    case 0:
                        // Route 0 sends the prepared HTML text to an external app that handles
                        // this print action.
                        Intent waIntent = new Intent("net.jsecurity.printbot.action.PRINT");
                        waIntent.setType("text/html");
                        String dane = MainActivity.dbPolaczenie.Dokument_KP_KW_przygotujDoDruku(wp);// generacja tekstu do druku
                        waIntent.putExtra(Intent.EXTRA_TEXT, dane);
                        KasaActivity.this.startActivity(waIntent);
                        break;
                    case 1:
                        // The returned text is not used here; the viewer app gets the file at
                        // BazaDanych.getDrukowanyDokTmp through a URI with read permission
                        // granted.
                        MainActivity.dbPolaczenie.Dokument_KP_KW_przygotujDoDruku(wp);
                        Intent intMps = new Intent(Intent.ACTION_VIEW);
                        intMps.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intMps.setPackage("com.dynamixsoftware.printershare");

                        File file = new File(BazaDanych.getDrukowanyDokTmp(this));

                        // Before API 21 a plain file URI is used; from API 21 a FileProvider
                        // content URI with this app's provider authority is used.
                        Uri docUri = Build.VERSION.SDK_INT < 21 ? Uri.fromFile(file) : FileProvider.getUriForFile(Objects.requireNonNull(getApplicationContext()), "com.dalrabex.handlowiec.provider", file);
                        intMps.setDataAndType(docUri, "text/html");
                        startActivity(intMps);
                        break;
                    case 2:
                        DrukKodyEpson printerType = new DrukKodyEpson();
                        DrukKPKW drukuj = new DrukKPKW(wp, printerType, true);
                        drukuj.Drukuj(this);
                        break;
                    case 3:
                        DrukKodyPCL pclprinterType = new DrukKodyPCL();
                        DrukKPKW pclDrukuj = new DrukKPKW(wp, pclprinterType, true);

                        // The PCL output is logged before it is printed.
                        Log.e("Wydruk", pclDrukuj.DajWydruk(this));

                        pclDrukuj.Drukuj(this);

                        break;
                    case 4:
                        DrukKodyPCL printerTypePCLES = new DrukKodyPCL();
                        DrukKPKW drukuj2 = new DrukKPKW(wp, printerTypePCLES, false);
                        drukuj2.Drukuj(this);
                        break;
                    case 5:
                        DrukKodyZebra printerTypeZebra = new DrukKodyZebra();
                        DrukKPKW drukuj3 = new DrukKPKW(wp, printerTypeZebra, true);
                        drukuj3.Drukuj(this);
                        break;
                    case 6:
                        // Errors from this print job are shown in a dialog, and success needs no
                        // action.
                        new KasaFiskalna.DrukujKpKW(wp) {

                            @Override
                            public void finiszhedFail(Exception e) {
                                Log.e("KasaActivity", "Błąd druku kpkw", e);
                                new AlertDialog.Builder(KasaActivity.this)
                                        .setTitle("Błąd druku KP/KW")
                                        .setMessage(e.getMessage())
                                        .setPositiveButton("OK", null)
                                        .show();
                            }

                            @Override
                            public void finishedOK() {

                            }
                        }.run();
                }
            } catch (Exception e) {
                mBoxEx("Błąd wydruku", e.getMessage());
                Log.e("Kasa Activity", "Bład wydruku", e);
            }
        }
        if (item.getItemId() == R.id.mi_kasa_zapisz) {
            return onSaveClicked();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true when the click was handled or the screen closes, and false when the amount or
     * the number is invalid.
     */
    private boolean onSaveClicked() {
        double kwo = -1;
        // For a locked entry, the screen closes with RESULT_OK only if the amount field is
        // disabled as well; otherwise just a toast is shown.
        if (!wp.CzyMozliwaEdycja()) {
            if (!MainActivity.dbPolaczenie.edPlatnosciPowiazaneKwota.isEnabled()) {
                setResult(RESULT_OK);
                finish();
            } else
                Toast.makeText(this, "Edycja tego dokumentu jest zablokowana.", Toast.LENGTH_SHORT).show();
            return true;
        }
        try {
            if (MainActivity.dbPolaczenie.edPlatnosciPowiazaneKwota.getText().toString().length() > 0) {
                String s = MainActivity.dbPolaczenie.edPlatnosciPowiazaneKwota.getText().toString();
                // For example, "12,5" becomes "12.5" and parses to 12.5; unparsable text falls to
                // the catch and leaves kwo at -1.
                s = s.replace(",", ".");
                kwo = Double.parseDouble(s);
                kwo = MainActivity.dbPolaczenie.Zaokraglanie(kwo, 2);
            }
        } catch (Exception e) {
            Log.e("KasaActivity", e.getMessage());
            e.printStackTrace();
            kwo = -1;
        }
        wp.KA_Kwota = kwo;
        // Zero gets its own message; -1, from an empty or bad field, is rejected by the next check
        // together with an empty number.
        if (wp.KA_Kwota == 0) {
            Toast.makeText(this, "Kwota musi być większa od 0.00 zł", Toast.LENGTH_LONG).show();
            return true;
        }
        if (kwo > -1 && edNumer.getText().length() > 0) {
            wp.KA_Opis = edUwagi.getText().toString();
            wp.Zapisz();


            // The link uses wp.KA_id as it stands after Zapisz, and is written only when a
            // document id above 0 was passed.
            if (D_Id > 0)
            {

                KasaDok kasa = new KasaDok(D_Id, wp.KA_id);
                kasa.Zapisz();
            }

            setResult(RESULT_OK);
            finish();
            return true;
        } else
            Toast.makeText(this, "WPISANO NIE POPRAWNĄ KWOTĘ LUB NUMER DOKUMENTU", Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * The first argument is the dialog title and the second is its message.
     */
    private void mBoxEx(String txt, String nagl) {
        AlertDialog.Builder mbox = new AlertDialog.Builder(this);
        mbox.setTitle(txt);
        mbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }

        });
        mbox.setMessage(nagl);
        mbox.show();
    }

    private void mBox(String txt) {
        AlertDialog.Builder mbox = new AlertDialog.Builder(this);
        mbox.setTitle("Informacja");
        mbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }

        });
        mbox.setMessage(txt);
        mbox.show();
    }

    // ON BACK WITH PROMPT
    @Override
    public void onBackPressed() {
        // Two presses within 3 s leave the screen. For example, a first press at t=10000 ms shows
        // the hint; a press at 12000 exits, because 10000 is not below 9000; a press at 14000
        // shows the hint again.
        if (this.lastBackPressTime < System.currentTimeMillis() - 3000) {
            toast = Toast.makeText(this, "Naciśnij cofnij jeszcze raz aby wyjść...", 6 * 1000);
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
