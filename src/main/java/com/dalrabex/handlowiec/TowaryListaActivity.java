/*
 * Shows the goods loaded from the shared BazaDanych as a list or grid. The user narrows it with a
 * debounced text filter, two group fields and a spinner for stock, individual-price or promotion
 * modes. A tapped or scanned product either becomes a document position, when a document is
 * selected, or opens product details. onCreate picks one of four layouts from a stored parameter
 * and wires every listener. onStart calls WczytajListeZBazy, which loads on a background thread
 * and posts to handler; handler builds the adapter, and FiltrujListe then applies the combined
 * filter. Codes arrive from a configured Bluetooth key device, EventBus events while resumed, or
 * the ZXing scan result, and the options menu prints the displayed goods or returns to the
 * document screen.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.dalrabex.mmagazynier.domain.Skaner;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * View fields are filled in onCreate from whichever layout was chosen, so in the grid layout
 * listaTowarow stays null and in the list layouts gridlistaTowarow stays null; later code checks
 * for null before using either.
 */
public class TowaryListaActivity extends Activity {
    public ListView listaTowarow;
    public AutoCompleteTextView spinGrupa01;
    public AutoCompleteTextView spinGrupa02;
    public EditText edFiltrTow;
    public TowaryListaAdapter adapterListy;
    public Button btKasujFiltr;
    public Button btSkanujKod;
    public Spinner spinTowaryStanyFiltrowanie;
    public AlertDialog komunikatBrakKodu;
    /**
     * The integrator is bound to this activity when the field is initialised; btSkanujKod starts
     * the scan, and its result comes back through onActivityResult.
     */
    IntentIntegrator skanerKodow = new IntentIntegrator(this);
    /**
     * Request code for the position editor started by DodajTowar; onActivityResult uses it to
     * finish this screen when zamknijDokument is set.
     */
    final int ACTIVITY_TOWARY_RES = 102;
    BazaDanych DB;
    private ProgressBar progressBarTow;
    /**
     * An empty string means no warehouse was passed in; it selects which TowaryListaAdapter
     * constructor is used and is written onto the document when leaving through the menu.
     */
    private String magazynSymbol = "";
    /**
     * Stays null until the last step of onCreate, so key events that arrive earlier fall straight
     * through to the default dispatch.
     */
    private String prefSkaner;
    private final Skaner skaner = new Skaner();
    /**
     * Read from the "pole_ilosc" parameter in onCreate; dodajNowaPozycje maps 0 to quantity 1, 1
     * to no preset quantity, and 2 to the quantity on the client's previous document.
     */
    private int iUstawieniePolaIlosc = 0;
    /**
     * Only the gallery layout (case 3 in onCreate) sets this; there is no ListView then, so the
     * item-click and context-menu wiring is skipped.
     */
    private GridView gridlistaTowarow;

    /**
     * Keys whose device name equals prefSkaner are consumed here and never reach the focused view,
     * both on key down and key up; keys from any other device go to the default dispatch. A key
     * with no device makes the name lookup throw inside the try, and it is logged and passed on as
     * a normal key.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getDevice() != null) {
            Log.i("TowaryListaActivity", "dispatchKeyEvent: " + event.getKeyCode() + " " + event.getDevice().getName());
        } else {
            Log.i("TowaryListaActivity", "dispatchKeyEvent: " + event.getKeyCode() + " inputdevice=null");
        }
        try {
            // Znaki z wybranego skanera Bluetooth są zbierane aż do klawisza Enter
            if( prefSkaner != null && prefSkaner.equals(event.getDevice().getName())){
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if( event.getKeyCode() != KeyEvent.KEYCODE_ENTER ) {
                        // The key's Unicode character is appended to the scanner buffer one key at
                        // a time.
                        char unicodeChar = (char) event.getUnicodeChar();
                        skaner.dodajZnak(String.valueOf(unicodeChar));
                        return true;
                    }
                    else{
                        // Enter ends the code: the buffered characters are analysed and the Enter
                        // itself is consumed by the return below.
                        AnalizujSkanowanyKod();
                    }
                }

                return true;
            }
        } catch (Exception e) {
            Log.e("dispatchKeyEvent", "dispatchKeyEvent e: " + e.toString());
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Unfiltered result of the latest load, set only by handler; AnalizujSkanowanyKod searches it,
     * while filtering works on the adapter's copy.
     */
    private List<Towar> listTowar;
    /**
     * Incremented by every WczytajListeZBazy call; handler compares it with the number carried by
     * a message so that only the newest load is displayed.
     */
    private int licznikWczytania = 0;

