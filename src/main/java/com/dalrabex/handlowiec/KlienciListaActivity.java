/*
 * Shows the client list, filters it, and either hands a chosen client back to the calling screen
 * or offers actions on it. onStart loads the shared client list on a background thread and hands
 * it to a main-thread Handler. That Handler builds the swipe adapter and calls FiltrujListe.
 * FiltrujListe packs the text box, block spinner, K_Filtr spinner and feature (cecha) filters into
 * one '::'-separated string for the adapter's filter. A row tap reads the launching intent's
 * extras: it may return the client id at once, or run the new-document path (overdue-payment
 * check, optional source and target warehouse dialogs, then wlaczNowyDok), or else open an action
 * dialog. The static filtrCech and the shared iPozycjaListy tie the drawer, context menus and
 * dialogs together.
 */
package com.dalrabex.handlowiec;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.daimajia.swipe.util.Attributes;
import com.dalrabex.handlowiec.cechy.CechaWartoscTryb;
import com.dalrabex.handlowiec.cechy.CechyListaAdapter;
import com.dalrabex.handlowiec.cechy.DefinicjaCechy;
import com.dalrabex.handlowiec.cechy.FiltrCech;
import com.dalrabex.handlowiec.cechy.TabelaCechy;
import com.dalrabex.handlowiec.cechy.WyborCechyActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * filtrCech is static, so the feature filters live on the class rather than on one activity
 * instance, and onCreate decides whether to keep them.
 */
public class KlienciListaActivity extends Activity {

    private static final String TAG = "KlienciListaActivity";

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell a client
     * edit from an added feature filter and an edited one.
     */
    private static final int KLIENT_EDYCJA_RES = 1001;
    private static final int WYBOR_CECHY_ACTIVITY_RES = 3003;
    private static final int WYBOR_CECHY_ACTIVITY_EDIT_RES = 3004;

    /**
     * Built once in onCreate and shown again for each tapped row; its items are indexed 0 = new
     * document, 1 = details, 2 = edit.
     */
    public AlertDialog.Builder WyborAkcjiDialog;
    /**
     * Set to true in onCreate when the launching intent carries a WYBORKLT extra, whatever its
     * value.
     */
    boolean WyborKltdoKasaDok = false;
    public static final String KLIENT_KOD = "KlientKod";
    /**
     * Extra keys read in onCreate with a default of false; wlaczDomyslnyNowyDokument later
     * overwrites both flags from the default document type's parameters.
     */
    public static final String POKAZ_KOMUNIKAT_O_PLATNOSCIACH = "komunikat-o-platnosciach";
    public static final String BLOKUJ_SPRZEDAZ_PRZETERMINOWANYCH = "blokuj-sprzedaz-przeterminowanych";
    // *************
    // Filtr Cech
    // *************
    private CechyListaAdapter cechyListaAdapter;
    /**
     * Kept across recreation only when onCreate gets a saved state; a fresh launch replaces it
     * with an empty FiltrCech.
     */
    public static FiltrCech filtrCech;
    private Button btnAddFilter;
    private Button btnRemoveAllFilters;
    private ListView lvKlienciFilter;

    // *************
    // ListView z klientami
    // *************
    public ListView listViewKlienci;
    public EditText edFiltrKlienci;
    /**
     * Assigned on the background thread in WczytajListeZBazy, and read on the main thread only
     * after the Handler message, so the adapter never sees it half-set.
     */
    private List<Klient> listaKlientow;
    private KlienciListaSwipeAdapter adapterListy;
    public Spinner spinGrupa1;
    private ProgressBar progressBarTow;
    /**
     * Position 0 is always "Wszystko", meaning no K_Filtr value is applied; later rows are the
     * distinct K_Filtr values from the database.
     */
    private Spinner spinFilter;
    private ArrayAdapter<String> spinFilterAdapter;

    public Button btKasujFiltr;

    public TextView edNazwaKod;

    /**
     * Position of the row last tapped or long-pressed, in either list; the action dialog and
     * onContextItemSelected both read it, so it must be set before they run.
     */
    public int iPozycjaListy;

    /**
     * Set by ustawParameteryDokumentu or wlaczDomyslnyNowyDokument, and must be set before
     * NowyDokSprawdzMagazyn or the warehouse dialogs read it.
     */
    private ParametryDok parametryDlaWybranegoTypuDok;

    /**
     * Index of the item picked in WyborAkcjiDialog; onClick overwrites it with each pick.
     */
    public int WybranaAkcja = 1;

    /**
     * Flags that sprawdzCzySaPrzeterminowanePlatnosci reads; if either is true, the client's
     * overdue payments are checked.
     */
    private boolean pokazKomunikatOPlatnosciach;
    private boolean blokujSprzedazPrzeterminowanych;
    /**
     * Row indexes in the warehouse dialogs; -1 means not chosen, and wlaczNowyDok then leaves out
     * MAGAZYNZ or MAGAZYNDO.
     */
    private int wybranyMagazynZKtorego = -1;
    private int wybranyMagazynDo = -1;
    /**
     * Reset to true on each row tap; the extras branches set it to false when they take over, so
     * the action dialog is not shown.
     */
    private boolean showDialog = true;

