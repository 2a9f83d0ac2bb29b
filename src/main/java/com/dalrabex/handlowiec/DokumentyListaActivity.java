/*
 * Shows a filterable list of sales documents and runs the actions on them: opening, adding,
 * cloning, sending, printing, cancelling, deleting, PDF download and fiscal reports. onStart and
 * the state spinner reload the list on a worker thread through MainActivity.dbPolaczenie. A
 * main-thread Handler then builds a fresh DokumentyListaAdapter and reapplies the type, state and
 * Z_KP filter through FiltrujListe. Several actions pass data to the next activity through fields
 * on the shared dbPolaczenie object (wybranyDokument, idWybranyDok, typDokWysylka,
 * polecenieSynchronizacja), so those fields must be set before that activity starts. Fiscal
 * printer reports run in the background through the WyslijPolecenie AsyncTask.
 */
package com.dalrabex.handlowiec;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.dalrabex.handlowiec.KasaFiskalna.ProtokolKomunikacji;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import pl.com.cydavan.stx.exceptions.PrinterException;

public class DokumentyListaActivity extends Activity {

    private static final String TAG = "DokumentyListaActivity";

    /**
     * Request code for the client picker started when adding a document. onActivityResult builds a
     * new document only for results that carry this code together with RESULT_OK.
     */
    final int PICK_WYBORKLT_REQUEST = 90;
    public ListView listviewDokumenty;
    /**
     * Position of the row whose context menu was used last; set in onContextItemSelected.
     */
    public int iPozycjaListy;
    /**
     * Set from the type chosen in the add dialog and read back in onActivityResult when the picked
     * client arrives, so it must hold its value across the trip to KlienciListaActivity; -1 means
     * no type chosen yet.
     */
    int typNowegoDokumentu = -1; // Typ nowego dokumentu wybranego przy dodawaniu

    /**
     * Document type parameters loaded once in onCreate. Their order defines both the type spinner,
     * shifted by one for the leading "Wszystkie" entry, and the add-document dialog, which is not
     * shifted.
     */
    private Vector<ParametryDok> vParametryDok;

    private ProgressBar progressBarDok;
    public DokumentyListaAdapter adapterListy;

    public AlertDialog kasowanieDokumentu;

    public List<Dokument> listaDokumentow;

    public Spinner spinTypDokumentu;
    public Spinner spinStanDokumentu;
    public AlertDialog potwierdzenieZmiany;
    private Spinner spinZ_KP;

    private ActionBarDrawerToggle mDrawerToogle;

    private Date dataWydruku;

    /**
     * Guards the batch delete. It is set when the delete menu action starts and cleared when the
     * confirmation is answered or the delete is refused, so a repeated menu tap does nothing while
     * a delete is pending.
     */
    public boolean bBlokada = false;
    private DrawerLayout mDrawerLayout;