    /**
     * Called for codes delivered by EventBus. It looks the code up through the database rather
     * than in listTowar, so it finds goods outside the current filter mode. With a document
     * selected it passes quantity 0.0, which makes DodajTowar keep whatever quantity the new
     * position got from its constructor; without a document it opens product details.
     */
    public void analizujSkanowanyKod(String kod){
        Towar towar = DB.Towary_PobierzJedenWgEANSkan( kod );
        if( towar!= null){
            if (getDatabase().wybranyDokument != null) {
                DodajTowar( towar, 0.0 );
            }
            else{
                // The details screen receives the product both as a copy in wybranyTowar and as
                // TOW_ID in the intent.
                getDatabase().wybranyTowar = new Towar(towar);
                Intent i = new Intent(getBaseContext(), TowarSzczegoly.class);
                i.putExtra("TOW_ID", towar.Tow_id);
                startActivity(i);
            }
        }
        else {
            Toast.makeText(this, "Nie znaleziono towaru o kodzie: "+ kod, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Handles a code collected from the Bluetooth key device. An empty buffer does nothing.
     * Otherwise listTowar is searched for the first item whose Ean equals the code ignoring case,
     * so "abc123" matches "ABC123". A match is added with quantity 1.0 when a document is
     * selected, or opened in details otherwise.
     */
    private void AnalizujSkanowanyKod() {
        String kod = skaner.odczytanyKod();
        if( kod.length() > 0 ){
            Towar t = null;
            for (int i = 0; i < listTowar.size(); i++) {
                Towar temp = listTowar.get(i);
                if (temp.Ean.equalsIgnoreCase(kod)) {
                    t = temp;
                    break;
                }
            }
            if (t != null) {
                if (getDatabase().wybranyDokument != null) {
                    // Quantity 1.0 is applied only when the new position's own quantity is
                    // effectively zero; see DodajTowar.
                    DodajTowar( t, 1.0 );
                }
                else{
                    getDatabase().wybranyTowar = new Towar(t);
                    Intent i = new Intent(getBaseContext(), TowarSzczegoly.class);
                    i.putExtra("TOW_ID", t.Tow_id);
                    startActivity(i);
                }
            }
            else {
                Toast.makeText(this, "Nie znaleziono towaru o kodzie: "+ kod, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds a new document position and opens the position editor for a result. With
     * "dokument_powtorzenie_towaru" set to 1, a product already on the document is refused with a
     * toast. Both parameters are parsed with Integer.parseInt, so a non-numeric stored value
     * throws NumberFormatException. The editor gets the position only through wybranaPozycja; the
     * intent carries no extras.
     */
    private void DodajTowar(Towar t, Double ilosc) {
        Log.i( "TowaryLista", "DodajTowar !!!!!!!!!!!!!!!!!!!!!!!! 2222222");
        int iUstawienieObliczCene = Integer.parseInt(getDatabase().Parametry_Get("obliczanie_ceny", "0"));
        int iPowtorzenieTowaru = Integer.parseInt(getDatabase().Parametry_Get("dokument_powtorzenie_towaru", "0"));
        if( iPowtorzenieTowaru == 1){
            if (getDatabase().wybranyDokument.Zawiera(t.Tow_id)) {
                mBoxToast("Zablokowano możliwość wielokrotnego dodania towaru!");
                return;
            }
        }
        // The new position is numbered one past the current count, so a document with 3 positions
        // gets number 4.
        getDatabase().wybranaPozycja = new DokumentPozycja(t, getDatabase().wybranyDokument, getDatabase().wybranyDokument.mListaPozycji.size() + 1, iUstawienieObliczCene);
        // The passed quantity replaces the constructor's value only when it is positive and the
        // position's Ile is below 0.0001. For example, ilosc 1.0 with Ile 0 sets 1.0, while ilosc
        // 0.0 or an Ile of 2 keeps the constructor's quantity.
        if( ilosc > 0.0 && getDatabase().wybranaPozycja.Ile < 0.0001){
            getDatabase().wybranaPozycja.SetIlosc( ilosc );
        }
        // A description hint for this product and document is copied onto the position only when
        // it is non-empty, so a null or blank hint keeps the constructor's description.
        String opis = Common.getPodpowiedzOpisTowaru( getDatabase().wybranyDokument, getDatabase().wybranaPozycja);
        if( opis != null && !opis.isEmpty() ) {
            getDatabase().wybranaPozycja.Opis = opis;
        }
        Log.i( "TowaryLista", "DodajTowar !!!!!!!!!!!!!!!!!!!!!!!!");

        Intent i = new Intent(getBaseContext(), DokumentPozycjaSzczegolyActivity_Glowna.class);
        startActivityForResult(i, ACTIVITY_TOWARY_RES);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("TowaryListaActivity", "onStart");
        if (this.adapterListy == null) {
            WczytajListeZBazy();
        } else {
            this.adapterListy.notifyDataSetChanged();
        }
    }

    /**
     * Packs the optional client and warehouse under ARG_DATA; onCreate reads them back with
     * getSerializableExtra.
     */
    public static Intent newInsntace(Context context, DataIntent data){
        Intent intent = new Intent(context, TowaryListaActivity.class);
        intent.putExtra(ARG_DATA, data);
        return intent;
    }

    private static final String ARG_DATA = "data-intent";

    /**
     * Serializable so it can travel as a single intent extra. A null klientId means no client name
     * in the title. A magazynId of -1 means no warehouse; any other value is used in onCreate as
     * an index into the list from MagazynDao.loadAll, not as an identifier.
     */
    static class DataIntent implements Serializable {
        String klientId = null;
        int magazynId = -1;
        public DataIntent(String klientId, int magazynId) {
            this.klientId = klientId;
            this.magazynId = magazynId;
        }

        public DataIntent(String klientId) {
            this(klientId, -1);
        }
    }

    private DataIntent dataIntent;
    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With ThreadMode.MAIN the event already arrives on the main thread, where runOnUiThread runs
     * the lookup immediately.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZeskanowanoKodEvent(ZeskanowanyKodEvent zeskanowanyKodEvent) {
        runOnUiThread(
                () -> analizujSkanowanyKod(zeskanowanyKodEvent.getSkan())
        );
    }

    /**
     * Gives the list a gradient divider 2 pixels high between rows.
     */
    protected void DodajLinieOddzielajacaPozycje(ListView listView)
    {
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT,
                new int[] {0xFFF6EE19,0xFF115EDE});
        listView.setDivider(gd);
        listView.setDividerHeight(2);
    }

    /**
     * Sets up the whole screen in a fixed order. The database comes first, then the layout chosen
     * by "rodzaj_listy_tow", then the title from the intent data. After that come the group
     * fields, the list click handling, the debounced text filter, the scan button and the stock
     * spinner. The Bluetooth device name is read last. Only values 0 to 3 select a layout.
     */
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView();
        super.onCreate(savedInstanceState);
        this.DB = getDatabase();

        // One dialog is created here and reused by onActivityResult, which replaces its message
        // before each show.
        this.komunikatBrakKodu = new AlertDialog.Builder( this).create();
        komunikatBrakKodu.setTitle("Informacja");
        komunikatBrakKodu.setMessage("?");
        komunikatBrakKodu.setButton2("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                komunikatBrakKodu.dismiss();
            } });

        // Starting from null lets later code tell which views the chosen layout provides.
        this.listaTowarow = null;
        this.gridlistaTowarow = null;
        this.progressBarTow = null;

        Bundle extras = getIntent().getExtras();
        if( extras != null){
            extras.containsKey("drukowanieWidoczne");
        }
        if( getDatabase() != null)
        {
            int iUstawienieRodzajListy = Integer.parseInt(getDatabase().Parametry_Get("rodzaj_listy_tow", "0"));
            this.iUstawieniePolaIlosc = Integer.parseInt(getDatabase().Parametry_Get("pole_ilosc", "0"));

            switch( iUstawienieRodzajListy) {
                case 0:
                    setContentView(R.layout.activity_towary_txt_kom);
                    this.listaTowarow = (ListView) findViewById(R.id.listViewTow);
                    DodajLinieOddzielajacaPozycje(this.listaTowarow);
                    this.progressBarTow = (ProgressBar) findViewById(R.id.progressBarTow);

                    TextView tvRazem = (TextView) findViewById(R.id.tvRazem);
                    tvRazem.setVisibility(View.VISIBLE);
                    TextView tvTekst1 = (TextView) findViewById(R.id.textView3);
                    TextView tvTekst2 = (TextView) findViewById(R.id.textView4);

                    // Column headers depend on whether a document is selected: with one the list
                    // shows price, discount and price after discount, otherwise three price
                    // levels.
                    if (getDatabase().wybranyDokument != null) {
                        tvRazem.setText("Cena");
                        tvTekst1.setText("Rabat");
                        tvTekst2.setText("Po rabacie");
                    } else {
                        tvRazem.setText("Cena 1");
                        tvTekst1.setText("Cena 2");
                        tvTekst2.setText("Cena 3");
                    }
                    break;
                case 1:
                    setContentView(R.layout.activity_towary_txt_tab);
                    this.listaTowarow = (ListView) findViewById(R.id.listViewTow);
                    DodajLinieOddzielajacaPozycje(this.listaTowarow);
                    this.progressBarTow = (ProgressBar) findViewById(R.id.progressBarTow);
                    TextView tvRazem1 = (TextView) findViewById(R.id.tvRazem);
                    tvRazem1.setVisibility(View.VISIBLE);

                    TextView tvTekst1tab = (TextView) findViewById(R.id.textView3);
                    TextView tvTekst2tab = (TextView) findViewById(R.id.textView4);

                    if (getDatabase().wybranyDokument != null) {
                        tvRazem1.setText("Cena");
                        tvTekst1tab.setText("Rabat");
                        tvTekst2tab.setText("Po rabacie  ");
                    } else {
                        tvRazem1.setText("Cena 1");
                        tvTekst1tab.setText("Cena 2");
                        tvTekst2tab.setText("Cena 3");
                    }
                    break;
                case 2:
                    setContentView(R.layout.activity_towary_obrazek);
                    this.listaTowarow = (ListView) findViewById(R.id.listViewTow);
                    DodajLinieOddzielajacaPozycje(this.listaTowarow);
                    this.progressBarTow = (ProgressBar) findViewById(R.id.progressBarTow);
                    break;
                case 3:
                    setContentView(R.layout.activity_towary_galeria);
                    this.gridlistaTowarow = (GridView) findViewById(R.id.gridview);
                    break;
            }
        }

        String txt = "Lista towarów";
        try {
            // A wrong extra type is ignored, leaving dataIntent null and the plain title.
            this.dataIntent = (DataIntent) getIntent().getSerializableExtra(ARG_DATA);
        }
        catch( ClassCastException ex){

        }

        if( this.dataIntent != null ){
            if( this.dataIntent.klientId != null) {
                if (this.DB == null) {
                    initDatabase();
                }

                Klient kl = this.DB.Klienci_PobierzJednegoWgId(this.dataIntent.klientId);
                if (kl != null) {
                    txt = "Lista towarów - " + kl.Nazwa;
                }
            }

            // An index outside the loaded warehouse list throws inside the try and leaves
            // magazynSymbol empty, so the adapter is built without a warehouse.
            if( this.dataIntent.magazynId != -1) {
                List<Magazyn> magazyny = BazaDanych.MagazynDao.loadAll(getDatabase().dbPolaczenie);
                magazynSymbol = "";
                try {
                    magazynSymbol = magazyny.get(this.dataIntent.magazynId).getSymbol();
                }
                catch( Exception ex){

                }
            }
        }

        super.setTitle(txt);

        // DB must be set before its background colour is read on the next line.
        if (this.DB == null) {
            initDatabase();
        }

        getWindow().getDecorView().setBackgroundColor(this.DB.kolorTlaCiemny);
        this.spinGrupa01 = (AutoCompleteTextView) findViewById(R.id.cmbGrupa01);
        this.spinGrupa02 = (AutoCompleteTextView) findViewById(R.id.cmbGrupa02);

        // Default group filter: 1 restores the groups remembered in Towary during this session, 2
        // uses groups stored as parameters, 0 clears both. Other values leave the fields as the
        // layout defines them.
        int iFiltrUstawienie = Integer.parseInt(getDatabase().Parametry_Get("towary_filtr_domyslny", "0"));
        switch (iFiltrUstawienie) {
            case 1:
                this.spinGrupa01.setText(this.DB.Towary.ZapamietajGrupa1);
                this.spinGrupa02.setText(this.DB.Towary.ZapamietajGrupa2);
                break;
            case 2:
                this.spinGrupa01.setText(getDatabase().Parametry_Get("towary_filtr_grupa1", ""));
                this.spinGrupa02.setText(getDatabase().Parametry_Get("towary_filtr_grupa2", ""));
                break;
            case 0:
                this.spinGrupa01.setText("");
                this.spinGrupa02.setText("");
                break;
        }

        // Each field gets its own suggestion adapter, set to group 1 here and group 2 below, and
        // selects all its text on focus so a new choice replaces the old one.
        CustotomAutoCompleteAdapter customAdapter1 = new CustotomAutoCompleteAdapter(this, android.R.layout.simple_list_item_1);
        customAdapter1.SetGrupa(1);
        this.spinGrupa01.setSelectAllOnFocus(true);
        this.spinGrupa02.setSelectAllOnFocus(true);
        this.spinGrupa01.setAdapter(customAdapter1);
        this.spinGrupa01.setThreshold(0);
        // Typing alone does not refilter; only clearing the field does, which also forgets the
        // remembered group. A new group takes effect when a suggestion is picked, because
        // FiltrujListe reads the field text directly.
        this.spinGrupa01.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (str.length() == 0) {
                    TowaryListaActivity.this.DB.Towary.ZapamietajGrupa1 = str;
                    TowaryListaActivity.this.FiltrujListe();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Picking a suggestion stores it as the remembered group, so case 1 of the default filter
        // restores it next time, and refilters.
        this.spinGrupa01.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adptrCompView, View view, int pos, long id) {
                String selectedItem = (String) adptrCompView.getItemAtPosition(pos);
                TowaryListaActivity.this.DB.Towary.ZapamietajGrupa1 = selectedItem;
                TowaryListaActivity.this.FiltrujListe();
            }
        });

        CustotomAutoCompleteAdapter customAdapter2 = new CustotomAutoCompleteAdapter(this, android.R.layout.simple_list_item_1);
        customAdapter2.SetGrupa(2);
        this.spinGrupa02.setAdapter(customAdapter2);
        this.spinGrupa02.setThreshold(0);
        this.spinGrupa02.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (str.length() == 0) {
                    TowaryListaActivity.this.DB.Towary.ZapamietajGrupa2 = str;
                    TowaryListaActivity.this.FiltrujListe();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.spinGrupa02.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adptrCompView, View view, int pos, long id) {
                String selectedItem = (String) adptrCompView.getItemAtPosition(pos);
                TowaryListaActivity.this.DB.Towary.ZapamietajGrupa2 = selectedItem;
                TowaryListaActivity.this.FiltrujListe();
            }
        });
        if (this.listaTowarow != null) {
            this.listaTowarow.setBackgroundColor(getDatabase().kolorTlaCiemny);
            this.listaTowarow.setFastScrollEnabled(true);

            registerForContextMenu(this.listaTowarow);
            // Taps act only while a document is selected. If the product is already on the
            // document, PonowneWybranieTegoSamegoTowaru decides: add a new position, edit the
            // existing one, or ask. A null setting adds a new position. Any other text does
            // nothing, because the loop still breaks, so i stays below the size and no position is
            // added after the loop.
            this.listaTowarow.setOnItemClickListener((arg0, arg1, position, arg3) -> {
                if (getDatabase().wybranyDokument != null) {
                    try {
                        Towar t = (Towar) adapterListy.getItem(position);
                        Dokument dok = getDatabase().wybranyDokument;
                        ParametryDok pars = dok.parametryDok;
                        List<DokumentPozycja> listaPoz = dok.mListaPozycji;
                        int i = 0;
                        // i counts the positions whose product differs from the tapped one. A
                        // match breaks out early, so i ends below size. i equals size only when no
                        // position matched, which includes an empty document, and then a new
                        // position is added.
                        for (DokumentPozycja pozycja : listaPoz) {
                            if (pozycja.Towar.Tow_id != t.Tow_id) {
                                i++;
                            } else {
                                if (pars.PonowneWybranieTegoSamegoTowaru != null) {
                                    // "Dodaj nową pozycję" matches neither string tested in the
                                    // next if/else chain, so only the new position is added.
                                    if (pars.PonowneWybranieTegoSamegoTowaru.equals("Dodaj nową pozycję")) {
                                        dodajNowaPozycje(t);
                                    }
                                    if (pars.PonowneWybranieTegoSamegoTowaru.equals("Edytuj istniejącą pozycję")) {
                                        edytujIstniejacaPozycje(dok, pozycja);
                                    } else if (pars.PonowneWybranieTegoSamegoTowaru.equals("Pytaj czy edytować")) {
                                        showPytajCzyEdytowacAlert(t, dok, pozycja);
                                    }
                                } else {
                                    dodajNowaPozycje(t);
                                }
                                break;
                            }
                        }
                        if (i == listaPoz.size()) {
                            dodajNowaPozycje(t);
                        }
                    } catch (Exception e) {
                        Log.e("TowaryListaActivity", "e_klienciLista: " + e.toString());
                    }
                }
            });
        }
        this.edFiltrTow = (EditText) findViewById(R.id.edFiltrTowarow);