    /**
     * Callbacks from the swipe buttons on each client row; each one receives the Klient of that
     * row.
     */
    private final KlienciListaSwipeAdapter.KlienciListaSwipeListener listaListener = new KlienciListaSwipeAdapter.KlienciListaSwipeListener() {
        @Override
        public void openPlatnosci(Klient klient) {
            Intent intent = new Intent(getBaseContext(), KlientSzczegolyActivity_Glowna.class);
            intent.putExtra("KLT", klient.Id);
            // Opens the same detail screen as openOgolne, with a TAB extra of 1 added.
            intent.putExtra("TAB", 1);
            startActivity(intent);
        }

        @Override
        public void zadzwon(Klient klient) {
           PolaczeniaUtility.Call(KlienciListaActivity.this, klient);
        }

        @Override
        public void pokazNaMapie(Klient klient) {
            // A geo URI with 0,0 coordinates and a search query of city plus address. Fixing the
            // class name means the intent resolves only when that maps app is installed.
            String map = "geo:0,0?q=" + klient.Miasto + "+" + klient.Adres;
            Uri gmmIntentUri = Uri.parse(map);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            startActivity(mapIntent);
        }

        @Override
        public void openOgolne(Klient klient) {
            Intent intent = new Intent(getBaseContext(), KlientSzczegolyActivity_Glowna.class);
            intent.putExtra("KLT", klient.Id);
            startActivity(intent);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View decorView = getWindow().getDecorView();

        super.onCreate(savedInstanceState);

        super.setTitle("Lista kontrahentów");

        WyborAkcjiDialog = new AlertDialog.Builder(this);

        // The order of these items must match the position checks in onClick below: 0 runs the
        // default new document, 1 shows details, 2 edits.
        final CharSequence[] items = {"Nowy Dokument", "Szczegóły karty", "Edytuj"};
        WybranaAkcja = 1;
        WyborAkcjiDialog.setTitle("Akcja:");
        // A checked item of -1 means no row starts selected, so every pick comes from a fresh tap.
        WyborAkcjiDialog.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                WybranaAkcja = position;

                // Only clients whose K_Synchronizacja is 2 open the editor for a result; any other
                // value shows an info box. The dialog is dismissed either way.
                if (WybranaAkcja == 2) {
                    Klient klient = (Klient) adapterListy.getItem(iPozycjaListy);
                    if (klient.K_Synchronizacja == 2) {
                        Intent intent = new Intent(getBaseContext(), KlientEdycjaActivity.class);
                        intent.putExtra("KLTKOD", klient.Kod);

                        KlienciListaActivity.this.startActivityForResult(intent, KLIENT_EDYCJA_RES);
                    } else {
                        mBox("Edytować można tylko nowego klienta.");
                    }

                    dialog.dismiss();
                }

                if (WybranaAkcja == 1) {
                    // Pokaż szczegoly Klienta
                    Intent intent = new Intent(getBaseContext(), KlientSzczegolyActivity_Glowna.class);
                    intent.putExtra("KLT", ((Klient) adapterListy.getItem(iPozycjaListy)).Id);
                    startActivity(intent);
                    dialog.dismiss();
                }

                // This branch does not dismiss the dialog. wlaczDomyslnyNowyDokument finishes the
                // activity unless the overdue check stops it, and the dialog goes with it.
                if (WybranaAkcja == 0) {
                    // Nowy dokument
                    Klient klient = (Klient) adapterListy.getItem(iPozycjaListy);
                    wlaczDomyslnyNowyDokument(klient);
                }
            }
        });

        // An empty listener: the button only closes the dialog and changes nothing.
        WyborAkcjiDialog.setNegativeButton("Wycofaj", (dialog, id) -> {
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // Only the presence of WYBORKLT counts here; the row-tap handler later compares its
            // value to "TAK".
            String kasa = extras.getString("WYBORKLT");
            if (kasa != null) {
                WyborKltdoKasaDok = true;
            }
            pokazKomunikatOPlatnosciach = extras.getBoolean(POKAZ_KOMUNIKAT_O_PLATNOSCIACH, false);
            blokujSprzedazPrzeterminowanych = extras.getBoolean(BLOKUJ_SPRZEDAZ_PRZETERMINOWANYCH, false);
        }

        // Fills in the shared database connection from the application object if no other screen
        // has set it yet; everything below reads parameters through it.
        if (MainActivity.dbPolaczenie == null) {
            MainActivity.dbPolaczenie = ((mHandlowiec) this.getApplication()).dbPolaczenie();
        }
        // Integer.parseInt throws NumberFormatException for a stored value that is not a number.
        // With 0 the plain layout is used; any other value uses the tablet layout and sets its
        // header label.
        int rodzaj_listy_kli = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("rodzaj_listy_kli", "0"));
        if (rodzaj_listy_kli == 0) {
            setContentView(R.layout.activity_klienci);
            Log.i("KlienciLista", "activity_klienci");
        } else {
            setContentView(R.layout.activity_klienci_tablet_adres);

            edNazwaKod = (TextView) findViewById(R.id.edNazwaKod);

            // Values 1 to 4 set the header text; any other non-zero value keeps the text from the
            // layout.
            switch (rodzaj_listy_kli) {
                case 0:
                    break;
                case 1:
                    edNazwaKod.setText("Nazwa ( Kod )");
                    break;
                case 2:
                    edNazwaKod.setText("Kod ( Nazwa )");
                    break;
                case 3:
                    edNazwaKod.setText("Nazwa");
                    break;
                case 4:
                    edNazwaKod.setText("Kod");
                    break;
            }

            if (rodzaj_listy_kli == 2) {
                edNazwaKod = (TextView) findViewById(R.id.edNazwaKod);
                edNazwaKod.setText("Kod ( Nazwa )");
            }
        }

        btnAddFilter = (Button) findViewById(R.id.btnAddFilter);
        btnRemoveAllFilters = (Button) findViewById(R.id.btnRemoveAllFilters);
        lvKlienciFilter = (ListView) findViewById(R.id.listViewKlienciFilter);

        // A new FiltrCech is made unless the activity is being recreated and a static filter
        // already exists, so filters survive a rotation but not a fresh start.
        if (savedInstanceState == null || filtrCech == null) {
            filtrCech = new FiltrCech();
        }

        // The adapter wraps this same FiltrCech object, so every change to ChechyDoFiltrowania
        // below is followed by notifyDataSetChanged.
        cechyListaAdapter = new CechyListaAdapter(filtrCech, getLayoutInflater());
        lvKlienciFilter.setAdapter(cechyListaAdapter);
        // Both lists use the context menu; onCreateContextMenu and onContextItemSelected tell them
        // apart by view id.
        registerForContextMenu(lvKlienciFilter);

        // The picker result comes back in onActivityResult with WYBOR_CECHY_ACTIVITY_RES and is
        // appended to the feature filters.
        btnAddFilter.setOnClickListener(v -> {
            Intent intent = new Intent(KlienciListaActivity.this.getBaseContext(), WyborCechyActivity.class);
            intent.putExtra("NEW", true);
            KlienciListaActivity.this.startActivityForResult(intent, WYBOR_CECHY_ACTIVITY_RES);
        });

        // Clears the feature filters, redraws the drawer list and filters again straight away,
        // because nothing else would trigger a refilter.
        btnRemoveAllFilters.setOnClickListener(v -> {
            filtrCech.ChechyDoFiltrowania.clear();
            cechyListaAdapter.notifyDataSetChanged();
            FiltrujListe();
        });

        btKasujFiltr = (Button) findViewById(R.id.btFiltrKlienciCzysc);
        // Clearing the text fires the TextWatcher, so the list is filtered again after the usual
        // 500 ms delay.
        btKasujFiltr.setOnClickListener(v -> edFiltrKlienci.setText(""));

        getWindow().getDecorView().setBackgroundColor(MainActivity.dbPolaczenie.kolorTlaCiemny);

        spinGrupa1 = (Spinner) findViewById(R.id.cmBlokadaKlienci);
        ArrayList<String> blokady = new ArrayList<>();

        // The position (0, 1 or 2) of these entries, not their text, goes into the filter string
        // as the block status.
        blokady.add("Wszyscy");
        blokady.add("Zablokowani");
        blokady.add("Nie zablokowani");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, blokady);
        spinGrupa1.setAdapter(adapter);

        // A Spinner also reports its first selection after layout. At that time adapterListy may
        // still be null, and FiltrujListe then does nothing.
        spinGrupa1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "spinGrupa1.setOnItemSelectedListener");
                FiltrujListe();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        edFiltrKlienci = (EditText) findViewById(R.id.edFiltrKlienci);
        // Parameter klawiatura_filtrowania: 1 gives a numeric keypad, 2 a phone keypad, anything
        // else the default keyboard. setRawInputType changes only the keyboard offered, not which
        // characters are accepted.
        int klawiatura = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("klawiatura_filtrowania", "0"));
        switch (klawiatura) {
            case 0:
                break;
            case 1:
                edFiltrKlienci.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 2:
                edFiltrKlienci.setRawInputType(InputType.TYPE_CLASS_PHONE);
                break;
        }

        listViewKlienci = (ListView) findViewById(R.id.listViewKlienci);
        listViewKlienci.setBackgroundColor(MainActivity.dbPolaczenie.kolorTla);

        MainActivity.DodajLinieOddzielajacaPozycje(listViewKlienci);

        registerForContextMenu(listViewKlienci);

        // Delays filtering until typing pauses. Each change cancels the pending task and schedules
        // a new one 500 ms later. For example, typing "a" then "b" 200 ms apart filters once,
        // about 700 ms after the first key.
        edFiltrKlienci.addTextChangedListener(new TextWatcher() {
            private final long DELAY = 500;
            private Timer timer = new Timer();

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A cancelled java.util.Timer accepts no further tasks, so a new Timer is made on
                // each change.
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // The TimerTask runs on the Timer's own thread, so it only posts a
                                // message; handlerFiltruj runs FiltrujListe on the main thread,
                                // which owns the views.
                                handlerFiltruj.sendEmptyMessage(0);
                            }
                        },
                        DELAY
                );
            }
        });

        listViewKlienci.setOnItemClickListener((listView, view, i, l) -> {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.klienci_drawer_container);

            // Taps on the list behind an open filter drawer are ignored.
            if (drawer.isDrawerOpen(Gravity.START)) {
                return;
            }
            showDialog = true;
            Bundle extrasWybor = getIntent().getExtras();
            if (extrasWybor != null) {
                // kasa
                // (Folder, Finanse, Kasa/Bank)
                if (extrasWybor.containsKey("WYBORKLT")
                        && extrasWybor.containsKey("NOWYDOK")
                        && extrasWybor.getString("WYBORKLT").equals("TAK")
                        && extrasWybor.getString("NOWYDOK").equals("NIE")) {

                    Intent intent = new Intent();
                    intent.putExtra("KLT", ((Klient) adapterListy.getItem(i)).Id);
                    setResult(RESULT_OK, intent);
                    showDialog = false;
                    finish();

                    return;
                }

                // (Kasa/Bank)
                if (extrasWybor.containsKey("WYBORKLT")
                        && extrasWybor.containsKey("NOWYDOK")
                        && extras.containsKey("KASA")
                        && extrasWybor.getString("WYBORKLT").equals("TAK")
                        && extrasWybor.getString("NOWYDOK").equals("TAK")
                        && extrasWybor.getString("KASA").equals("TAK")) {
                    Intent intent = new Intent();
                    intent.putExtra("KLT", ((Klient) adapterListy.getItem(i)).Id);
                    setResult(RESULT_OK, intent);
                    showDialog = false;
                    finish();

                    return;
                }

                // Wybór klienta do nowego dokumentu, z parametrami dla danego dokumentu
                if (extrasWybor.containsKey("NOWYDOK")
                        && extrasWybor.getString("NOWYDOK").equals("TAK")) {
                    showDialog = false;
                    if (extrasWybor.containsKey("TYPDOKUMENTU")) {
                        ustawParameteryDokumentu(extrasWybor);
                        Klient klient = (Klient) adapterListy.getItem(i);
                        // True means a payment dialog is already showing. In warning mode, its
                        // Kontynuuj button resumes at NowyDokSprawdzMagazyn, so this handler just
                        // stops here.
                        if (sprawdzCzySaPrzeterminowanePlatnosci(klient)) {
                            return;
                        }
                        NowyDokSprawdzMagazyn(klient);

                        return;
                    }

                    ustawParameteryDokumentu(extrasWybor);
                }
            }

            // No extras branch took over: remember the row and show the action dialog, whose
            // handlers read iPozycjaListy.
            if (showDialog) {
                iPozycjaListy = i;
                WyborAkcjiDialog.show();
            }
        });

        spinFilter = findViewById(R.id.spinFilter);

        List<String> nazwyFiltrów = new ArrayList<>();
        nazwyFiltrów.add("Wszystko");
        // K_Filtr values are added after "Wszystko", so spinner position n (n > 0) matches list
        // entry n - 1.
        nazwyFiltrów.addAll(zaladujFiltrKontahentow());

        spinFilterAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, nazwyFiltrów);
        spinFilter.setAdapter(spinFilterAdapter);

        spinFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, ("spinFilter: " + spinFilterAdapter.getItem(position)));
                FiltrujListe();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Zamykanie klawiatury po otworzeniu filtra
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.klienci_drawer_container);
        // Hides the soft keyboard on every drawer state change, so opening or closing the filter
        // panel never leaves it over the list.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                View view = KlienciListaActivity.this.getCurrentFocus();
                if (view != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * TYPDOKUMENTU defaults to 0 when missing, so a document type is always set before the
     * new-document path reads it.
     */
    private void ustawParameteryDokumentu(Bundle extras) {
        int typDok = extras.getInt("TYPDOKUMENTU", 0);
        parametryDlaWybranegoTypuDok = getParametryDlaWybranegoTypuDok(typDok);
    }

    /**
     * With PytajOMagazyn the source and then the target warehouse dialogs run, and the last one
     * calls wlaczNowyDok; without it the result is returned at once with no warehouse extras.
     */
    private void NowyDokSprawdzMagazyn(Klient klient) {
        if (parametryDlaWybranegoTypuDok.PytajOMagazyn) {
            wybierzMagazynZKtorego(klient);

            return;
        }

        wlaczNowyDok(klient);
    }

    /**
     * Lists every warehouse as "symbol - name" in loadAll order and preselects the row whose
     * symbol equals DomyslnyMagazyn. For example, warehouses A and B with default "B" give
     * checkedId 1; no match leaves -1. The stored choice is a row index, not a database id.
     */
    private void wybierzMagazynZKtorego(Klient klient) {
        List<Magazyn> magazynList = BazaDanych.MagazynDao.loadAll(MainActivity.dbPolaczenie.dbPolaczenie);
        String listaSymboli = parametryDlaWybranegoTypuDok.DomyslnyMagazyn;
        List<String> listaNazw = new ArrayList<>();

        int checkedId = -1;
        for (Magazyn magazyn : magazynList) {
            listaNazw.add(magazyn.getSymbol() + " - " + magazyn.getMagazyn());

            if (magazyn.getSymbol().equals(listaSymboli)) {
                String temp = magazyn.getSymbol() + " - " + magazyn.getMagazyn();
                // indexOf returns the first equal label, so if two warehouses give the same text,
                // the earlier row is checked.
                checkedId = listaNazw.indexOf(temp);
            }
        }

        CharSequence[] items = listaNazw.toArray(new CharSequence[listaNazw.size()]);

        AlertDialog.Builder magazynSettings = new AlertDialog.Builder(this);
        magazynSettings.setTitle("Wybierz magazyn Z:");

        // Tapping a row records it and moves straight on to the target dialog; the Wybierz button
        // does the same for the preselected row.
        magazynSettings.setSingleChoiceItems(items, checkedId, (dialogInterface, id) -> {
            wybranyMagazynZKtorego = id;
            showDialog = false;
            wybierzMagazynDo(klient);
        });

        // Cancelling here resets wybranyMagazynDo, not the source choice; the flow stops and no
        // result is set.
        magazynSettings.setNegativeButton("Wycofaj", (dialog, id) -> wybranyMagazynDo = -1);
        magazynSettings.setPositiveButton("Wybierz", (dialog, id) -> {
            // For the positive button, id is DialogInterface.BUTTON_POSITIVE (-1), not a list row,
            // so the checked row (the preselected default) is read from the dialog's list.
            wybranyMagazynZKtorego = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
            showDialog = false;
            wybierzMagazynDo(klient);
        });

        magazynSettings.show();
    }

    /**
     * Same as the source dialog, but it preselects DomyslnyMagazynDodatkowy; choosing here ends
     * the flow in wlaczNowyDok with both indexes set.
     */
    private void wybierzMagazynDo(Klient klient) {
        List<Magazyn> magazynList = BazaDanych.MagazynDao.loadAll(MainActivity.dbPolaczenie.dbPolaczenie);
        List<String> listaNazw = new ArrayList<>();
        String listaSymboli = parametryDlaWybranegoTypuDok.DomyslnyMagazynDodatkowy;

        int checkedId = -1;
        for (Magazyn magazyn : magazynList) {
            listaNazw.add(magazyn.getSymbol() + " - " + magazyn.getMagazyn());

            if (magazyn.getSymbol().equals(listaSymboli)) {
                String temp = magazyn.getSymbol() + " - " + magazyn.getMagazyn();
                checkedId = listaNazw.indexOf(temp);
            }
        }

        CharSequence[] items = listaNazw.toArray(new CharSequence[listaNazw.size()]);

        AlertDialog.Builder magazynSettings = new AlertDialog.Builder(this);
        magazynSettings.setTitle("Wybierz magazyn Do:");

        magazynSettings.setSingleChoiceItems(items, checkedId, (dialogInterface, id) -> {
            wybranyMagazynDo = id;
            showDialog = false;
            wlaczNowyDok(klient);
        });

        // Cancelling the target dialog resets the source choice to -1; no result is set and the
        // screen stays open.
        magazynSettings.setNegativeButton("Wycofaj", (dialog, id) -> wybranyMagazynZKtorego = -1);
        magazynSettings.setPositiveButton("Wybierz", (dialog, id) -> {
            // Here too id is the button constant (-1), so the checked row is read from the list.
            wybranyMagazynDo = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
            showDialog = false;
            wlaczNowyDok(klient);
        });

        magazynSettings.show();
    }

    /**
     * GROUP BY gives each K_Filtr value once, sorted; null or blank values are dropped, so an
     * empty table or a column with only blanks gives an empty list. The cursor is closed after the
     * loop.
     */
    private List<String> zaladujFiltrKontahentow() {
        SQLiteDatabase database = MainActivity.dbPolaczenie.getReadableDatabase();
        String sql = "SELECT K_Filtr FROM Kontrah GROUP BY K_Filtr ORDER BY K_Filtr";
        Cursor cursor = database.rawQuery(sql, null);
        List<String> result = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                String filtr = cursor.getString(0);
                if (!Common.isNullOrWhiteSpaces(filtr)) {
                    result.add(filtr);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        return result;
    }

    /**
     * Builds a new ParametryDok for each call; nothing is cached between taps.
     */
    private ParametryDok getParametryDlaWybranegoTypuDok(int wybranyTypDokumetu) {
        return new ParametryDok(wybranyTypDokumetu);
    }

    /**
     * Uses the document type from parameter "dok_domyslny". A non-number falls back to type 0. The
     * overdue-payment flags are taken from that type and checked before the client is returned.
     */
    private void wlaczDomyslnyNowyDokument(Klient klient) {
        int domyslnyTypDokumentu = 0;
        try {
            // A stored value such as "abc" throws NumberFormatException, which is caught, so type
            // 0 is used.
            domyslnyTypDokumentu = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("dok_domyslny", "0"));
        } catch (NumberFormatException e) {
        }

        // These overwrite the flags read from the intent extras, so the check below follows the
        // default type's settings; a flag counts as on only when its value is exactly 1.
        pokazKomunikatOPlatnosciach = new ParametryDok(domyslnyTypDokumentu)
                .PokazKomunikatORozrachunku == 1;
        blokujSprzedazPrzeterminowanych = new ParametryDok(domyslnyTypDokumentu)
                .BlokujSprzedazPrzeterminowanych == 1;

        // Set before the overdue check, because that check's Kontynuuj button calls
        // NowyDokSprawdzMagazyn, which reads these parameters.
        parametryDlaWybranegoTypuDok = getParametryDlaWybranegoTypuDok(domyslnyTypDokumentu);
        if (sprawdzCzySaPrzeterminowanePlatnosci(klient)) {
            return;
        }

        wlaczNowyDok(klient);
    }

    /**
     * Adds the client and AKCJA=NOWYDOK to the intent that launched this screen and returns it, so
     * the caller also gets back the extras it sent. Warehouse indexes are added only when not -1.
     */
    private void wlaczNowyDok(Klient klient) {
        Intent intent = getIntent();
        intent.putExtra("KLT", klient.Id);
        intent.putExtra("AKCJA", "NOWYDOK");
        if (wybranyMagazynZKtorego != -1) {
            intent.putExtra("MAGAZYNZ", wybranyMagazynZKtorego);
        }
        if (wybranyMagazynDo != -1) {
            intent.putExtra("MAGAZYNDO", wybranyMagazynDo);
        }
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Returns false at once when both flags are off. Otherwise it adds up KwotaDlugu of payments
     * whose GetDniTerminu(1) is negative and tracks the most negative day count. Example: debts
     * 100 at -5 days, 50 at -12 and 70 at +3 give 150 and -12, so the message reads "150,00 PLN
     * najstarsza 12". Returns true whenever the total is above 0, so callers stop and leave
     * further steps to the dialog.
     */
    private boolean sprawdzCzySaPrzeterminowanePlatnosci(final Klient klient) {
        // sprawdz czy klient nie ma platnosci przeterminowanych
        if (pokazKomunikatOPlatnosciach || blokujSprzedazPrzeterminowanych) {
            boolean jestWynik = false;
            double kwotaSuma = 0;
            int dniMin = 0;
            String dnistr = "dni po terminie.";
            String kwotastr = "";
            List<Platnosc> listaPlatnosci = MainActivity.dbPolaczenie.Platnosci_Pobierz(klient.Id, "", "");
            for (Platnosc platnosc : listaPlatnosci) {
                int iDniTerminu;
                iDniTerminu = platnosc.GetDniTerminu(1);
                if (iDniTerminu < 0) {
                    kwotaSuma += platnosc.KwotaDlugu;
                    if (dniMin > iDniTerminu) {
                        dniMin = iDniTerminu;
                    }
                }
            }
            if (kwotaSuma > 0) {
                // "#.00" always prints two decimals but may drop the leading zero, so 0.5 becomes
                // ",50" with the default locale's separator.
                NumberFormat formatter = new DecimalFormat("#.00");

                jestWynik = true;
                kwotastr = String.format("Wybrany kontrahent ma przeterminowane płatności na kwotę %s PLN najstarsza %d %s", formatter.format(kwotaSuma), Math.abs(dniMin), dnistr);
                if (blokujSprzedazPrzeterminowanych) {
                    kwotastr = String.format("%s\n\n%s", "Nie można kontynuować ponieważ:", kwotastr);
                }

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder
                        .setMessage(kwotastr)
                        .setCancelable(false);

                boolean blokada = blokujSprzedazPrzeterminowanych;
                if (blokada) {
                    // In blocking mode the only button is Powrót, which just closes the dialog, so
                    // no document is started for this client.
                    alertDialogBuilder.setNegativeButton("Powrót", null);
                } else {
                    alertDialogBuilder.setPositiveButton("Kontynuuj", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both callers set parametryDlaWybranegoTypuDok before the check, so
                            // the flow can go straight on to the warehouse question.
                            NowyDokSprawdzMagazyn(klient);
                        }
                    });
                }

                AlertDialog alerDialog = alertDialogBuilder.create();
                alerDialog.show();
            }
            return jestWynik;
        }

        return false;
    }

    /**
     * Shows a simple info dialog with one Ok button that only closes it.
     */
    @SuppressWarnings("SameParameterValue")
    private void mBox(String txt) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Informacja");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setMessage(txt);
        builder.show();
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.i(TAG, "onStart");

        WczytajListeZBazy();
    }

    /**
     * The background thread only takes the list reference from Klienci.mLista and sends message 0.
     * The Handler, made on the main thread, then builds the adapter there. If progressBarTow is
     * set, it is used as the list's empty view while loading.
     */
    private void WczytajListeZBazy() {
        if (progressBarTow != null) {
            if (listViewKlienci != null) {
                listViewKlienci.setEmptyView(progressBarTow);
            }
        }

        new Thread(new Runnable() {
            public void run() {
                listaKlientow = MainActivity.dbPolaczenie.Klienci.mLista;

                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * A new adapter is made on each load. Single mode lets only one row stay swiped open at a
     * time. FiltrujListe is called last so a reload keeps the current filters.
     */
    private void ustawAdapterListy() {
        Log.i(TAG, "ustawAdapterListy: " + listaKlientow.size());

        adapterListy = new KlienciListaSwipeAdapter(listaKlientow, getLayoutInflater(), listaListener);
        adapterListy.setMode(Attributes.Mode.Single);

        if (listViewKlienci != null) {
            listViewKlienci.setAdapter(adapterListy);
            listViewKlienci.setEmptyView(null);
        }

        if (progressBarTow != null) {
            progressBarTow.setVisibility(View.GONE);
        }

        FiltrujListe();
    }

    /**
     * Created while the activity is built on the main thread, so it runs messages from the loader
     * thread on that thread's looper.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ustawAdapterListy();
            }
        }
    };

    /**
     * Gets message 0 from the filter box's TimerTask and filters on the main thread.
     */
    Handler handlerFiltruj = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                FiltrujListe();
            }
        }
    };

    /**
     * Builds "text::block" and passes it through StringNaUnikod, then adds "::K_Filtr::ids" after
     * the encoding. Example: text "kow", block position 1, spinner on "Wszystko", features
     * matching ids 5 and 9 give encode("kow::1") + "::::5,9". A null id list leaves the ids part
     * empty, and an empty list sends "-1" so the two cases stay distinct.
     */
    private void FiltrujListe() {
        Log.i(TAG, "FiltrujListe");

        // Null until the first load finishes; spinner and text events before that are ignored, and
        // ustawAdapterListy filters again once the adapter exists.
        if (adapterListy != null) {

            String sGrupa = Integer.toString(spinGrupa1.getSelectedItemPosition());
            String sGO1 = edFiltrKlienci.getText().toString() + "::" + sGrupa;
            sGO1 = BazaDanych.StringNaUnikod(sGO1);
            String filtrBaza = "";
            if (spinFilter.getSelectedItemPosition() != 0) {
                filtrBaza = spinFilter.getSelectedItem().toString();
            }
            sGO1 = sGO1 + "::" + filtrBaza;

            List<Integer> idElementow = FiltrCech.GetFittingObjectIds(TabelaCechy.Kontrahenci, filtrCech);
            String idsAsString = "";
            if (idElementow != null) {
                if (idElementow.size() > 0) {
                    idsAsString = TextUtils.join(",", idElementow);
                } else {
                    idsAsString = "-1";
                }
            }
            sGO1 = String.format("%s::%s", sGO1, idsAsString);

            adapterListy.getFilter().filter(sGO1);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View vv, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, vv, menuInfo);
        // The feature-filter drawer list gets Edytuj and Usuń. The client list gets details, a
        // disabled separator, e-mail and a call entry, which is disabled on devices without
        // telephony.
        int viewid = Integer.valueOf(vv.getId());
        if (viewid == R.id.listViewKlienciFilter) {
            menu.add("Edytuj");
            menu.add("Usuń");
        } else {
            menu.add("Pokaż szczegóły");
            menu.add("---------------").setEnabled(false);
            menu.add("Wyślij e-mail");
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                menu.add("Przedzwoń");
            } else {
                menu.add("Przedzwoń").setEnabled(false);
            }
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        super.onContextItemSelected(item);

        // Both lists send their menus here, so the list is found from the pressed row's parent
        // view. The position goes into iPozycjaListy for the branch below.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        iPozycjaListy = info.position;
        View targetView = info.targetView;
        ViewParent parentView = targetView.getParent();
        ListView listView = null;
        if (parentView instanceof ListView) {
            listView = (ListView) parentView;
        }

        if (listView != null && listView.getId() == R.id.listViewKlienciFilter) {
            if (item.getTitle() == "Edytuj") {
                // Sends the row's position, definition id, value and mode to the picker; the
                // result comes back with WYBOR_CECHY_ACTIVITY_EDIT_RES and replaces the entry at
                // EDITED_POS.
                Pair<DefinicjaCechy, CechaWartoscTryb> pair = filtrCech.ChechyDoFiltrowania.get(iPozycjaListy);
                Intent intent = new Intent(KlienciListaActivity.this.getBaseContext(), WyborCechyActivity.class);
                intent.putExtra("POS", iPozycjaListy);
                intent.putExtra("DEFINICJA", pair.first.ID);
                intent.putExtra("WARTOSC", pair.second.Wartosc);
                intent.putExtra("TRYB", pair.second.Tryb);
                KlienciListaActivity.this.startActivityForResult(intent, WYBOR_CECHY_ACTIVITY_EDIT_RES);
            }

            // Fades the pressed row for 300 ms, then removes the entry, redraws and refilters, so
            // the row does not vanish before the fade ends.
            if (item.getTitle() == "Usuń") {
                final Animation animation = AnimationUtils.loadAnimation(getApplication(), android.R.anim.fade_out);
                animation.setDuration(300);

                // The row view comes from the context menu info, so it matches even when the list
                // is scrolled.
                View row = targetView;
                row.startAnimation(animation);

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        filtrCech.ChechyDoFiltrowania.remove(iPozycjaListy);
                        cechyListaAdapter.notifyDataSetChanged();
                        FiltrujListe();
                    }
                }, animation.getDuration());
            }
        } else {
            // The position comes from the on-screen list, so getItem returns the client shown at
            // that row in the filtered list.
            Klient klient = (Klient) adapterListy.getItem(iPozycjaListy);

            if (item.getTitle() == "Pokaż szczegóły") {
                // Pokaż szczegoly Klienta
                Intent intent = new Intent(getBaseContext(), KlientSzczegolyActivity_Glowna.class);
                intent.putExtra("KLT", klient.Id);
                startActivity(intent);
            }

            if (item.getTitle() == "Wyślij e-mail") {
                // email stays empty unless trim succeeds; a null Email throws inside the try and
                // leads to the "no address" toast.
                String email = "";

                try {
                    Log.e("if( item.getTitle() == Wyślij e-mail )", "mListaKlientow.get( iPozycjaListy ).Email.trim(): " + klient.Email.trim());
                    email = klient.Email.trim();
                } catch (Exception e) {
                }

                if (email.length() > 0) {

                    String[] recipients = new String[]{email};

                    // The "message/rfc822" type and a chooser let the user pick any mail app; if
                    // none is found, ActivityNotFoundException is caught and shown as a toast.
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND, Uri.parse("mailto:"));

                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, " ");
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, " ");
                    try {
                        startActivity(Intent.createChooser(emailIntent, ""));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(this, "BŁĄD OTWARCIA OKNA SMS: " + ex.toString(), Toast.LENGTH_LONG).show();
                        Log.e("if( item.getTitle() == Wyślij e-mail )", "BŁĄD OTWARCIA OKNA EMAIL: " + ex.toString());
                    }
                } else {
                    Toast.makeText(this, "BRAK ADRESU E-MAIL W KARTOTECE", Toast.LENGTH_LONG).show();
                }
            }

            if (item.getTitle() == "Przedzwoń") {
                String telefon = klient.Telefon.trim();

                if (telefon.length() > 0) {
                    // From Android 6.0, CALL_PHONE must be granted at runtime. If it is missing,
                    // the permission is requested, either after a short notice or directly, and
                    // false is returned with no call placed; onRequestPermissionsResult does not
                    // retry, so the user picks Przedzwoń again.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                            // shouldShowRequestPermissionRationale is false both before the first
                            // request and after "don't ask again", and in that case this notice
                            // dialog is shown first.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CALL_PHONE)) {
                                new AlertDialog.Builder(this)
                                        .setMessage("Brak uprawnień aplikacji do wykonania połączenia")
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                ActivityCompat.requestPermissions(KlienciListaActivity.this,
                                                        new String[]{Manifest.permission.CALL_PHONE},
                                                        REQUEST_PERMISSION_CALL_PHONE
                                                );
                                            }
                                        })
                                        .setNegativeButton("Anuluj", null)
                                        .show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PERMISSION_CALL_PHONE);
                            }

                            return false;
                        }
                    }

                    // ACTION_CALL dials straight away, without showing the dialer first; any
                    // Throwable from starting it is shown as a toast instead of ending the
                    // activity.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + telefon));

                    try {
                        this.startActivity(callIntent);
                    } catch (Throwable t) {
                        Toast.makeText(this, "BŁĄD OTWARCIA OKNA DZWONIENIA: " + t.toString(), Toast.LENGTH_LONG).show();
                        Log.e("if( item.getTitle() == Przedzwoń )", "BŁĄD OTWARCIA OKNA DZWONIENIA: " + t.toString());
                    }
                } else {
                    Toast.makeText(this, "BRAK NUMERU TELEFONU W KARTOTECE", Toast.LENGTH_LONG).show();
                }
            }
        }

        // Returns true for any item, marking the selection as handled.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_klienci, menu);
        return true;
    }

    /**
     * The add item opens KlientEdycjaActivity with no KLTKOD extra; its result goes through the
     * same KLIENT_EDYCJA_RES handling as an edit.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_kontrah_wyjscie) {
            finish();
            return true;
        }

        if (id == R.id.menu_kontrah_dodaj) {
            Intent intent = new Intent(getBaseContext(), KlientEdycjaActivity.class);
            startActivityForResult(intent, KLIENT_EDYCJA_RES);
            return true;
        }

        // The filter item toggles the feature-filter drawer: it opens it when closed and closes it
        // when open.
        if (id == R.id.menu_kontrah_filtr) {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.klienci_drawer_container);
            if (!drawer.isDrawerOpen(Gravity.LEFT)) {
                drawer.openDrawer(Gravity.LEFT);
            } else {
                drawer.closeDrawer(Gravity.LEFT);
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // After an add or edit, the cached data for that client code is refreshed and the whole
        // list reloaded; a result without KLTKOD changes nothing.
        if (requestCode == KLIENT_EDYCJA_RES && resultCode == RESULT_OK) {
            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey("KLTKOD")) {
                final String kodKlienta = extras.getString("KLTKOD");

                MainActivity.dbPolaczenie.Klienci.OdswiezDane(kodKlienta);// aktualizujemy dane klienta

                WczytajListeZBazy();
            }
        }

        // Appends the new feature filter to the end and redraws the drawer list. getInt gives 0
        // for a missing CECHA_RESULT_MODE.
        if (requestCode == WYBOR_CECHY_ACTIVITY_RES && resultCode == RESULT_OK) {
            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey("CECHA_RESULT_ID") && extras.containsKey("CECHA_RESULT_WARTOSC")) {

                int idDefinicji = extras.getInt("CECHA_RESULT_ID");
                DefinicjaCechy definicjaCechy = DefinicjaCechy.GetFromDbByID(idDefinicji);

                String wartoscCechy = extras.getString("CECHA_RESULT_WARTOSC");
                Integer tryb = extras.getInt("CECHA_RESULT_MODE");
                CechaWartoscTryb wartoscTryb = new CechaWartoscTryb(wartoscCechy, tryb);

                Pair<DefinicjaCechy, CechaWartoscTryb> pair = new Pair<>(definicjaCechy, wartoscTryb);
                filtrCech.ChechyDoFiltrowania.add(pair);
                cechyListaAdapter.notifyDataSetChanged();
            }
        }

        // Replaces the edited filter in place: it removes the entry at EDITED_POS and inserts the
        // new pair at the same index, so the order stays the same; without EDITED_POS the pair is
        // appended.
        if (requestCode == WYBOR_CECHY_ACTIVITY_EDIT_RES && resultCode == RESULT_OK) {
            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey("CECHA_RESULT_ID") && extras.containsKey("CECHA_RESULT_WARTOSC")) {

                int idDefinicji = extras.getInt("CECHA_RESULT_ID");
                DefinicjaCechy definicjaCechy = DefinicjaCechy.GetFromDbByID(idDefinicji);

                String wartoscCechy = extras.getString("CECHA_RESULT_WARTOSC");
                Integer tryb = extras.getInt("CECHA_RESULT_MODE");
                Integer posEdited = null;
                if (extras.containsKey("EDITED_POS")) {
                    posEdited = extras.getInt("EDITED_POS");
                }

                if (posEdited != null) {
                    // intValue() picks List.remove(int index); passing the Integer would call
                    // remove(Object) and look for an equal element instead.
                    filtrCech.ChechyDoFiltrowania.remove(posEdited.intValue());
                }

                CechaWartoscTryb wartoscTryb = new CechaWartoscTryb(wartoscCechy, tryb);
                Pair<DefinicjaCechy, CechaWartoscTryb> pair = new Pair<>(definicjaCechy, wartoscTryb);


                if (posEdited != null) {
                    filtrCech.ChechyDoFiltrowania.add(posEdited.intValue(), pair);
                } else {
                    filtrCech.ChechyDoFiltrowania.add(pair);
                }

                cechyListaAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private Toast toast;
    private long lastBackPressTime = 0;
    /**
     * Request code for the CALL_PHONE permission request in onContextItemSelected.
     */
    private static final int REQUEST_PERMISSION_CALL_PHONE = 1;

    /**
     * A second back press within 3 s closes the screen; otherwise a hint toast is shown and the
     * time stored. Example: first press at 10000 ms, then a press at 11500 exits, since 10000 <
     * 8500 is false. A press at 14000 shows the toast again, since 10000 < 11000 is true.
     */
    public void onBackPressed() {
        if (this.lastBackPressTime < System.currentTimeMillis() - 3000) {
            this.toast = Toast.makeText(this, "Naciśnij cofnij jeszcze raz aby wyjść...", Toast.LENGTH_LONG);
            this.toast.show();
            this.lastBackPressTime = System.currentTimeMillis();
        } else {
            // Hides the hint toast at once so it does not stay over the previous screen after
            // exit.
            if (this.toast != null) {
                this.toast.cancel();
            }
            super.onBackPressed();
        }
    }
}
