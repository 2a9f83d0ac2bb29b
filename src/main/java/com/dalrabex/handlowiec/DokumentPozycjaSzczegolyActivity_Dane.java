/*
 * Edits one line of the document selected in MainActivity.dbPolaczenie: its quantity, its package
 * quantity, its net and gross prices before and after discount, and its discount percent. Each
 * input's TextWatcher parses what the user typed and passes it to a setter on Pozycja.
 * Pozycja2Control then writes the recomputed values back into every other field. A watcher acts
 * only while its own field has focus, which separates typing from programmatic setText. Barcodes
 * arrive as key events from the configured scanner device or as EventBus events, and both raise
 * the quantity. Saving validates the line, stores the line and the document, refreshes the list
 * and finishes.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrabex.mmagazynier.domain.Skaner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("deprecation")
public class DokumentPozycjaSzczegolyActivity_Dane extends Activity {
    EditText edCenaNettoPrzedRabatem, edCenaNettoPoRabacie;

    EditText edIloscDokSzcz, edIloscAltDokSzcz, edRabatProcentDokSzcz, edCenaTowKart, edCenaBruttoPrzedRabatem, edCenaBruttoPoRabacie;
    TextView lblNazwaTowaru, lblJednostka, lblJednostkaAlt, lblVatDokSzcz, lblCBruttoDokSzcz, lblWNettoDokSzcz, lblWBruttoDokSzcz, lblStanMagazynu, InfoHistoryczne, lblOstrzezenie, edCenaZakupu, edMinMax;
    TextView edDokSzczMarzaKwota, edDokSzczMarzaProc;
    private TextView narzutKwotowyView;
    private TextView narzutProcentowyView;
    Button btIle1, btIleAlt;
    /**
     * Collects the characters typed by the scanner device until ENTER ends the code.
     */
    Skaner skaner = new Skaner();
    DokumentPozycja Pozycja;
    Dokument Dok;
    boolean bBlokadaOdswiezCeny = false;
    /**
     * Re-entrancy guard for the net price before discount watcher, held only while that watcher
     * runs.
     */
    boolean bBlokadaCenaNetto = false;
    /**
     * Guards SprawdzCeneMinMaxOdswiezCeny against re-entry, because its setText calls fire the
     * field watchers.
     */
    boolean bBlokadaMinMax = false;
    /**
     * Packaging factor shown on btIleAlt, rewritten on every Pozycja2Control call.
     */
    double dPrzelicznik = 0;
    /**
     * Stock level of the item, re-read on every Pozycja2Control call.
     */
    double tStan = 0;
    private static final String ARG_OSTATNIO_EDYTOWANA_CENA = "ostatnio-edytowana-cena";
    enum OstatnioEdytowanaCena {BRUTTO, NETTO}
    /**
     * Records whether the user last typed a gross or a net price. The discount watcher uses it to
     * choose between SetRabatWgBrutto and SetRabatWgNetto. It is saved in the instance state
     * bundle, so it survives recreation.
     */
    private OstatnioEdytowanaCena ostatnioEdytowanaCena;

    /**
     * Loaded in onCreate for the document type; its flags hide or show the min/max price and
     * purchase price labels.
     */
    private ParametryDok parametryDok;
    /**
     * Name of the input device treated as the barcode scanner. It stays null until the end of
     * onCreate, so keys that arrive before then pass through normally.
     */
    private String prefSkaner;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            Log.i("TowaryListaActivity", "dispatchKeyEvent: " + event.getKeyCode() + " " + event.getDevice().getName());

            if (prefSkaner != null && prefSkaner.equals(event.getDevice().getName())) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        String skan = skaner.odczytanyKod();
                        AnalizujSkanowanyKod(skan);
                        return true;
                    } else {
                        char kod = (char) event.getUnicodeChar();
                        skaner.dodajZnak(String.valueOf(kod));
                    }
                }
                // True is also returned for ACTION_UP and other actions of scanner keys, so none
                // of them leak into text fields.
                return true;
            }
        }
        catch(Exception e) {
            Log.e("dispatchKeyEvent", "dispatchKeyEvent e: " + e.toString());
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Compares the whole scanned code with the item's EAN, ignoring case. A match adds exactly one
     * unit through UstawIlosc, a mismatch only shows a toast, and an empty code is ignored. Unlike
     * analizujSkanowanyKod, it does no weight-code parsing.
     */
    private void AnalizujSkanowanyKod(String skan) {
        if(skan.length() > 0)
        {
            if(Pozycja.Towar.Ean.equalsIgnoreCase(skan)) {
                UstawIlosc(Pozycja.Ile + 1);
            }
            else
            {
                Toast.makeText(this, "To nie jest ean tej pozycji: " + skan, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Click handler that saves and leaves the document open; ZapiszZamknijDok differs only in
     * passing true.
     */
    public void Zapisz(View v){
        ZapiszPozycje(false); }

    public void ZapiszZamknijDok(View v){
        ZapiszPozycje(true);
    }

    /**
     * When DanePoprawne fails, nothing is stored and the activity stays open. Otherwise the line
     * is saved, then the document is recalculated and stored, so the stored totals include this
     * line's new values. zamknijDokument is left in the shared connection object so the caller can
     * read it after finish.
     */
    private void ZapiszPozycje(boolean zamknijDokument){
        if (!Pozycja.DanePoprawne(this))
            return;
        Pozycja.Zapisz(false);
        Dok.Przelicz();
        Dok.ZapiszDoBazy();
        // Rebuilds the list adapter from Dok.mListaPozycji; it is attached only if the list view
        // is currently registered.
        DokumentAdapter adapterWiersze = new DokumentAdapter(Dok.mListaPozycji, getLayoutInflater());
        if(MainActivity.dbPolaczenie.listaPozycjiDokumentu != null)
            MainActivity.dbPolaczenie.listaPozycjiDokumentu.setAdapter(adapterWiersze);

        // Clears the shared selection so the next screen does not see this line as still being
        // edited.
        MainActivity.dbPolaczenie.wybranaPozycja = null;
        Log.i("TowaryLista", "DodajTowar KONIEC ");
        MainActivity.dbPolaczenie.zamknijDokument = zamknijDokument;
        finish();

    }

    /**
     * Below one full package, the quantity is raised to exactly one package (M_Op); otherwise one
     * package is added. Example with M_Op 12: Ile 5 becomes 12, and Ile 12 becomes 24.
     */
    public void AddOpakowanie(View v) {
        edIloscAltDokSzcz.requestFocus();

        if (Pozycja.Ile < Pozycja.Towar.M_Op)
            UstawIlosc(Pozycja.Towar.M_Op);
        else
            UstawIlosc(Pozycja.Ile + Pozycja.Towar.M_Op);
    }

    /**
     * Same as AddOpakowanie with half a package. Example with M_Op 12: Ile 4 becomes 6, and Ile 6
     * becomes 12. An odd M_Op such as 5 gives steps of 2.5.
     */
    public void AddOpakowaniePol(View v) {
        edIloscAltDokSzcz.requestFocus();

        if (Pozycja.Ile < (Pozycja.Towar.M_Op / 2))
            UstawIlosc(Pozycja.Towar.M_Op/2);
        else
            UstawIlosc(Pozycja.Ile + (Pozycja.Towar.M_Op / 2));
    }

    /**
     * Every programmatic quantity change (buttons and scans) goes through here. The value is
     * rounded to 4 decimals by Zaokraglanie. When the document cannot be edited, only a toast is
     * shown and Pozycja is left unchanged. Otherwise the quantity is set and all fields are
     * refreshed.
     */
    public void UstawIlosc(Double ile) {
        Double wIle = MainActivity.dbPolaczenie.Zaokraglanie(ile, 4);
        if (!Dok.CzyMozliwaEdycja())
            Toast.makeText(this, "Edycja tego dokumentu jest zablokowana", Toast.LENGTH_SHORT).show();
        else
        {
            Pozycja.SetIlosc(wIle);
            Pozycja2Control(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The star key is handed to the default handling as a comma key; a star that still reaches
        // a field is turned into a dot by MyTextWatcher.
        if (keyCode == KeyEvent.KEYCODE_STAR)
            return super.onKeyDown(KeyEvent.KEYCODE_COMMA, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registration lasts only from onResume to onPause, so scan events posted while the
        // activity is paused are not delivered here.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZeskanowanoKodEvent(ZeskanowanyKodEvent event) {
        runOnUiThread(() -> analizujSkanowanyKod(event.getSkan()));
    }

    /**
     * A code that starts with "2" and has more than 12 characters is read as a weight code. The
     * characters from index 8 up to, but not including, the last one are taken as thousandths and
     * added to the quantity. For example, "2123456012345" gives "1234", which adds 1.234. Any
     * other code adds one unit. The quantity is set through UstawIlosc.
     */
    public void analizujSkanowanyKod(String skan) {
        Double ilosc;
        boolean wagaField = skan.substring(0,1).contentEquals("2");
        // More than 12 characters means at least 13, and both conditions must hold for the weight
        // branch.
        if(skan.length() > 12 & wagaField) {
            ilosc = Double.parseDouble(skan.substring(8, skan.length() - 1));
            // The digits are read as thousandths, rounded to 4 decimals and then added to the
            // current quantity rather than replacing it.
            ilosc = MainActivity.dbPolaczenie.Zaokraglanie(ilosc / 1000, 4) + Pozycja.Ile;
            UstawIlosc(ilosc);
        }
        else
        {
            UstawIlosc(Pozycja.Ile + 1);
        }
        Pozycja2Control(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dokumentpozycjaszczegoly_nowy);

        super.setTitle("Szczegóły pozycji");

        // Reset at start so that a close request left from an earlier visit does not carry over to
        // this one.
        MainActivity.dbPolaczenie.zamknijDokument = false;

        // Both the document and the line must already be selected in the shared connection object
        // before this activity starts.
        Dok = MainActivity.dbPolaczenie.wybranyDokument;
        Pozycja = MainActivity.dbPolaczenie.wybranaPozycja;

        // On a fresh start, a missing or zero gross price before discount is estimated first. The
        // initial price kind follows the document's liczVatOdBrutto setting. On recreation the
        // saved kind is restored: any stored value other than NETTO becomes BRUTTO, and a missing
        // key falls back to the document default.
        if(savedInstanceState==null) {
            if (Pozycja.CenaBruttoPrzedRabatem == null || Pozycja.CenaBruttoPrzedRabatem == 0.00d) {
                Pozycja.szacujIPrzypiszCeneBruttoPrzdRabatem();
            }

            ostatnioEdytowanaCena = Pozycja.Dok.liczVatOdBrutto ? OstatnioEdytowanaCena.BRUTTO : OstatnioEdytowanaCena.NETTO;
        } else {
            OstatnioEdytowanaCena domyslnaEdytowanaCena = Pozycja.Dok.liczVatOdBrutto ? OstatnioEdytowanaCena.BRUTTO : OstatnioEdytowanaCena.NETTO; //default
            ostatnioEdytowanaCena = savedInstanceState.getString(ARG_OSTATNIO_EDYTOWANA_CENA, domyslnaEdytowanaCena.toString()).equals(OstatnioEdytowanaCena.NETTO.toString())
                                                    ? OstatnioEdytowanaCena.NETTO
                                                    : OstatnioEdytowanaCena.BRUTTO;
        }

        // Values are recalculated before any field is filled, so the first Pozycja2Control shows
        // consistent totals.
        Pozycja.PrzeliczWartosci();

        getWindow().getDecorView().setBackgroundColor(MainActivity.dbPolaczenie.kolorTla);

        parametryDok = new ParametryDok();
        parametryDok.loadFromDb(MainActivity.dbPolaczenie.wybranyDokument.TypDokumentu);

        lblNazwaTowaru = (TextView)findViewById(R.id.edDokSzczNazwaTowaru2);
        btIleAlt = (Button)findViewById(R.id.butPlusOpak);

        lblStanMagazynu = (TextView)findViewById(R.id.edDokSzczStanMagazynu2);
        edMinMax = (TextView)findViewById(R.id.edDokSzczMinMax);
        edCenaZakupu = (TextView)findViewById(R.id.edDokSzczCenaZakupu);
        edCenaBruttoPrzedRabatem = (EditText)findViewById(R.id.edDokSzczCenaNettoPrzedRabatem2);
        edCenaBruttoPoRabacie = (EditText)findViewById(R.id.edDokSzczCenaNettoPoRabacie2);

        lblOstrzezenie = (TextView)findViewById(R.id.edDokSzczOstrzezenie2);
        lblOstrzezenie.setTextColor(Color.RED);

        // Looks for another line of the same item. A line whose Guid contains this Guid counts,
        // unless its 1-based index equals this line's iLp. After the break, i points at the first
        // such line, so i + 1 is its LP. Example: this line has iLp 3 and the same Guid sits at
        // index 0, so the warning shows "LP: 1".
        boolean istniejeTakaPozycja = false;
        int i = 0;
        // Sprawdzamy, czy dokument zawiera już taki sam towar na innej pozycji
        for (i = 0; i < Dok.mListaPozycji.size(); i++) {
            if (Dok.mListaPozycji.get(i).Guid.contains(Pozycja.Guid)) {
                if (i + 1 != Pozycja.iLp) {
                    istniejeTakaPozycja = true;
                    break;
                }
            }
        }


        if (istniejeTakaPozycja)
            lblOstrzezenie.setText("Ten dokument zawiera już taki towar na LP: " + (i + 1));

        // Reads the item's minimum price, maximum price and purchase price (M_Cz) by Guid. When no
        // row is found or the query throws, the fields on Pozycja keep their earlier values.
        String sSqlWidelki = "select M_cenaMin, M_cenaMax, M_Cz from Materia where M_Guid = ?";
        Log.e("DokumentPozycjaSzczegoly", "sSqlWidelki: " + sSqlWidelki);
        SQLiteDatabase dbReadable = MainActivity.dbPolaczenie.getReadableDatabase();
        try {
            Cursor cCursor = dbReadable.rawQuery(sSqlWidelki, new String[] {MainActivity.dbPolaczenie.wybranaPozycja.Guid});
            if (cCursor.moveToFirst()) {
                Pozycja.cenaMin = cCursor.getDouble(0);
                Pozycja.cenaMax = cCursor.getDouble(1);
                Pozycja.cenaZakupu = cCursor.getDouble(2);
            }
            cCursor.close();
        }
        catch(Exception e)   {
            Log.e("DokumentPozycjaSzczegoly", "sSqlWidelki e: " + e.toString());
        }

        // A bound above zero is shown with "zł" and zero or below shows "brak". Example: cenaMin
        // 10.5 and cenaMax 0 give "Cena min.: 10.5zł  Cena max.: brak ". The text is therefore
        // never empty, so whenever the label stays visible it is filled.
        String lblMinMax = "";

        if (Pozycja.cenaMin > 0)
            lblMinMax = lblMinMax + "Cena min.: " + Pozycja.cenaMin + "zł ";
        else
            lblMinMax = lblMinMax + "Cena min.: brak ";

        if (Pozycja.cenaMax > 0)
            lblMinMax = lblMinMax + " Cena max.: " + Pozycja.cenaMax + "zł ";
        else
            lblMinMax = lblMinMax + " Cena max.: brak ";

        if (parametryDok.PokazCeneMinMax==0)
            edMinMax.setVisibility(View.GONE);
        else if (lblMinMax.length() > 0)
            edMinMax.setText(lblMinMax);

        if (parametryDok.PokazCeneZakupu==0)
            edCenaZakupu.setVisibility(View.GONE);
        else if ( Pozycja.cenaZakupu > 0 )
            edCenaZakupu.setText("Cena zakupu.: " + Pozycja.cenaZakupu + "zł");
        else
            edCenaZakupu.setText("Cena zakupu: brak ");


        // EditTextLocker caps decimals: 2 for prices and the discount, 3 for both quantities. The
        // discount's initial "0" is overwritten by the first Pozycja2Control.
        edRabatProcentDokSzcz = (EditText) findViewById(R.id.edDokSzczRabat2);
        EditTextLocker editTextLocker = new EditTextLocker(edRabatProcentDokSzcz);
        editTextLocker.limitFractionDigitsinDecimal(2);
        edRabatProcentDokSzcz.setSelectAllOnFocus(true);
        edRabatProcentDokSzcz.setText("0");

        edIloscDokSzcz = (EditText) findViewById(R.id.edDokSzczIlosc2);
        editTextLocker = new EditTextLocker(edIloscDokSzcz);
        editTextLocker.limitFractionDigitsinDecimal(3);

        editTextLocker = new EditTextLocker(edCenaBruttoPrzedRabatem);
        editTextLocker.limitFractionDigitsinDecimal(2);

        editTextLocker = new EditTextLocker(edCenaBruttoPoRabacie);
        editTextLocker.limitFractionDigitsinDecimal(2);

        edIloscDokSzcz.setSelectAllOnFocus(true);
        edIloscDokSzcz.setFocusable(true);
        edIloscDokSzcz.setFocusableInTouchMode(true);
        edIloscDokSzcz.requestFocus();

        // Focus is requested again in a posted Runnable, which runs on the main thread after
        // onCreate has returned.
        edIloscDokSzcz.post(new Runnable() {
            @Override
            public void run() {
                edIloscDokSzcz.requestFocus();
            }
        });

        edIloscAltDokSzcz = (EditText) findViewById(R.id.edDokSzczIlosAlt2);
        editTextLocker = new EditTextLocker(edIloscAltDokSzcz);
        editTextLocker.limitFractionDigitsinDecimal(3);

        edIloscAltDokSzcz.setSelectAllOnFocus(true);

        // Otwarcie klawiatury
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edIloscDokSzcz, InputMethodManager.SHOW_IMPLICIT);

        lblJednostka = (TextView) findViewById(R.id.edDokJednostka2);
        lblJednostkaAlt = (TextView) findViewById(R.id.edDokJednostkaAlt2);

        Log.e("DokumentPozycjaSzczegoly", "onCreate_1a3");
        edCenaNettoPoRabacie = (EditText) findViewById(R.id.edDokSzczCenaPoRabacie2);
        editTextLocker = new EditTextLocker(edCenaNettoPoRabacie);
        editTextLocker.limitFractionDigitsinDecimal(2);
        edCenaNettoPoRabacie.setSelectAllOnFocus(true);

        Log.e("DokumentPozycjaSzczegoly", "onCreate_1a4");

        lblVatDokSzcz = (TextView) findViewById(R.id.edDokSzczVat2);
        lblVatDokSzcz.setGravity(Gravity.RIGHT);

        Log.e("DokumentPozycjaSzczegoly", "onCreate_1c");

        edCenaNettoPrzedRabatem = (EditText) findViewById(R.id.edDokSzczCenaPrzedRabatem2);
        editTextLocker = new EditTextLocker(edCenaNettoPrzedRabatem);
        editTextLocker.limitFractionDigitsinDecimal(2);

        edCenaTowKart = (EditText) findViewById(R.id.edDokSzczCenaTowaruKartoteka2);
        editTextLocker = new EditTextLocker(edCenaTowKart);
        editTextLocker.limitFractionDigitsinDecimal(2);
        // The catalogue price is not focusable, so the user cannot type into it and it only
        // displays values.
        edCenaTowKart.setFocusable(false);

        lblCBruttoDokSzcz = (TextView) findViewById(R.id.edDokSzczCenaBrutto2);
        lblCBruttoDokSzcz.setGravity(Gravity.RIGHT);

        lblWNettoDokSzcz = (TextView) findViewById(R.id.edDokSzczWartNetto2);
        lblWNettoDokSzcz.setGravity(Gravity.RIGHT);

        lblWBruttoDokSzcz = (TextView) findViewById(R.id.edDokSzczWartBrutton2);
        lblWBruttoDokSzcz.setGravity(Gravity.RIGHT);

        // Marza
        edDokSzczMarzaKwota = (TextView)findViewById(R.id.edDokSzczMarzaKwota);
        edDokSzczMarzaKwota.setGravity(Gravity.RIGHT);

        edDokSzczMarzaProc = (TextView) findViewById(R.id.edDokSzczMarzaProc);
        edDokSzczMarzaProc.setGravity(Gravity.RIGHT);

        //narzut
        narzutKwotowyView  = (TextView)findViewById(R.id.narzutKwotowy);
        narzutKwotowyView.setGravity(Gravity.RIGHT);
        narzutProcentowyView = (TextView)findViewById(R.id.narzutProcentowy);
        narzutProcentowyView.setGravity(Gravity.RIGHT);

        InfoHistoryczne = (TextView)findViewById(R.id.edDokSzczInfoHistoryczne2);

        // MyTextWatcher is added before the parsing watchers below, and watchers run in the order
        // they were added. Each field's star is therefore already a dot when the parsing watcher
        // reads the text.
        edIloscDokSzcz.addTextChangedListener(MyTextWatcher);
        edCenaTowKart.addTextChangedListener(MyTextWatcher);
        edCenaNettoPrzedRabatem.addTextChangedListener(MyTextWatcher);
        edCenaNettoPoRabacie.addTextChangedListener(MyTextWatcher);
        edIloscAltDokSzcz.addTextChangedListener(MyTextWatcher);
        edRabatProcentDokSzcz.addTextChangedListener(MyTextWatcher);
        edCenaBruttoPrzedRabatem.addTextChangedListener(MyTextWatcher);
        edCenaBruttoPoRabacie.addTextChangedListener(MyTextWatcher);

        // Fields are filled before the parsing watchers are attached, so this initial fill cannot
        // feed displayed values back into Pozycja.
        Pozycja2Control(null);

        edCenaBruttoPrzedRabatem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Acts only while the field has focus, so programmatic updates are ignored. Text
                // that does not parse, such as empty, "." or "-", leaves Pozycja unchanged.
                // Passing the field as the source stops Pozycja2Control from overwriting the text
                // being typed.
                String strNew = editable.toString();
                // Nie pobieramy wartości, jeżeli zmianę wykonywano programowo w aktualizacji cen
                if (edCenaBruttoPrzedRabatem.hasFocus()) {
                    try {
                        double cena = Double.parseDouble(strNew);
                        Pozycja.SetCenaBruttoPrzedRabatem(cena);
                        Pozycja2Control(edCenaBruttoPrzedRabatem);
                        // Set after the refresh, so a discount typed next is applied relative to
                        // the gross price.
                        ostatnioEdytowanaCena = OstatnioEdytowanaCena.BRUTTO;
                    } catch (NumberFormatException e) {
                    }
                }
            }
        });

        edCenaBruttoPoRabacie.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Nie pobieramy wartości, jeżeli zmianę wykonywano programowo w aktualizacji cen
                if (edCenaBruttoPoRabacie.hasFocus())
                    try {
                        // Same pattern as the gross price before discount: focus gate, parse, set,
                        // refresh the other fields, and mark BRUTTO as the price kind last edited.
                        double cena =  Double.parseDouble(editable.toString());
                        Pozycja.SetCenaBruttoPoRabacie(cena);
                        Pozycja2Control(edCenaBruttoPoRabacie);
                        ostatnioEdytowanaCena = OstatnioEdytowanaCena.BRUTTO;
                    } catch (NumberFormatException e) {
                    }
            }
        });

        // ile
        edIloscDokSzcz.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = edIloscDokSzcz.getText().toString();

                try {
                    // An empty field is skipped, so clearing the quantity to retype it keeps the
                    // previous quantity in Pozycja until a number is entered.
                    if (edIloscDokSzcz.hasFocus() && edIloscDokSzcz.getText().length() > 0) {
                        double ile = Double.parseDouble(edIloscDokSzcz.getText().toString());
                        Pozycja.SetIlosc(ile);

                        Pozycja2Control(edIloscDokSzcz);
                    }
                }
                catch(Exception e) {
                }
            }
        });

        edCenaNettoPrzedRabatem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Lets a nested change fired from inside this handler pass without re-running the
                // update; the flag is cleared even when parsing throws.
                if (!bBlokadaCenaNetto) {
                    bBlokadaCenaNetto = true;
                    try {
                        if (edCenaNettoPrzedRabatem.hasFocus() && edCenaNettoPrzedRabatem.getText().length() > 0) {
                            double cena = Double.parseDouble(edCenaNettoPrzedRabatem.getText().toString());
                            Pozycja.SetCenaPrzedRabatem(cena);

                            Pozycja2Control(edCenaNettoPrzedRabatem);
                            ostatnioEdytowanaCena = OstatnioEdytowanaCena.NETTO;
                        }
                    } catch (Exception e) {
                    }
                    bBlokadaCenaNetto = false;
                }
            }
        });

        edCenaNettoPoRabacie.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    if (edCenaNettoPoRabacie.hasFocus() && edCenaNettoPoRabacie.getText().length() > 0) {
                        double cena = Double.parseDouble(edCenaNettoPoRabacie.getText().toString());
                        Pozycja.SetCenaPoRabacie(cena);

                        Pozycja2Control(edCenaNettoPoRabacie);
                        ostatnioEdytowanaCena = OstatnioEdytowanaCena.NETTO;
                    }
                } catch (Exception e) {
                }
            }
        });

        edRabatProcentDokSzcz.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    if (edRabatProcentDokSzcz.hasFocus() && edRabatProcentDokSzcz.getText().length() > 0) {
                        double rabat = Double.parseDouble(edRabatProcentDokSzcz.getText().toString());
                        // The discount follows the price kind last typed, and null counts as
                        // NETTO. Example: after the user edits a gross price, typing 10 calls
                        // SetRabatWgBrutto(10).
                        if (ostatnioEdytowanaCena == null || ostatnioEdytowanaCena == OstatnioEdytowanaCena.NETTO) {
                            Pozycja.SetRabatWgNetto(rabat);
                        } else {
                            Pozycja.SetRabatWgBrutto(rabat);
                        }

                        Pozycja2Control(edRabatProcentDokSzcz);
                    }
                } catch (Exception e) {
                }
            }
        });

        edIloscAltDokSzcz.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                try {
                    if (edIloscAltDokSzcz.hasFocus() && edIloscAltDokSzcz.getText().length() > 0) {
                        double iloscalt = Double.parseDouble(edIloscAltDokSzcz.getText().toString());

                        // A number of packages is given to SetIloscAlt, and the refresh then shows
                        // the resulting base quantity in edIloscDokSzcz.
                        Pozycja.SetIloscAlt(iloscalt);

                        Pozycja2Control(edIloscAltDokSzcz);
                     }
                } catch (Exception e) {
                }
            }
        });

        // On a locked document the seven editable fields cannot take focus, so their focus-gated
        // watchers never write. Buttons and scans still reach UstawIlosc, which checks the lock
        // itself.
        if(!Dok.CzyMozliwaEdycja()) {
            edIloscAltDokSzcz.setFocusable(false);
            edCenaNettoPoRabacie.setFocusable(false);
            edRabatProcentDokSzcz.setFocusable(false);
            edCenaNettoPrzedRabatem.setFocusable(false);
            edIloscDokSzcz.setFocusable(false);
            edCenaBruttoPoRabacie.setFocusable(false);
            edCenaBruttoPrzedRabatem.setFocusable(false);
        }

        // Read at the very end of onCreate; until then dispatchKeyEvent treats no device as the
        // scanner.
        prefSkaner = MainActivity.dbPolaczenie.Parametry_Get("skaner_bluetooth", "").toString();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // ostatnioEdytowanaCena is assigned in both branches of onCreate, so it is set by the time
        // this runs.
        outState.putString(ARG_OSTATNIO_EDYTOWANA_CENA, ostatnioEdytowanaCena.toString());
    }

    /**
     * eDt selects the field: 1 is the net price before discount and 2 is the net price after
     * discount. The parsed price is clamped to cenaMin and cenaMax, and each bound applies only
     * when it is above zero. It is then written back with two decimals. Example: min 5, max 8,
     * typed 9.5 gives "8.00". Any other eDt writes nothing, and a parse failure is swallowed.
     */
    public void SprawdzCeneMinMaxOdswiezCeny(int eDt) {
        Log.i("PozycjaSzczegoly", "SprawdzCeneMinMaxOdswiezCeny");

        if (!bBlokadaMinMax) {
            bBlokadaMinMax = true;
            try {
                double tmpCena = -1;
                if (eDt == 1)
                    tmpCena = Double.parseDouble(edCenaNettoPrzedRabatem.getText().toString());
                else if (eDt == 2)
                    tmpCena = Double.parseDouble(edCenaNettoPoRabacie.getText().toString());

                Log.e("DokumentPozycjaSzczegoly", "tmpCena: " + tmpCena);

                if ((Pozycja.cenaMin > 0) && (tmpCena < Pozycja.cenaMin))
                {
                    tmpCena = Pozycja.cenaMin;
                    Log.e("DokumentPozycjaSzczegoly", "tmpCena = cenaMin; ");
                }
                if ((Pozycja.cenaMax > 0) && (tmpCena > Pozycja.cenaMax))
                {
                    tmpCena = Pozycja.cenaMax;
                    Log.e("DokumentPozycjaSzczegoly", "tmpCena = cenaMax; ");
                }

                // The write-back happens only when the net price after discount field is not
                // empty, whichever field eDt selects.
                if ((edCenaNettoPoRabacie.length() > 0) && (tmpCena > -1 )) {

                    Log.e("DokumentPozycjaSzczegoly", "( tmpCena > -1 )  ");

                    if (eDt == 1)
                        edCenaNettoPrzedRabatem.setText(MainActivity.dbPolaczenie.KwotaNaString(tmpCena, 2));
                    else if (eDt == 2)
                        edCenaNettoPoRabacie.setText(MainActivity.dbPolaczenie.KwotaNaString(tmpCena, 2));
                }
            }  catch (Exception e) {
            }
            bBlokadaMinMax = false;
        }
    }

    // wpisuje dane do kontrolek
    void Pozycja2Control(Object ZrodloZmian) {
        // edRabatProcentDokSzcz
        if (ZrodloZmian != edRabatProcentDokSzcz)
            edRabatProcentDokSzcz.setText(MainActivity.dbPolaczenie.KwotaNaString(Pozycja.Rabat, 2));

        if (ZrodloZmian != edCenaTowKart)
            edCenaTowKart.setText(MainActivity.dbPolaczenie.KwotaNaString(Pozycja.CenaTow, 2));

        if (ZrodloZmian != edCenaNettoPrzedRabatem)
            edCenaNettoPrzedRabatem.setText(MainActivity.dbPolaczenie.KwotaNaString(Pozycja.CenaPrzedRabatem, 2));

        if (ZrodloZmian != edCenaBruttoPrzedRabatem)
            edCenaBruttoPrzedRabatem.setText(MainActivity.dbPolaczenie.KwotaNaString(Pozycja.CenaBruttoPrzedRabatem, 2));

        if (ZrodloZmian != edCenaNettoPoRabacie)
            edCenaNettoPoRabacie.setText(MainActivity.dbPolaczenie.KwotaNaString(Pozycja.CenaJn, 2));

        if (ZrodloZmian != edCenaBruttoPoRabacie)
            edCenaBruttoPoRabacie.setText(MainActivity.dbPolaczenie.KwotaNaString(Pozycja.CenaJb, 2));

        // The quantity uses Double.toString rather than KwotaNaString, so 2 appears as "2.0" and
        // decimals are not rounded here.
        if (ZrodloZmian != edIloscDokSzcz)
            edIloscDokSzcz.setText(Double.toString(Pozycja.Ile));

        // Later in this method dPrzelicznik and btIleAlt are set again from Towar.M_Op, and that
        // value is the one that remains.
        dPrzelicznik = Pozycja.IleWOpakowaniu;

        if (ZrodloZmian != btIleAlt)
            btIleAlt.setText(Double.toString(dPrzelicznik));

        if (ZrodloZmian != edIloscAltDokSzcz)
            edIloscAltDokSzcz.setText(Double.toString(Pozycja.IleOpakowan));

        lblCBruttoDokSzcz.setText(MainActivity.dbPolaczenie.KwotaNaString(Pozycja.CenaJb, 2));
        lblWNettoDokSzcz.setText(MainActivity.dbPolaczenie.KwotaNaString(Pozycja.WartoscN, 2));
        lblWBruttoDokSzcz.setText(MainActivity.dbPolaczenie.KwotaNaString(Pozycja.WartoscB, 2));

        // Stock label and tStan are looked up by Guid on every refresh, including after each
        // keystroke that updates Pozycja.
        lblStanMagazynu.setText(MainActivity.dbPolaczenie.Towary_Stan_nazwa(Pozycja.Guid));
        tStan = MainActivity.dbPolaczenie.Towary.PodajStan(Pozycja.Guid);

        try {
            lblJednostka.setText(Pozycja.Jednostka);
        } catch (Exception e) {
            Log.e("DokumentPozycjaSzczegoly", "E_onCreate_2b: " + e.toString());
        }

        InfoHistoryczne.setText("");
        // History text comes from the item code and this document's id.
        InfoHistoryczne.setText(MainActivity.dbPolaczenie.Pozycje_InfoHistoryczne(Pozycja.Kod, Integer.toString(Pozycja.Dok.IdDokumentu)));

        lblNazwaTowaru.setText(Pozycja.Nazwa + " (" + Pozycja.Kod + ")");

        edCenaTowKart.setText(MainActivity.dbPolaczenie.KwotaNaString(MainActivity.dbPolaczenie.wybranaPozycja.CenaTow, 2));

        double dpIle = Pozycja.Ile;

        lblJednostkaAlt.setText(Pozycja.Towar.M_Jm2);

        dPrzelicznik = Pozycja.Towar.M_Op;
        btIleAlt.setText(Double.toString(dPrzelicznik));

        // A zero packaging factor hides the unit label and the package quantity; no code shown
        // here makes them visible again.
        if (dPrzelicznik == 0) {
            lblJednostkaAlt.setVisibility(View.INVISIBLE);
            edIloscAltDokSzcz.setVisibility(View.INVISIBLE);
        }

        lblVatDokSzcz.setText(Double.toString(Pozycja.Vat));
        lblCBruttoDokSzcz.setText(MainActivity.dbPolaczenie.KwotaNaString(MainActivity.dbPolaczenie.wybranaPozycja.CenaJb, 2));

        lblWNettoDokSzcz.setText(MainActivity.dbPolaczenie.KwotaNaString(MainActivity.dbPolaczenie.wybranaPozycja.WartoscN, 2));
        lblWBruttoDokSzcz.setText(MainActivity.dbPolaczenie.KwotaNaString(MainActivity.dbPolaczenie.wybranaPozycja.WartoscB, 2));

        lblStanMagazynu.setText(MainActivity.dbPolaczenie.Towary_Stan_nazwa(MainActivity.dbPolaczenie.wybranaPozycja.Guid));

        // Profit figures need a purchase price. The amount is net value minus purchase price times
        // quantity, and the same amount is shown as narzut. Margin percent is (CenaJn −
        // cenaZakupu) / CenaJn × 100, and narzut percent is (CenaJn / cenaZakupu − 1) × 100 with
        // one decimal. Example: CenaJn 12.5, cenaZakupu 10, Ile 4, WartoscN 50 gives 10.00, 20 and
        // 25.0.
        if (Pozycja.cenaZakupu > 0) {
            Double marzaKwota = MainActivity.dbPolaczenie.wybranaPozycja.WartoscN - (Pozycja.cenaZakupu * MainActivity.dbPolaczenie.wybranaPozycja.Ile);
            edDokSzczMarzaKwota.setText(MainActivity.dbPolaczenie.KwotaNaString(marzaKwota, 2));
            narzutKwotowyView.setText(MainActivity.dbPolaczenie.KwotaNaString(marzaKwota, 2));

            double marzaNetto = (Pozycja.CenaJn-Pozycja.cenaZakupu);
            double marzaProc = (((marzaNetto) / Pozycja.CenaJn) * 100);
            marzaProc = Common.Zaokraglanie(Double.parseDouble(""+marzaProc));

            edDokSzczMarzaProc.setText(""+marzaProc);
            double v = ((MainActivity.dbPolaczenie.wybranaPozycja.CenaJn / Pozycja.cenaZakupu) - 1) * 100d;
            narzutProcentowyView.setText(MainActivity.dbPolaczenie.KwotaNaString(v, 1));
        } else {
            // Without a purchase price only the amount shows "-", and the percent and narzut
            // labels keep their previous text.
            edDokSzczMarzaKwota.setText("-");
        }
    }

    // zamienia wpisaną gwiazdkę na kropkę dziesiętną
    protected TextWatcher MyTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
        public void afterTextChanged(Editable s) {

            String strNew = s.toString();
            if (strNew.contains("*")) {
                s.replace(0, s.length(), strNew.replace("*", "."));
            }
        }
    };


    private String szukanyEan = "";

    /**
     * Time of the back press that showed the exit toast; 0 means none yet.
     */
    private long lastBackPressTime = 0;
    private Toast toast;

    @Override
    public void onBackPressed() {
        if (this.lastBackPressTime < System.currentTimeMillis() - 3000) {
            this.toast = Toast.makeText(this, "Naciśnij cofnij jeszcze raz aby wyjść˝...", Toast.LENGTH_LONG);
            this.toast.show();
            this.lastBackPressTime = System.currentTimeMillis();
        } else {
            if (this.toast != null) {
                this.toast.cancel();
            }
            super.onBackPressed();
        }
    }
}