        // 1 gives a numeric keyboard, 2 a phone keypad; other values keep the input type from the
        // layout.
        int iKlawiaturaFiltrowania = Integer.parseInt(getDatabase().Parametry_Get("klawiatura_filtrowania", "0"));
        switch (iKlawiaturaFiltrowania) {
            case 1:
                this.edFiltrTow.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 2:
                this.edFiltrTow.setRawInputType(InputType.TYPE_CLASS_PHONE);
                break;
        }

        // The remembered text is set before the watcher is added, so it schedules no timer. The
        // first filtering is done by ustawAdapterListy once the list is loaded.
        this.edFiltrTow.setText(this.DB.Towary.ZapamietajFiltr);
        this.edFiltrTow.requestFocus();
        // Debounce: each edit cancels the pending timer and starts a new one with a 500 ms delay,
        // so typing "abc" quickly filters once, 500 ms after the "c". A cancelled Timer cannot be
        // rescheduled, hence the new instance. The timer thread must not touch views, so it only
        // posts to handlerFiltruj on the main thread.
        this.edFiltrTow.addTextChangedListener(new TextWatcher() {
            private final long DELAY = 500;
            private Timer timer = new Timer();

            public void afterTextChanged(Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        TowaryListaActivity.this.handlerFiltruj.sendEmptyMessage(0);
                    }
                }, 500);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Clearing the text goes through the watcher above, so the list refilters after the same
        // delay.
        this.btKasujFiltr = (Button) findViewById(R.id.btOpisPozycjiCzysc);
        this.btKasujFiltr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TowaryListaActivity.this.edFiltrTow.setText("");
            }
        });
        this.btSkanujKod = (Button) findViewById(R.id.btSkanujKod);
        this.btSkanujKod.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TowaryListaActivity.this.skanerKodow.initiateScan();
            }
        });
        this.spinTowaryStanyFiltrowanie = (Spinner) findViewById(R.id.ButtonStan0);
        // Spinner positions: 0 "Razem", 1 "0 Stany", 2 "+ Stany", 3 individual prices, 4 all
        // promotions, then one entry per promotion name from ListaPromocji starting at position 5.
        // GetListaPromocji runs before ListaPromocji is iterated.
        List<String> lista = new ArrayList();
        lista.add("Razem");
        lista.add("0 Stany");
        lista.add("+ Stany");
        lista.add("Ceny indywidualne");
        lista.add("Promocje");
        getDatabase().Towary.GetListaPromocji();
        Iterator<String> it = getDatabase().Towary.ListaPromocji.iterator();
        while (it.hasNext()) {
            lista.add( it.next());
        }

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter(this, android.R.layout.simple_list_item_1, lista);
        this.spinTowaryStanyFiltrowanie.setAdapter(dataAdapter1);
        this.spinTowaryStanyFiltrowanie.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Positions below 4 become the mode directly and clear the promotion. Position 4
            // selects mode 4 with no single promotion. A higher position selects mode 4 and the
            // promotion at position - 5, so position 6 picks the second promotion. A reload runs
            // only when the mode or the promotion changed; otherwise the mode is stored and the
            // list is just refiltered.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                boolean listaPromocji = true;
                boolean promocjeZmienione = false;
                String promoZap = TowaryListaActivity.this.getDatabase().Towary.AktualnaPromocja;
                if (position < 4) {
                    TowaryListaActivity.this.getDatabase().Towary.AktualnaPromocja = "";
                } else if (position > 4) {
                    TowaryListaActivity.this.getDatabase().Towary.AktualnaPromocja = TowaryListaActivity.this.getDatabase().Towary.ListaPromocji.get(position - 5);
                    position = 4;
                } else {
                    TowaryListaActivity.this.getDatabase().Towary.AktualnaPromocja = "";
                    position = 4;
                }

                if (TowaryListaActivity.this.getDatabase().Towary.TowaryStanyFiltrowanie == position) {
                    listaPromocji = false;
                }
                if (TowaryListaActivity.this.getDatabase().Towary.AktualnaPromocja.compareTo(promoZap) == 0) {
                    promocjeZmienione = false;
                } else {
                    promocjeZmienione = true;
                }
                // When a reload starts, FiltrujListe below filters the old adapter; the new
                // adapter is filtered again by ustawAdapterListy when the load finishes.
                if (listaPromocji | promocjeZmienione) {
                    TowaryListaActivity.this.getDatabase().Towary.TowaryStanyFiltrowanie = position;
                    TowaryListaActivity.this.WczytajListeZBazy();
                } else {
                    TowaryListaActivity.this.getDatabase().Towary.TowaryStanyFiltrowanie = position;
                }
                TowaryListaActivity.this.FiltrujListe();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // The stored default position is applied through the listener above, which may start a
        // reload.
        int iFiltrTowaryStanyDomyslny = Integer.parseInt(getDatabase().Parametry_Get("towary_stany_filtrowanie", "0"));
        this.spinTowaryStanyFiltrowanie.setSelection(iFiltrTowaryStanyDomyslny);

        this.prefSkaner = getDatabase().Parametry_Get("skaner_bluetooth", "");
    }

    /**
     * Lazily takes the database from the application object, cast to mHandlowiec, and caches it in
     * DB; initDatabase fetches it again without the null check.
     */
    private BazaDanych getDatabase() {
        if (this.DB == null) {
            this.DB = ((mHandlowiec) getApplication()).dbPolaczenie();
        }
        return this.DB;
    }

    private void initDatabase() {
        this.DB = ((mHandlowiec) getApplication()).dbPolaczenie();
    }

    /**
     * Request code used when the position editor is started on behalf of DokumentActivity_Glowna,
     * so its result goes to that activity instead of this one.
     */
    final int ACTIVITY_DOKPOZ_SZCZEGOLY_RESULT = 546123456;

    /**
     * Does nothing when the document cannot be edited. The existing position object itself, not a
     * copy, goes into wybranaPozycja, with its Dok pointed back at the document. If a
     * DokumentActivity_Glowna instance exists, it starts the editor and receives the result;
     * otherwise the editor is started from here without a result.
     */
    private void edytujIstniejacaPozycje(Dokument dok, DokumentPozycja pozycja) {
        if (dok.CzyMozliwaEdycja()) {
            getDatabase().wybranaPozycja = pozycja;
            getDatabase().wybranaPozycja.Dok = dok;

            Intent i;
            if (DokumentActivity_Glowna.getInstance() != null) {

                i = new Intent(getBaseContext(), DokumentPozycjaSzczegolyActivity_Glowna.class);
                DokumentActivity_Glowna.getInstance().startActivityForResult(i, ACTIVITY_DOKPOZ_SZCZEGOLY_RESULT);
            } else {
                i = new Intent(getBaseContext(), DokumentPozycjaSzczegolyActivity_Glowna.class);
                startActivity(i);
            }
        }
    }

    /**
     * Chooses the quantity passed to DodajTowar from iUstawieniePolaIlosc. Case 1, any unlisted
     * value, and a previous-document quantity of 0 all pass 0.0, which leaves the position's
     * constructor quantity unchanged.
     */
    private void dodajNowaPozycje(Towar t) {
        Double ilosc = 0.0;
        switch (this.iUstawieniePolaIlosc) {
            case 0:
                ilosc = 1.0;
                break;
            case 1:
                break;
            case 2:
                ilosc = DB.IloscTowaruNaPoprzednikmDok(getDatabase().wybranyDokument.KlientId, t.Tow_id);
                break;
        }
        this.DodajTowar( t, ilosc );
    }

    /**
     * Asks whether to edit the existing position or add another; closing the dialog without a
     * button does neither.
     */
    private void showPytajCzyEdytowacAlert(Towar t, Dokument dok, DokumentPozycja pozycja) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pytanie");

        builder.setPositiveButton("Edytuj istniejące pozycje", (dialog, which) -> edytujIstniejacaPozycje(dok, pozycja));

        builder.setNegativeButton("Dodaj nową pozycje", (dialog, which) -> dodajNowaPozycje(t));

        builder.show();
    }

    /**
     * Runs on the main thread when a load finishes. It builds the adapter over listTowar, using
     * the warehouse constructor only when magazynSymbol is non-empty, and attaches it to whichever
     * list or grid exists. It hides the progress bar and then applies the current text and group
     * filter. The empty view is cleared because WczytajListeZBazy set it to the progress bar.
     */
    private void ustawAdapterListy() {
        int iUstawienieObliczCene = getUstawienieObliczCene();
        int iUstawienieType = Integer.parseInt(DB.Parametry_Get("rodzaj_filtr_towary", "0"));
        if(this.magazynSymbol.equals("")) {
            this.adapterListy = new TowaryListaAdapter(this.listTowar, getLayoutInflater(), iUstawienieType, iUstawienieObliczCene, this.towaryListener, this );
        }else
        {
            this.adapterListy = new TowaryListaAdapter(this.listTowar, getLayoutInflater(), iUstawienieType, iUstawienieObliczCene, this.towaryListener, this.magazynSymbol, this );
        }
        if( this.listaTowarow != null) {
            this.listaTowarow.setAdapter(this.adapterListy);
            this.listaTowarow.setEmptyView(null);
            Log.e("TowaryListaActivity", "ListaTowarow zawiera.size(): " + this.listTowar.size());
        }
        if( this.gridlistaTowarow != null) {
            this.gridlistaTowarow.setAdapter(this.adapterListy);
        }

        if( this.progressBarTow != null) {
            this.progressBarTow.setVisibility(View.GONE);
        }

        FiltrujListe();
    }

    /**
     * Given to the adapter so that its otworzObraz callback opens the product image through
     * PokazObrazek.
     */
    TowaryListaAdapter.TowaryListaAdapterListener towaryListener = new TowaryListaAdapter.TowaryListaAdapterListener() {
        @Override
        public void otworzObraz(Towar towary) {
            PokazObrazek(towary);
        }
    };

    /**
     * Created as a field of the activity, so it is bound to the main thread's looper and
     * handleMessage may touch views. msg.what 0 carries a loaded list in obj and its load number
     * in arg1.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Only the most recent load is shown; an older one that finishes later is ignored.
            if (msg.what == 0 && msg.arg1 == TowaryListaActivity.this.licznikWczytania) {
                TowaryListaActivity.this.listTowar = (List<Towar>) msg.obj;
                TowaryListaActivity.this.ustawAdapterListy();
            }
        }
    };

    private int getUstawienieObliczCene() {
        return Integer.parseInt(getDatabase().Parametry_Get("obliczanie_ceny", "0"));
    }

    /**
     * Shows the progress bar as the list's empty view, takes the next load number and reads the
     * list on a new thread. Mode 4 loads promotions, mode 3 loads goods with individual prices,
     * and any other mode uses Towary.mLista itself. For example, two quick calls get numbers 1 and
     * 2, and if load 1 finishes after load 2 its message is dropped by handler.
     */
    private void WczytajListeZBazy() {
        if( this.progressBarTow != null && this.listaTowarow != null) {
            this.listaTowarow.setEmptyView(this.progressBarTow);
        }
        final int numerWczytania = ++this.licznikWczytania;

        new Thread(new Runnable() {
            public void run() {
                List<Towar> wczytana;
                if( TowaryListaActivity.this.getDatabase().Towary.TowaryStanyFiltrowanie == 4 ) {
                    wczytana = TowaryListaActivity.this.DB.Towary.GetListaPromocji();
                }
                else
                {
                    if( TowaryListaActivity.this.getDatabase().Towary.TowaryStanyFiltrowanie == 3 ) {
                        wczytana = wczytajListeTowarowZCennikiemIndywidualnym();
                    }
                    else
                    {
                        wczytana = TowaryListaActivity.this.DB.Towary.mLista;
                    }
                }

                // The list is handed to the main thread together with this load's number instead
                // of being set here, because views may only be changed on the main thread.
                TowaryListaActivity.this.handler.obtainMessage(0, numerWczytania, 0, wczytana).sendToTarget();
            }

            // Keeps each product whose price entry from DajCenę has a grupa containing "IND"; a
            // product with no price entry or no grupa is left out.
            private List<Towar> wczytajListeTowarowZCennikiemIndywidualnym(){
                List<Towar> lista = new ArrayList<>();
                int cena = getUstawienieObliczCene();

                for( Towar towar : TowaryListaActivity.this.DB.Towary.mLista){
                    Cennik cennik = getDatabase().DajCenę(towar, cena);
                    if( cennik != null ){
                        if( cennik.grupa != null ){
                            if( cennik.grupa.contains("IND")){
                                lista.add(towar);
                            }
                        }
                    }
                }
                return lista;
            }

        }).start();
    }


    /**
     * Receives the debounce message from the filter timer thread and filters on the main thread.
     */
    Handler handlerFiltruj = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                TowaryListaActivity.this.FiltrujListe();
            }
        }
    };

    /**
     * Always stores the current text as the remembered filter, even before an adapter exists. It
     * then passes the adapter one string in the form text::group1::group2; for text "mleko", an
     * empty group 1 and group 2 "NAB" that is "mleko::::NAB".
     */
    private void FiltrujListe() {
        Log.i("TowaryListaActivity", "FiltrujListe");
        this.DB.Towary.ZapamietajFiltr = this.edFiltrTow.getText().toString();
        if (this.adapterListy != null) {

            String grupa1 = this.spinGrupa01.getText().toString();
            String grupa2 = this.spinGrupa02.getText().toString();
            // Format filtra adaptera: tekst::grupa1::grupa2
            String filtr = this.edFiltrTow.getText().toString() + "::" + grupa1  + "::" + grupa2;
            this.adapterListy.getFilter().filter(filtr);
        }
    }

    /**
     * Inflates the menu with the print and exit items handled below.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_towary, menu);
        return true;
    }

    /**
     * Print sends the currently displayed goods out by the method chosen in "program_drukujacy". 0
     * passes HTML text to an external print action, 1 shares the HTML temp file from
     * getDrukowanyDokTmp with a print app, and 2 to 5 print through DrukTowary with a printer code
     * set. Cases 3 and 4 both use DrukKodyPCL. Other values only show a toast, and any exception,
     * including an intent that no app handles, is shown in a dialog.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mi_tow_drukuj) {
            Log.i("TowaryListaAct", "Drukuj");
            try {
                int iDrukProgramJestBluetooth = Integer.parseInt(getDatabase().Parametry_Get("program_drukujacy", "0"));

                Log.i("TowaryListaAct", "Drukuj program_drukujacy" + iDrukProgramJestBluetooth);
                switch (iDrukProgramJestBluetooth) {
                    case 0:
                        Intent i = new Intent("net.jsecurity.printbot.action.PRINT");
                        i.setType("text/html");
                        i.putExtra("android.intent.extra.TEXT",getDatabase().Magazyn_przygotujDoDruku(this.adapterListy.towaryWyswietlane()));
                        startActivity(i);
                        break;
                    case 1:
                        // Magazyn_przygotujDoDruku is called before the temp file is shared; its
                        // returned text is not placed in this intent.
                        getDatabase().Magazyn_przygotujDoDruku(this.adapterListy.towaryWyswietlane());
                        Intent printIntent = new Intent(Intent.ACTION_VIEW);
                        printIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        printIntent.setPackage("com.dynamixsoftware.printershare");
                        File saveFile = new File(BazaDanych.getDrukowanyDokTmp(this));
                        Uri saveUri;

                        // From API 21 the file is shared as a content URI from FileProvider with a
                        // read grant on the intent; older versions pass a plain file URI.
                        if (Build.VERSION.SDK_INT < 21) {
                            saveUri = Uri.fromFile(saveFile);
                        } else {
                            Context context = getApplicationContext();
                            saveUri = FileProvider.getUriForFile(Objects.requireNonNull(context), "com.dalrabex.handlowiec.provider", saveFile);
                        }
                        printIntent.setDataAndType(saveUri, "text/html");
                        startActivity(printIntent);
                        break;
                    case 2:
                        DrukKodyEpson kodyEpson = new DrukKodyEpson();
                        DrukTowary printEpson = new DrukTowary(kodyEpson, adapterListy.towaryWyswietlane());
                        printEpson.Drukuj(this);
                        break;
                    case 3:
                        DrukKodyPCL kodyPcl = new DrukKodyPCL();
                        DrukTowary printPcl = new DrukTowary(kodyPcl, adapterListy.towaryWyswietlane());
                        printPcl.Drukuj(this);
                        break;
                    case 4:
                        DrukKodyPCL kodyPclIP = new DrukKodyPCL();
                        DrukTowary printPclIP = new DrukTowary(kodyPclIP, adapterListy.towaryWyswietlane());
                        printPclIP.Drukuj(this);
                        break;
                    case 5:
                        DrukKodyZebra kodyZebra = new DrukKodyZebra();
                        DrukTowary printZebra = new DrukTowary(kodyZebra, adapterListy.towaryWyswietlane());
                        printZebra.Drukuj(this);
                        break;
                    default:
                        Toast.makeText(this, "Wydruk obsługiwany tylko dla formatu TXT A4", Toast.LENGTH_LONG).show();
                        break;
                }
            } catch (Exception ex) {
                mBoxEx("Błąd wydruku", ex.getMessage());
            }
            return true;
        } else if (item.getItemId() == R.id.menu_tow_wyjscie) {
            if (!(getDatabase().wybranyDokument == null || getDatabase().jestDokumentOtwarty)) {
                getDatabase().wybranyDokument.setMagazynZ(this.magazynSymbol);
                startActivity(new Intent(getBaseContext(), DokumentActivity_Glowna.class));
            }
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the long-press menu. "Pokaż obrazek" appears only when an image file exists, either
     * under the path KodNaKatalog gives or with ".JPG" replaced by ".jpg", so "A1.JPG" is also
     * tried as "A1.jpg". The name comes from the column chosen by "pole_obrazek_towary": 0 Kod, 1
     * Nazwa, 2 Tow_id, 3 Ean, anything else an empty string.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        String fileName;
        super.onCreateContextMenu(menu, v, menuInfo);
        int iPozycja = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        Towar towary = (Towar) this.adapterListy.getItem(iPozycja);
        menu.add("Szczegóły towaru");
        int iTowarImageKolumna = Integer.parseInt(getDatabase().Parametry_Get("pole_obrazek_towary", "0"));
        String kolImage;
        switch (iTowarImageKolumna) {
            case 1:
                kolImage = towary.Nazwa;
                break;
            case 2:
                kolImage = Integer.toString(towary.Tow_id);
                break;
            case 3:
                kolImage = towary.Ean;
                break;
            case 0:
                kolImage = towary.Kod;
                break;
            default:
                kolImage = "";
                break;
        }
        String fileName0 = getDatabase().KodNaKatalog(kolImage, this);

        fileName = fileName0.replace(".JPG", ".jpg");

        if (new File(fileName0).exists()) {
            menu.add("Pokaż obrazek");
        }else if (new File(fileName).exists()) {
            menu.add("Pokaż obrazek");
        }
        menu.add("Pobierz obrazek z serwera");
    }

    /**
     * Items are matched against the same title literals added in onCreateContextMenu; each
     * matching branch reads the product at the long-pressed position.
     */
    public boolean onContextItemSelected(MenuItem item) {
        super.onContextItemSelected(item);
        int iPozycja = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
        if (item.getTitle() == "Pobierz obrazek z serwera") {
            Towar towary = (Towar) this.adapterListy.getItem(iPozycja);
            // Downloading an image is requested through shared state: typDokWysylka 6, a copy of
            // the product, and a command of the form GetObrazek#id^name^SN for SynchroPobieranie.
            // For product 15 with Kod "AB" and column setting 0 that is "GetObrazek#15^AB^"
            // followed by SN.
            getDatabase().typDokWysylka = 6;
            getDatabase().wybranyTowar = null;
            getDatabase().wybranyTowar = new Towar(towary);
            String kolImage;
            int iTowarImageKolumna = Integer.parseInt(getDatabase().Parametry_Get("pole_obrazek_towary", "0"));
            switch (iTowarImageKolumna) {
                case 1:
                    kolImage = getDatabase().wybranyTowar.Nazwa;
                    break;
                case 2:
                    kolImage = Integer.toString(getDatabase().wybranyTowar.Tow_id);
                    break;
                case 3:
                    kolImage = getDatabase().wybranyTowar.Ean;
                    break;
                case 0:
                    kolImage = getDatabase().wybranyTowar.Kod;
                    break;
                default:
                    kolImage = "";
                    break;
            }
            getDatabase().polecenieSynchronizacja = "GetObrazek#" + towary.Tow_id + "^" + kolImage + "^" + getDatabase().SN;

            startActivity(new Intent(getBaseContext(), SynchroPobieranie.class));
        }
        if (item.getTitle() == "Szczegóły towaru") {
            Towar szczegolyTow = (Towar) this.adapterListy.getItem(iPozycja);
            getDatabase().wybranyTowar = null;
            getDatabase().wybranyTowar = new Towar(szczegolyTow);


            Intent icSzczegoly = new Intent(getBaseContext(), TowarSzczegoly.class);
            icSzczegoly.putExtra("TOW_ID", szczegolyTow.Tow_id);
            startActivity(icSzczegoly);
        }
        if (item.getTitle() == "Pokaż obrazek") {
            Towar obrazek = (Towar) this.adapterListy.getItem(iPozycja);
            PokazObrazek(obrazek);
        }

        return true;
    }

    /**
     * Resolves the image path like onCreateContextMenu, preferring the exact name over the ".jpg"
     * variant. If neither file exists, the image screen is still opened with an empty filename. An
     * unlisted column setting leaves the name empty.
     */
    private void PokazObrazek(Towar obrazek) {
        String kolImage = "";
        int iTowarImageKolumna = Integer.parseInt(getDatabase().Parametry_Get("pole_obrazek_towary", "0"));
        switch (iTowarImageKolumna) {
            case 1:
                kolImage = obrazek.Nazwa;
                break;
            case 2:
                kolImage = Integer.toString(obrazek.Tow_id);
                break;
            case 3:
                kolImage = obrazek.Ean;
                break;
            case 0:
                kolImage = obrazek.Kod;
                break;
        }
        String fileName0 = getDatabase().KodNaKatalog(kolImage, this);
        String fileName2 = fileName0.replace(".JPG", ".jpg");
        String fileName3 = "";

        if (new File(fileName0).exists()) {
            fileName3 = fileName0;
        }else{
            if (new File(fileName2).exists()) {
                fileName3 = fileName2;
            }
        }
        Intent ic = new Intent(getBaseContext(), TowarSzczegolyObraz.class);
        ic.putExtra("filename", fileName3);
        startActivity(ic);
    }

    /**
     * Shows a dialog with a title, a message and an OK button that only closes it.
     */
    private void mBoxEx(String ytul, String tresc) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder( this);
        dlgAlert.setTitle(ytul);
        dlgAlert.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dlgAlert.setMessage(tresc);
        dlgAlert.show();
    }
    /**
     * Kept so a second back press can cancel the reminder toast before leaving.
     */
    private Toast toast;
    private long lastBackPressTime = 0;
    private void mBoxToast(String tresc) {
        Toast.makeText(  this, tresc, Toast.LENGTH_SHORT).show();
    }
    /**
     * A first press, or one more than 3000 ms after the last reminder, only shows a reminder. A
     * second press within 3000 ms leaves: pressing at 0 ms and again at 2000 ms exits, while a
     * second press at 4000 ms shows the reminder again.
     */
    @Override
    public void onBackPressed() {
        if (this.lastBackPressTime < System.currentTimeMillis() - 3000) {
            this.toast = Toast.makeText(this, "Naciśni cofnij jeszcze raz aby wyjść...", Toast.LENGTH_LONG);
            toast.show();
            this.lastBackPressTime = System.currentTimeMillis();
        } else {
            if (toast != null) {
                toast.cancel();
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (requestCode == ACTIVITY_TOWARY_RES) {
            if (getDatabase().zamknijDokument)
                finish();
        } else {
            if(result != null ){
                try {
                    IntentResult scanningResult = IntentIntegrator.parseActivityResult( requestCode, resultCode, result);
                    if ( scanningResult != null ) {
                        String scanContent = scanningResult.getContents();
                        scanningResult.getFormatName();

                        String value = this.getDatabase().Towary_PobierzPoEan(scanContent);
                        if(value.trim().length() > 0) {
                            this.edFiltrTow.setText(value);
                        }else{
                            this.komunikatBrakKodu.setMessage("Nie znaleziono kodu EAN: " + scanContent);
                            this.komunikatBrakKodu.show();

                        }
                    }else{
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "Brak danych skanowania!", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                catch(Exception e) {

                }
            }
        }
    }

    /**
     * Remembered filter and groups are cleared only when no document is selected, so they survive
     * while the user keeps working on a document.
     */
    public void onDestroy() {
        super.onDestroy();
        if(getDatabase().wybranyDokument == null ) {
            this.DB.Towary.ZapamietajFiltr = "";
            this.DB.Towary.ZapamietajGrupa1 = "";
            this.DB.Towary.ZapamietajGrupa2 = "";
        }
    }
}