    /**
     * Client id from the KLT_ID extra; passed to Dokumenty_Pobierz on every reload to narrow the
     * list to one client.
     */
    String KlientId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dokumenty);
        this.setTitle("Lista dokumentów");

        // The background color comes from the shared connection. When no connection exists yet, a
        // fixed fallback color is used and the connection is taken from the application object,
        // which must happen before the list view below reads kolorTla.
        if (getWindow().getDecorView() != null) {
            if (MainActivity.dbPolaczenie != null)
                getWindow().getDecorView().setBackgroundColor(MainActivity.dbPolaczenie.kolorTlaCiemny);
            else {
                getWindow().getDecorView().setBackgroundColor(Color.rgb(222, 213, 208));
                MainActivity.dbPolaczenie = ((mHandlowiec)getApplication()).dbPolaczenie();
            }
        }

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            if(bundle.getString("KLT_ID") != null) {
                KlientId = bundle.getString("KLT_ID");
            }
        }

        listviewDokumenty = (ListView)findViewById(R.id.listaDokumentow);
        listviewDokumenty.setBackgroundColor(MainActivity.dbPolaczenie.kolorTla);
        MainActivity.DodajLinieOddzielajacaPozycje(listviewDokumenty);

        // A long press on a row opens the menu built in onCreateContextMenu.
        this.registerForContextMenu(listviewDokumenty);

        spinTypDokumentu = (Spinner)findViewById(R.id.cmWyborFiltr1);
        // Position 0 of the type spinner is "Wszystkie"; position n maps to vParametryDok element
        // n-1, and FiltrujListe relies on that offset.
        this.vParametryDok = MainActivity.dbPolaczenie.PobierzDokumenty();
        List<String> nazwyPozycjiTypDokumentu = new ArrayList<String>();
        nazwyPozycjiTypDokumentu.add("Wszystkie");
        for(int iPozycja=0; iPozycja < vParametryDok.size(); iPozycja++)
            nazwyPozycjiTypDokumentu.add(vParametryDok.get(iPozycja).Nazwa);
        ArrayAdapter dataAdapterTypDokumentu = new ArrayAdapter(this, android.R.layout.simple_list_item_1,nazwyPozycjiTypDokumentu);
        spinTypDokumentu.setAdapter(dataAdapterTypDokumentu);

        spinStanDokumentu = (Spinner)findViewById(R.id.cmWyborFiltr2);
        // The order of these entries matters. The selected position is passed to Dokumenty_Pobierz
        // as the state code, and FiltrujListe sends the position minus one, so inserting an entry
        // shifts both meanings.
        List<String> nazwyPozycjiStanDokumentu = new ArrayList<String>();
        nazwyPozycjiStanDokumentu.add("Wszystkie");
        nazwyPozycjiStanDokumentu.add("Dzisiejsze");
        nazwyPozycjiStanDokumentu.add("Wczorajsze");
        nazwyPozycjiStanDokumentu.add("Aktualny mies.");
        nazwyPozycjiStanDokumentu.add("Poprzedni mies.");
        nazwyPozycjiStanDokumentu.add("Wysłane");
        nazwyPozycjiStanDokumentu.add("Nie wysłane");
        ArrayAdapter dataAdapterStanDokumentu = new ArrayAdapter(this, android.R.layout.simple_list_item_1,nazwyPozycjiStanDokumentu);
        spinStanDokumentu.setAdapter(dataAdapterStanDokumentu);

        // The default state filter is position 3, "Aktualny mies.". This selection is made before
        // the listener below is attached.
        spinStanDokumentu.setSelection(3);

        spinTypDokumentu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The type filter only refilters the list already loaded in memory. The state
                // filter below reloads from the database because the state position is part of the
                // query.
                MainActivity.dbPolaczenie.iTypDok = pos;
                FiltrujListe();
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinStanDokumentu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                MainActivity.dbPolaczenie.iStanDok = pos;
                WczytajListeZBazy();
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        listviewDokumenty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is taken from the adapter by position. The document is then
                // rebuilt from its id, with its positions loaded, and stored in wybranyDokument
                // before the editor opens.
                Dokument selectedDokument = (Dokument) adapterListy.getItem(position);
                Log.e(TAG, "position: " + Integer.toString(position) + " <-> mListaDokumentow.get( position ).idDokumentu: " + Integer.toString(selectedDokument.IdDokumentu));
                MainActivity.dbPolaczenie.wybranyDokument = new Dokument(selectedDokument.IdDokumentu);
                MainActivity.dbPolaczenie.wybranyDokument.mListaPozycji = MainActivity.dbPolaczenie.wybranyDokument.Pozycje_Pobierz();
                startActivity(new Intent(getBaseContext(), DokumentActivity_Glowna.class));
            }
        });


        this.spinZ_KP = (Spinner)findViewById(R.id.spZ_KP);
        // Spinner entries follow the FilterZKP declaration order, so a spinner position equals the
        // constant's ordinal. iFiltrZ_KP on the shared connection restores the last choice in
        // every new instance of this activity.
        FilterZKP[] zkps = FilterZKP.values();
        String[] valuesZKP = new String[zkps.length];
        for (int i = 0; i < zkps.length; i++) {
            valuesZKP[i] = zkps[i].text;
        }
        this.spinZ_KP.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, valuesZKP));
        this.spinZ_KP.setSelection(MainActivity.dbPolaczenie.iFiltrZ_KP);
        this.spinZ_KP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MainActivity.dbPolaczenie.iFiltrZ_KP = position;
                FiltrujListe();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ActionBar actionBar = getActionBar();
        initDrawerToogle(actionBar);
    }

    /**
     * Makes the action bar home button toggle the drawer. Opening or closing the drawer
     * invalidates the options menu so that it is prepared again.
     */
    private void initDrawerToogle(ActionBar actionBar) {
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mDrawerToogle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open,
                R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
        };

        mDrawerLayout.addDrawerListener(mDrawerToogle);
        // syncState is posted so that it runs after the layout pass, when the toggle indicator can
        // match the drawer's actual state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToogle.syncState();
            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mDrawerLayout.isDrawerOpen(android.view.Gravity.START);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Reloads the list each time the activity becomes visible, so changes made in the editor or by
     * synchronization appear on return.
     */
    public void onStart(){
        super.onStart();
        Log.i(TAG,"onStart");
        WczytajListeZBazy();
    }

    /**
     * Created while the activity is constructed on the main thread, so it handles its messages
     * there. Message 0 is the worker's signal that listaDokumentow is ready.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                ustawAdapterListy();
            }
        }
    };

    /**
     * Each call starts a new thread whose result replaces listaDokumentow; the UI is updated only
     * through the handler. During loading, the progress bar serves as the list's empty view when
     * both views exist.
     */
    private void WczytajListeZBazy() {
        if(progressBarDok != null && listviewDokumenty != null){
            listviewDokumenty.setEmptyView(progressBarDok);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                int stanDokumentu= spinStanDokumentu.getSelectedItemPosition();

                // The first argument is always -1 here; the state position and KlientId narrow the
                // query.
                listaDokumentow = MainActivity.dbPolaczenie.Dokumenty_Pobierz(-1, stanDokumentu, KlientId);
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Runs on the main thread after each load. A new adapter replaces the old one and the empty
     * view is cleared. The current filters are then reapplied, and the list scrolls to the last
     * opened document when getPosDok finds it; a result of -1 leaves the scroll position alone.
     */
    private void ustawAdapterListy() {
        Log.i("Dokumenty", "Ilosc w liscie: " + Integer.toString(listaDokumentow.size()));

        adapterListy = new DokumentyListaAdapter(listaDokumentow, getLayoutInflater());

        if(listviewDokumenty != null) {
            listviewDokumenty.setAdapter(adapterListy);
            listviewDokumenty.setEmptyView(null);
        }

        if(progressBarDok != null){
            progressBarDok.setVisibility(View.GONE);
        }

        // Filtering must come after the adapter is set, because FiltrujListe does nothing while
        // adapterListy is null.
        FiltrujListe();

        //zaznaczenie dokumentu po powrocie na liste
        if(MainActivity.dbPolaczenie.wybranyDokument != null){
            int iPosDokListview = adapterListy.getPosDok( MainActivity.dbPolaczenie.wybranyDokument.IdDokumentu );
            if(iPosDokListview > -1){
                listviewDokumenty.setSelection(iPosDokListview);
            }
        }
    }

    /**
     * Builds a "type::state::zkp" string for the adapter's filter. Example: type spinner on
     * "Wszystkie" gives -1, state spinner at position 3 gives 2 and Z_KP on "Razem" gives 0, so
     * the string is "-1::2::0". With the type spinner at position 2, the D_Typ of vParametryDok
     * element 1 replaces -1.
     */
    private void FiltrujListe() {
        // Spinner callbacks can run before the first load finishes. With no adapter there is
        // nothing to filter, and the next ustawAdapterListy call applies the filter.
        if (adapterListy != null) {
            Log.i(TAG, "FiltrujListe");
            int D_Typ = -1;
            if (spinTypDokumentu.getSelectedItemPosition() > 0)
                D_Typ = this.vParametryDok.get(spinTypDokumentu.getSelectedItemPosition() - 1).D_Typ;
            Log.i("Dokumenty", "D_Typ: " + Integer.toString(D_Typ));
            String sFiltr = Integer.toString(D_Typ) + "::" + Integer.toString(spinStanDokumentu.getSelectedItemPosition() - 1) + "::" + String.valueOf(spinZ_KP.getSelectedItemPosition());
            adapterListy.getFilter().filter(sFiltr);
        }
    }

    /**
     * onContextItemSelected dispatches on these exact titles, so a title changed here must be
     * changed there too. The dashed entries are disabled separators.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add("Wyślij dokument");
        menu.add("Drukuj dokument");
        menu.add("Sprawdź przesyłkę");
        menu.add("Filtruj tego kontrahenta");
        menu.add("------------------").setEnabled(false);
        menu.add("Usuń dokument");
        menu.add("Klonuj dokument");
        menu.add("Anuluj dokument");
        menu.add("------------------").setEnabled(false);
        menu.add("Pobierz pdf-a");
    }

    private Toast toast;
    private long lastBackPressTime = 0;

    /**
     * Leaving takes two back presses within 3000 ms. Example: a first press at time t stores t. A
     * press at t+2000 fails the test t < t-1000 and leaves the activity. A press at t+4000 passes
     * t < t+1000, so the hint shows again and the timer restarts. The initial 0 makes the first
     * press always show the hint.
     */
    @Override
    public void onBackPressed() {
        if (this.lastBackPressTime < System.currentTimeMillis() - 3000) {
            this.toast = Toast.makeText(this, "Naciśnij cofnij jeszcze raz aby wyjść...", Toast.LENGTH_LONG);
            this.toast.show();
            this.lastBackPressTime = System.currentTimeMillis();
        } else {
            if (this.toast != null) {
                this.toast.cancel();
            }
            super.onBackPressed();
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        super.onContextItemSelected(item);
        // The pressed row comes from the menu info. Each branch below compares the title; most of
        // them end at the final return true.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        iPozycjaListy = info.position;
        final Dokument dok = (Dokument)adapterListy.getItem(info.position);
        if (item.getTitle() == "Wyślij dokument"){
//wyślij dok
            MainActivity.dbPolaczenie.typDokWysylka =1;
            MainActivity.dbPolaczenie.idWybranyDok =Integer.toString(dok.IdDokumentu);
            Intent intentSynchronizacjaDokumenty = new Intent(getBaseContext(), SynchroWysylanie.class);
            startActivityForResult(intentSynchronizacjaDokumenty, MainActivity.SYNCHRO_WYSYLANIE);
            // onStart also reloads when this activity is shown again after the send.
            this.WczytajListeZBazy();
        }
        if (item.getTitle() == "Klonuj dokument"){
            // Clone: the source document is loaded with its positions and stored as
            // wybranyDokument before Kopiuj is called. The copy then replaces it, gets bDodawanie
            // false and has its own positions loaded before the editor opens.
            MainActivity.dbPolaczenie.typDokWysylka = 100;
            Dokument mDokument =  new Dokument( dok.IdDokumentu ); //stary numer kopiowanego dokumentu
            mDokument.Pozycje_Pobierz();//w oparciu o pozycje staregp dokumentu
            MainActivity.dbPolaczenie.wybranyDokument = mDokument;
            mDokument = mDokument.Kopiuj();
            MainActivity.dbPolaczenie.wybranyDokument = mDokument;
            MainActivity.dbPolaczenie.wybranyDokument.bDodawanie = false;
            MainActivity.dbPolaczenie.wybranyDokument.mListaPozycji = MainActivity.dbPolaczenie.wybranyDokument.Pozycje_Pobierz();
            startActivity(new Intent(getBaseContext(), DokumentActivity_Glowna.class));
            // The clone branch returns here instead of falling through to the remaining title
            // checks.
            return true;
        }
        if (item.getTitle() == "Pobierz pdf-a"){
            MainActivity.dbPolaczenie.typDokWysylka =100;
            Dokument mDokument =  new Dokument( dok.IdDokumentu );
            MainActivity.dbPolaczenie.wybranyDokument=mDokument;
            // A blank D_IDENOVA means the document has not been sent yet, so a message is shown
            // instead of the PDF variant dialog.
            if(mDokument.D_IDENOVA.trim().length() == 0){
                this.mBoxEx("Najpierw wyślij dokument", "Dokument nie został wysyłany do Enova. Zamin pobierzesz PDF musisz go wysłać.");
            }
            else{
                WybierzPdfa(mDokument.D_IDENOVA);
            }
        }
        if (item.getTitle()=="Filtruj tego kontrahenta") {
            // Opens a new instance of this activity limited to the row's receiver, through the
            // KLT_ID extra read in onCreate.
            Intent intent = new Intent(getBaseContext(), DokumentyListaActivity.class);
            intent.putExtra("KLT_ID", dok.GetOdbiorca().Id);
            startActivity(intent);
        }
        if (item.getTitle()=="Drukuj dokument") {
            // The clicked document is remembered so that the repeat-print dialog can print it
            // again.
            kliknietyDokument = dok;
            DrukujDokument(dok);
        }
        if (item.getTitle()=="Sprawdź przesyłkę") {
            Intent intent = new Intent(getBaseContext(), DokumentPrzesylkaActivity.class);
            intent.putExtra("DokId", dok.IdDokumentu);
            startActivity(intent);
        }
        if (item.getTitle()=="Usuń dokument") {
            kasowanieDokumentu = new AlertDialog.Builder(this).create();
            kasowanieDokumentu.setTitle("Potwierdzenie");
            kasowanieDokumentu.setMessage("Skasować dokument?");
            // A confirmed delete loads the document's positions before Usun, then reloads the
            // list.
            kasowanieDokumentu.setButton("Tak", (dialog, id) -> {
                dok.Pozycje_Pobierz();
                dok.Usun();
                WczytajListeZBazy();
            });
            kasowanieDokumentu.setButton2("Nie", (dialog, id) -> kasowanieDokumentu.dismiss());

            // Deletion is offered only when CzyMozliwaEdycja() holds and either D_SynStanDok is 0
            // or GetCzyMozliwaEdycja() returns 0; otherwise a toast refuses it. The batch delete
            // uses a different test.
            if ((dok.D_SynStanDok==0 || dok.GetCzyMozliwaEdycja()==0) && dok.CzyMozliwaEdycja()) {
                kasowanieDokumentu.show();
            } else {
                Toast.makeText(this, "NIE MOŻNA USUNĄĆ WYSŁANEGO DOKUMENTU!", Toast.LENGTH_LONG).show();
            }
        }
        if (item.getTitle().equals("Anuluj dokument")) {
            OnAnulujDokumentClicked(dok);
        }
        return true;
    }

    /**
     * Set after the first repeat-print question. Nothing in this class clears it, so the question
     * is asked at most once per activity instance.
     */
    private boolean byloPytanieOPowtornyWydruk;
    private Dokument kliknietyDokument;

    /**
     * Prints a fresh copy rebuilt from the id, with its positions loaded, through
     * dbPolaczenie.DrukujDokument, which may return an intent to start. When that call does not
     * throw, D_Wydrukowany is set to 1 and saved, whether or not an intent came back. An exception
     * shows its message and skips the marking.
     */
    private void DrukujDokument(Dokument dok) {
        MainActivity.dbPolaczenie.wybranyDokument = new Dokument(dok.IdDokumentu);
        MainActivity.dbPolaczenie.wybranyDokument.Pozycje_Pobierz();
        try {
            Intent sendIntent = MainActivity.dbPolaczenie.DrukujDokument(this);
            if (sendIntent != null)
                this.startActivity(sendIntent);
            MainActivity.dbPolaczenie.wybranyDokument.D_Wydrukowany = 1;
            MainActivity.dbPolaczenie.wybranyDokument.ZapiszDoBazy();
        } catch (Exception ex) {
            this.mBoxEx("Błąd wydruku", String.valueOf(ex.getMessage()));
        }

        // When the document type asks for it, the repeat question is shown. Its Ok button calls
        // DrukujDokument again; the flag is already true by then, so no further question follows.
        if (dok.parametryDok.PytanieOPowtornyWydruk && !byloPytanieOPowtornyWydruk) {
            mBoxPowtornyWydruk("Czy wydrukowac dokument ponownie?");
            byloPytanieOPowtornyWydruk = true;
        }
    }

    private void mBoxPowtornyWydruk(String komunikat) {
        AlertDialog.Builder alert = new AlertDialog.Builder(DokumentyListaActivity.this);
        alert.setTitle("Pytanie");
        alert.setPositiveButton("Ok", (dialog, which) -> DrukujDokument(kliknietyDokument));
        alert.setNegativeButton("Nie", (dialog, which) -> dialog.dismiss());
        alert.setMessage(komunikat);
        alert.show();
    }

    /**
     * Three outcomes: an already cancelled document shows a toast, a document with D_SynStanDok 0
     * gets a confirmation, and anything else is refused.
     */
    private void OnAnulujDokumentClicked(Dokument dok) {
        if (dok.anulowanyDokument) {
            Toast.makeText(this, "Dokument już wcześniej został anulowany", Toast.LENGTH_LONG).show();
        } else if (dok.D_SynStanDok == 0) {
            new AlertDialog.Builder(this).setTitle("Potwierdzenie").setMessage("Anulować dokument: " + dok.sNumer).setPositiveButton("Tak", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    AnulujDokumentIZapisz(dok);
                    DokumentyListaActivity.this.adapterListy.notifyDataSetChanged();
                    // After cancelling, a document with a KP entry has that entry's amount read
                    // from the Kasa table. KasaActivity then opens with type KW, the document id,
                    // payer, amount and number. No activity opens when KA_id is not positive or no
                    // row is found.
                    if (dok.posiadaKP) {
                        KasaDok kasaDok = new KasaDok(dok.IdDokumentu);
                        if (kasaDok.KA_id > 0) {
                            // The query is limited to one row, and only the first KA_Kwota value
                            // is used.
                            Cursor cur = MainActivity.dbPolaczenie.getReadableDatabase().query("Kasa", new String[]{"KA_Kwota"}, "KA_id = ?", new String[]{String.valueOf(kasaDok.KA_id)}, null, null, null, "1");
                            if (cur.moveToFirst()) {
                                double dKwota = cur.getDouble(0);
                                Intent intent = new Intent(DokumentyListaActivity.this.getBaseContext(), KasaActivity.class);
                                intent.putExtra("TYP", "KW");
                                intent.putExtra("D_Id", dok.IdDokumentu);
                                intent.putExtra("KLT", dok.GetPlatnik().Id);
                                intent.putExtra("KWOTA", dKwota);
                                intent.putExtra("NUMER", dok.sNumer);
                                DokumentyListaActivity.this.startActivity(intent);
                            }
                            cur.close();
                        }
                    }
                }
            }).setNegativeButton("Nie", null).show();
        } else {
            Toast.makeText(this, "NIE MOŻNA ANULOWAĆ DOKUMENTU!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * AnulujDokument reports failure by returning false, which is shown in an error box. The
     * caller refreshes the adapter in both cases.
     */
    private void AnulujDokumentIZapisz(Dokument dok) {
        if (!dok.AnulujDokument()) {
            mBoxEx("Błąd", "Wystąpił błąd podczas anulowania dokumentu");
        }
    }

//Menu Górne
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_dokumenty, menu);
        return true;
    }


    /**
     * Offers three PDF variants whose labels come from parameters W1 to W3, each defaulting to its
     * own key. Choosing one stores a command for SynchroPobieranie on the shared connection; for
     * example, id "123", SN "X1" and variant "W2" give "GetPDF#123^X1^W2".
     */
    void WybierzPdfa(final String D_IDENOVA)
    {
        List<CharSequence> list = new ArrayList<>();
        list.add(MainActivity.dbPolaczenie.Parametry_Get("W1","W1"));
        list.add(MainActivity.dbPolaczenie.Parametry_Get("W2","W2"));
        list.add(MainActivity.dbPolaczenie.Parametry_Get("W3","W3"));
        CharSequence[] choice = list.toArray(new CharSequence[list.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(DokumentyListaActivity.this);
        builder.setTitle("Wybierz:");
        builder.setSingleChoiceItems(choice,-1,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.dbPolaczenie.polecenieSynchronizacja="GetPDF#" + D_IDENOVA + "^" + MainActivity.dbPolaczenie.SN+"^"+ choice[which];

                Intent intentSynchronizacjaDokumenty = new Intent(getBaseContext(), SynchroPobieranie.class);
                startActivity(intentSynchronizacjaDokumenty);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Wycofaj", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home button first; only other items reach the checks
        // below.
        if (mDrawerToogle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == R.id.menu_dok_zaznaszWszystkie) {
            onZaznaczWszystkieDokumentyClicked();
            return true;
        }
        else if (item.getItemId()==R.id.menu_dok_dodaj) {
            List<CharSequence> list = new ArrayList<>();
            // The dok_domyslny parameter, default "0", must parse as an integer or parseInt
            // throws. The loop presets typNowegoDokumentu to the matching type while it builds
            // "Kod - Nazwa" labels, and the choice made in the dialog later overrides it.
            int iMinTyp = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("dok_domyslny", "0").toString());
            for(int iPoz = 0; iPoz < vParametryDok.size(); iPoz++) {
                if (vParametryDok.get(iPoz).D_Typ == iMinTyp)
                typNowegoDokumentu = vParametryDok.get(iPoz).D_Typ;
                list.add(vParametryDok.get(iPoz).Kod+" - "+vParametryDok.get(iPoz).Nazwa);
            }
            CharSequence[] choice = list.toArray(new CharSequence[list.size()]);
            AlertDialog.Builder builder = new AlertDialog.Builder(DokumentyListaActivity.this);
            builder.setTitle("Wybierz:");
            builder.setSingleChoiceItems(choice,-1,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog index maps directly onto vParametryDok, without the offset the
                    // type spinner uses.
                    typNowegoDokumentu = vParametryDok.get(which).D_Typ;
                    typNowegoDokumentu = vParametryDok.get(which).D_Typ;
//________wybór klienta_________
                    Intent intent = new Intent(getBaseContext(), KlienciListaActivity.class);
                    // The client picker is told that it serves a new document and receives the
                    // type's settings for the payment message and for blocking sales to clients
                    // with overdue payments. Its reply arrives in onActivityResult under
                    // PICK_WYBORKLT_REQUEST.
                    intent.putExtra("WYBORKLT", "TAK");
                    intent.putExtra("NOWYDOK", "TAK");
                    intent.putExtra("TYPDOKUMENTU", typNowegoDokumentu);
                    intent.putExtra("komunikat-o-platnosciach", vParametryDok.get(which).PokazKomunikatORozrachunku == 1);
                    intent.putExtra("blokuj-sprzedaz-przeterminowanych", vParametryDok.get(which).BlokujSprzedazPrzeterminowanych == 1);
                    DokumentyListaActivity.this.startActivityForResult(intent, PICK_WYBORKLT_REQUEST);
//________ koniec wybór klienta_________
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("Wycofaj", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
            return true;
        }
        else  if (item.getItemId()==R.id.menu_dok_wyjscie) {
            // Leaving through the menu resets the shared type and state filter values.
            MainActivity.dbPolaczenie.iStanDok = 0;
            MainActivity.dbPolaczenie.iTypDok = -1;
            finish();
            return true;
        }
        else  if (item.getItemId()==R.id.menu_dok_wyslij) {
            // The first pass only checks whether any row is marked.
            boolean iWysylane = false;
            for (int iPoz=0; iPoz < this.adapterListy.getCount();iPoz++) {
                Dokument dok = (Dokument)adapterListy.getItem(iPoz);
                if (dok.iZaznaczony == 1) {
                    Log.e(TAG, "iWysylane A: " + iWysylane);
                    iWysylane = true;
                }
            }
            if (iWysylane) {
                final AlertDialog wysylanieDokumentu = new AlertDialog.Builder(this).create();
                wysylanieDokumentu.setTitle("Potwierdzenie");
                wysylanieDokumentu.setMessage("Wysłać wybrane dokumenty?");
                wysylanieDokumentu.setButton("Tak", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Marked ids are joined with commas; for example, marked documents 5 and 7
                        // give "5,7". SynchroWysylanie reads the list with typDokWysylka 1, the
                        // same mode as a single send.
                        MainActivity.dbPolaczenie.idWybranyDok = "";
                        for (int iPoz=0; iPoz < DokumentyListaActivity.this.adapterListy.getCount();iPoz++) {
                            Dokument dok = (Dokument) DokumentyListaActivity.this.adapterListy.getItem(iPoz);
                            if (dok.iZaznaczony == 1){
                                if (MainActivity.dbPolaczenie.idWybranyDok.length()> 0) MainActivity.dbPolaczenie.idWybranyDok += ",";
                                MainActivity.dbPolaczenie.idWybranyDok += Integer.toString(dok.IdDokumentu);
                            }
                        }
                        MainActivity.dbPolaczenie.typDokWysylka = 1;
                        Log.i("DokumentyListaActivity", "iWysylane A: " + MainActivity.dbPolaczenie.idWybranyDok);
                        Intent intentSynchronizacjaDokumenty = new Intent(DokumentyListaActivity.this.getBaseContext(), SynchroWysylanie.class);
                        DokumentyListaActivity.this.startActivityForResult(intentSynchronizacjaDokumenty, MainActivity.SYNCHRO_WYSYLANIE);

                        DokumentyListaActivity.this.WczytajListeZBazy();
                    }
                });
                wysylanieDokumentu.setButton2("Nie", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) { }
                });
                wysylanieDokumentu.show();
            } else {
                Toast.makeText(this, "Zaznacz dokumenty, które chcesz wysłać", Toast.LENGTH_LONG).show();
            }
            return true;
        }
        else  if (item.getItemId()==R.id.menu_dok_kasuj) {
            return onMenuDokKasujClicked();
        }
        else if(item.getItemId() == R.id.menu_dok_raportStanuKasy){
            // The report items show a confirmation and then continue to the superclass call at the
            // end.
            showConfirmRequest(RequestClick.RAPORT_STANU_KASY, "Wydrukować raport stanu kasy?");
        }
        else if(item.getItemId() == R.id.menu_dok_raportDobowy){
            showConfirmRequest(RequestClick.RAPORT_DOBOWY, "Wydrukować raport dobowy?");
        }
        else if(item.getItemId() == R.id.menu_dok_raportMiesieczny){
            showConfirmRequest(RequestClick.RAPORT_MIESIECZNY, "Wydrukować raport miesięczny?");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Batch delete. Every adapter row is scanned; if any marked row has D_SynStanDok other than 0
     * or is not editable, their numbers are listed and nothing is deleted. Otherwise a
     * confirmation deletes each marked row, loading its positions before Usun, and then reloads
     * the list.
     */
    private boolean onMenuDokKasujClicked() {
        if(this.bBlokada) {
            return true;
        }

        this.bBlokada = true;
        Log.e("DokumentPozycjaSzczegoly", "menu_dok_kasuj ");
        List<Dokument> dokumentySynchr = new ArrayList();
        int iKasowane = 0;
        for (int iPoz = 0; iPoz < this.adapterListy.getCount(); iPoz++) {
            Dokument dok = (Dokument) this.adapterListy.getItem(iPoz);
            if (dok.iZaznaczony == 1) {
                Log.e("DokumentPozycjaSzczegoly", "iKasowane A: " + iKasowane);
                if (dok.D_SynStanDok != 0 || !dok.CzyMozliwaEdycja()) {
                    dokumentySynchr.add(dok);
                }
                iKasowane = 1;
            }
        }
        Log.e("DokumentPozycjaSzczegoly", "iKasowane B: " + iKasowane);
        if (iKasowane == 1) {
            if (!dokumentySynchr.isEmpty()) {
                final StringBuilder bledyBuilder = new StringBuilder();
                for (Dokument dok2 : dokumentySynchr) {
                    if (bledyBuilder.length() > 0) {
                        bledyBuilder.append(", ");
                    }
                    bledyBuilder.append(dok2.sNumer);
                }
                // Example: marked documents numbered A and B, both blocked, give the header line
                // followed by "A, B".
                bledyBuilder.insert(0, "Niektórych dokumentów nie można usunąć:\n\n");
                mBoxEx("Błąd", bledyBuilder.toString());
                this.bBlokada = false;
                return true;
            }
            this.kasowanieDokumentu = new AlertDialog.Builder(this).create();
            this.kasowanieDokumentu.setTitle("Potwierdzenie");
            this.kasowanieDokumentu.setMessage("Skasować wybrane dokumenty?");
            this.kasowanieDokumentu.setButton("Tak", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    for (int iPoz = 0; iPoz < DokumentyListaActivity.this.adapterListy.getCount(); iPoz++) {
                        Dokument dok = (Dokument) DokumentyListaActivity.this.adapterListy.getItem(iPoz);
                        if (dok.iZaznaczony == 1) {
                            dok.Pozycje_Pobierz();
                            dok.Usun();
                        }
                    }
                    DokumentyListaActivity.this.bBlokada = false;
                    DokumentyListaActivity.this.WczytajListeZBazy();
                }
            });
            this.kasowanieDokumentu.setButton2("Nie", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    DokumentyListaActivity.this.kasowanieDokumentu.dismiss();
                    DokumentyListaActivity.this.bBlokada = false;
                }
            });
            this.kasowanieDokumentu.show();
        }
        return true;
    }

    /**
     * Marks every document in the list returned by getListaDokumentowWyswietlana and redraws the
     * rows. Send and delete later read these marks through the adapter.
     */
    private void onZaznaczWszystkieDokumentyClicked() {
        Iterator<Dokument> iterator = adapterListy.getListaDokumentowWyswietlana().iterator();
        while (iterator.hasNext()) {
            iterator.next().iZaznaczony = 1;
        }
        adapterListy.notifyDataSetChanged();
    }

    public enum RequestClick {
        RAPORT_DOBOWY, RAPORT_STANU_KASY, RAPORT_MIESIECZNY
    }

    /**
     * Refuses when the stored fiscal device parameter is empty. Otherwise it records the report
     * kind in requestClick and the current time in dataWydruku, both of which confirmOK reads
     * later, so a second call before OK overwrites them. Daily and monthly reports replace the
     * message with the date in dd.MM.yyyy or MM.yyyy form.
     */
    public void showConfirmRequest(final RequestClick rc, String konfirmacja){


        String drukarkaFiskalna_urzadzenie = MainActivity.dbPolaczenie.Parametry_Get("drukarkaFiskalna_urzadzenie","");
        if (drukarkaFiskalna_urzadzenie != null && drukarkaFiskalna_urzadzenie.equals("")){
            mBoxEx("","Kasa fiskalna nie została skonfigurowana");
            return;
        }

        this.requestClick = rc;

        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(DokumentyListaActivity.this);
        confirmDialog.setMessage(konfirmacja).setTitle("Potwierdź");

        dataWydruku = new Date();
        switch (rc){
            case RAPORT_DOBOWY:
                confirmDialog.setMessage("Wydrkuj raport dobowy z dnia: "+ new SimpleDateFormat ("dd.MM.yyyy").format(dataWydruku)+"r.");
                break;
            case RAPORT_MIESIECZNY:
                confirmDialog.setMessage("Wydrkuj raport miesięczny z miesiąca: "+ new SimpleDateFormat ("MM.yyyy").format(dataWydruku)+"r.");
                break;
        }
        confirmDialog.setPositiveButton("OK",confirmOK)
                .setNegativeButton("Anuluj", null)
                .create().show();
    }

    private RequestClick requestClick;

    /**
     * Shared listener for all report confirmations. It picks the printer command from requestClick
     * and runs it in a WyslijPolecenie; dataWydruku is filled when null so that the command always
     * gets a date.
     */
    DialogInterface.OnClickListener confirmOK = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(dataWydruku == null){
                dataWydruku = new Date();
            }

            WyslijPolecenie polecenie = null;
            switch (requestClick) {
                case RAPORT_STANU_KASY:
                    polecenie = new WyslijPolecenie(DokumentyListaActivity.this) {
                        @Override
                        public void wykonajPoleceni(ProtokolKomunikacji pk) throws IOException {
                            pk.drukujRaportStanuKasy(dataWydruku);
                        }
                    };
                    break;
                case RAPORT_DOBOWY:
                    polecenie = new WyslijPolecenie(DokumentyListaActivity.this) {
                        @Override
                        public void wykonajPoleceni(ProtokolKomunikacji pk) throws IOException {
                            pk.drukujRaportDobowy(dataWydruku);
                        }
                    };
                    break;
                case RAPORT_MIESIECZNY:
                    polecenie = new WyslijPolecenie(DokumentyListaActivity.this) {
                        @Override
                        public void wykonajPoleceni(ProtokolKomunikacji pk) throws IOException {
                            pk.drukujRaportMiesieczny(dataWydruku);
                        }
                    };
                    break;
            }
            if (polecenie != null) {
                polecenie.execute();
            }
        }
    };

    /**
     * Constants in spinner order: the position argument equals the ordinal, and the text is the
     * spinner label.
     */
    public enum FilterZKP {
        RAZEM("Razem", 0), BEZ("Bez", 1), Z("Z", 2);

        private final String text;
        private final int position;

        FilterZKP(String text, int position) {
            this.text = text;
            this.position = position;
        }

        /**
         * RAZEM accepts every document; BEZ keeps documents without a KP entry and Z keeps those
         * with one.
         */
        public static boolean dokumentSpelniaWymog(FilterZKP z_kp, Dokument dokument) {
            switch (z_kp) {
                case BEZ:
                    return !dokument.posiadaKP;
                case Z:
                    return dokument.posiadaKP;
                default:
                    return true;
            }
        }
    }

    /**
     * Runs one fiscal device command off the main thread. A non-cancelable progress dialog shows
     * first, then the subclass's wykonajPoleceni runs inside a KasaFiskalna.Polaczenie in the
     * background. Any I/O or printer error text is shown after the dialog closes.
     */
    abstract static class WyslijPolecenie extends AsyncTask<Void, String, Void> {
        private Context context;
        private ProgressDialog progress;
        private String error = null;

        public WyslijPolecenie(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            progress = new ProgressDialog(context);
            progress.setCancelable(false);
            progress.setMessage("Czekaj...");
            progress.show();
            super.onPreExecute();
        }

        protected Void doInBackground(Void... params) {
            new KasaFiskalna.Polaczenie() {
                public void wykonajPolecenie(ProtokolKomunikacji pk) throws IOException {
                    WyslijPolecenie.this.wykonajPoleceni(pk);
                }

                public void ioException(IOException e) {
                    // The error text falls back to a generic message when the exception or its
                    // message is null; onPostExecute shows whatever was stored.
                    WyslijPolecenie.this.error = (e == null || e.getMessage() == null) ? "Wystąpił błąd komunikacji." : e.getMessage();
                }

                public void printerException(PrinterException e) {
                    WyslijPolecenie.this.error = (e == null || e.getMessage() == null) ? "Wystąpił błąd komunikacji." : e.getMessage();
                }
            }.run();
            return null;
        }

        /**
         * Replaces the dialog text with the first published value.
         */
        protected void onProgressUpdate(String... values) {
            if (values != null && values.length > 0) {
                progress.setMessage(values[0]);
            }
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progress.dismiss();
            if (error != null) {
                new AlertDialog.Builder(context).setTitle("Błąd").setMessage(error).setPositiveButton("OK", null).show();
            }
        }

        public abstract void wykonajPoleceni(ProtokolKomunikacji protokolKomunikacji) throws IOException;
    }


    /**
     * Handles two results. A client picked for a new document either opens client details, when
     * AKCJA contains SZCZEGOLY, or creates, saves and opens a new document of type
     * typNowegoDokumentu. Results from SynchroWysylanie show any "message" extra.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_WYBORKLT_REQUEST) {
            Log.i("MainActivity", "PICK_WYBORKLT_REQUEST ");
            Klient Klt;
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.getString("KLT") != null) {
                try {
                    Klt = new Klient(data.getExtras().getString("KLT").toString(), 1);

                    if (bundle.getString("AKCJA")!=null){
                        if (bundle.getString("AKCJA").contains("SZCZEGOLY")) {
                            Intent intent = new Intent(getBaseContext(), KlientSzczegolyActivity_Glowna.class);
                            intent.putExtra("KLT", Klt.Id);
                            DokumentyListaActivity.this.startActivity(intent);
                        }
                        else{
                            Log.i("MainActivity", "kkk!=null ");
                            Dokument Doc = new Dokument(Klt,typNowegoDokumentu);
                            Log.i("MainActivity", "Dok.sNumer: "+ Doc.sNumer );
                            Doc.D_DTUtworzenia = Common.getDateTime();
                            Doc.KlientId = Klt.Id;
                            Doc.Nowy = true;
                            Doc.PlatnikId = Klt.Odb;
                            Doc.ZapiszDoBazy();
                            // Nowy is set to true again after ZapiszDoBazy, so the editor receives
                            // true whatever the save does to it.
                            Doc.Nowy = true;
                            MainActivity.dbPolaczenie.wybranyDokument = Doc;
                            Doc.Pozycje_Pobierz();
                            Intent intent = new Intent(getBaseContext(),DokumentActivity_Glowna.class);
                            int magazynOdbiorcy = -1;
                            if (bundle != null && bundle.containsKey("MAGAZYNZ")) {
                                magazynOdbiorcy = bundle.getInt("MAGAZYNZ");
                            }
                            int magazynDoUsuniecia = -1;
                            if (bundle != null && bundle.containsKey("MAGAZYNDO")) {
                                magazynDoUsuniecia = bundle.getInt("MAGAZYNDO");
                            }
                            // Without a MAGAZYNZ extra, the type's default warehouse symbol is
                            // looked up in MagazynDao.loadAll order and its index is passed on.
                            // The last match wins; for example, symbols A, B, A with default A
                            // give 2. A value of "brak", an empty value or no match leaves -1.
                            if (magazynOdbiorcy < 0) {
                                String domyslnyMagazyn = Doc.parametryDok.DomyslnyMagazyn;
                                if (domyslnyMagazyn != null && !domyslnyMagazyn.equals("brak") && !domyslnyMagazyn.equals("")) {
                                    int i = -1;
                                    Iterator it = BazaDanych.MagazynDao.loadAll(MainActivity.dbPolaczenie.getReadableDatabase()).iterator();
                                    int m = 0;
                                    while (it.hasNext()) {
                                        if (((Magazyn) it.next()).getSymbol().equals(domyslnyMagazyn)) {
                                            i = m;
                                        }
                                        m++;
                                    }
                                    if (i > -1) {
                                        magazynOdbiorcy = i;
                                    }
                                }
                            }
                            // The additional warehouse is resolved the same way into uDokId, which
                            // stays -1 when unset or unmatched.
                            Integer uDokId = -1;
                            String domyslnyMagazynDodatkowy = Doc.parametryDok.DomyslnyMagazynDodatkowy;
                            if (!(domyslnyMagazynDodatkowy == null || domyslnyMagazynDodatkowy.equals("brak") || domyslnyMagazynDodatkowy.equals(""))) {
                                int j = -1;
                                int m = 0;
                                for (Iterator it2 = BazaDanych.MagazynDao.loadAll(MainActivity.dbPolaczenie.getReadableDatabase()).iterator(); it2.hasNext(); ) {
                                    if (((Magazyn) it2.next()).getSymbol().equals(domyslnyMagazynDodatkowy)) {
                                        j = m;
                                    }
                                    m++;
                                }
                                if (j > -1) {
                                    uDokId = j;
                                }
                            }
                            intent.putExtra("MAGAZYNZ", magazynOdbiorcy);
                            intent.putExtra("MAGAZYN_DODATKOWY", uDokId);
                            intent.putExtra("MAGAZYNDO", magazynDoUsuniecia);
                            DokumentyListaActivity.this.startActivity(intent);
                        }
                    }
                }
                catch (Exception ex){

                }
            }

        }
        // Both the single and the batch send start SynchroWysylanie with this code; a returned
        // "message" extra is shown in a dialog.
        if (requestCode == MainActivity.SYNCHRO_WYSYLANIE) {
            if(data != null && data.getExtras() != null && data.getExtras().containsKey("message")) {
                final AlertDialog rozlacz = new AlertDialog.Builder(this).create();
                rozlacz.setTitle("Komunikat");
                rozlacz.setMessage(data.getExtras().get("message").toString());
                rozlacz.setButton("Ok",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                return;
                            }
                        });
                rozlacz.show();
            }
        }
    }

    /**
     * Shows a titled message with an Ok button that only closes it.
     */
    private void mBoxEx(String Title, String Message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(Title);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.setMessage(Message);
        alert.show();
    }
}
