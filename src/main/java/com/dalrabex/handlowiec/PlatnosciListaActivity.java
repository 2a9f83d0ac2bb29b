/*
 * Shows a client's payments (Platnosc) read through the shared MainActivity.dbPolaczenie
 * connection, filtered by a client id and an optional from/to date range, with the sum of all
 * debts and of overdue ones. onCreate settles the client id from the launching Intent, the
 * selected document or nothing, then calls WczytajZBazy. Afterwards the client picker, both date
 * pickers and a successful return from KasaActivity change the filter fields and call WczytajZBazy
 * again. The PDF button renders the loaded list through a Handlebars template into HTML and hands
 * it to Html2Pdf, whose onSuccess/onFailed callbacks on this activity report the result and offer
 * to e-mail the file. The exit menu item writes the checked payments back into the selected
 * document before finishing.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jknack.handlebars.Context;
import com.github.jknack.handlebars.Handlebars;
import com.github.jknack.handlebars.Template;
import com.github.jknack.handlebars.context.FieldValueResolver;

import io.github.quaratix.html2pdf.Html2Pdf;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PlatnosciListaActivity extends Activity implements Html2Pdf.OnCompleteConversion {

    /**
     * Intent extra key read in onCreate; when true, leaving with a confirmed back press also calls
     * anulujWszystkieZmiany on the DokumentActivity_Glowna instance.
     */
    public static final String ARG_ANULUJ_WSZTSTKIE_ZMIANY_JESLI_TO_NOWY_DUKUMENT = "anuluj-wszystkie-zmiany";

    public static final String TAG="PlatnosciListaActivity";
    private Button btPrintToPDF;
    private TextView tvRazem, tvPrzeterminowane;
    /**
     * Request code for KasaActivity started from the "Rozlicz" context item; only a RESULT_OK
     * reply with this code reloads the list.
     */
    final int PICK_CONTACT_REQUEST=11;
    private Button btOdDaty, btDoDaty, btKontrahent;
    private TextView tvKontrahent;
    /**
     * Lower date bound; all three at zero means no bound. monOd is kept 1-based (1..12): onDateSet
     * adds 1 to the picker's 0-based month and wybierzDate subtracts it again.
     */
    private int dayOd, monOd, yrOd;
    /**
     * Upper date bound, kept by the same rules as the lower one.
     */
    private int dayDo, monDo, yrDo;
    private ListView listviewPlatnosci;
    /**
     * Row the context menu was opened on, taken from the menu info in onContextItemSelected and
     * used to fetch that row's Platnosc.
     */
    public int iPozycjaListy;
    private ProgressDialog dialog;
    /**
     * Payments from the last WczytajZBazy call, replaced on every reload; the PDF export and the
     * exit menu both read this list, not the adapter.
     */
    private List<Platnosc> mListaPlatnosci;
    /**
     * Client passed in through KLT_ID; when set, its name and e-mail are used directly by the PDF
     * export and SendEmail instead of loading a client from wybranyKlientId.
     */
    Klient Klient = null;
    /**
     * Path of the last PDF the export task started writing; it stays empty until an export has
     * run, and onSuccess and SendEmail both read it.
     */
    String pdfPath = "";

    /**
     * Client filter passed to Platnosci_Pobierz; the empty string is what onCreate and a cancelled
     * client picker set while the label shows "<wszyscy>".
     */
    String wybranyKlientId = "";
    /**
     * Request code for the client picker; its result is handled in onActivityResult, where
     * cancelling clears the filter.
     */
    final int PICK_WYBORKLT_REQUEST = 90;

    private boolean anulujWszystkieZmianyJesliNowyDok = false;

    /**
     * Time in milliseconds of the back press that showed the exit toast; a second press within
     * 3000 ms of it leaves the screen.
     */
    private long lastBackPressTime = 0;
    private Toast toast;

    /**
     * Reset to false when a date picker opens and set to true in onDateSet; the dismiss listeners
     * read it to tell a chosen date from a dialog closed without one.
     */
    private boolean isDateSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle("Lista Płatności");
        setContentView(R.layout.activity_platnosci);

        // Becomes true only when KLT_ID yields a client with a non-blank id; in that case the
        // fallbacks below are skipped.
        boolean sklepWczytany = false;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("KLT_ID")) { //SKLEP Z oBJAZDOWEGO
                String sklepStr = extras.getString("KLT_ID");
                Klient = new Klient(sklepStr,1);
                wybranyKlientId = Klient.Id;
                sklepWczytany = !Common.isNullOrWhiteSpaces(wybranyKlientId);
            }
            anulujWszystkieZmianyJesliNowyDok = extras.getBoolean(ARG_ANULUJ_WSZTSTKIE_ZMIANY_JESLI_TO_NOWY_DUKUMENT, false);
        }

        // Fallback order: the payer of the selected document comes first, then the payer of Klient
        // (present when KLT_ID gave a blank id), otherwise the filter is empty.
        if(!sklepWczytany) {
            // dbPolaczenie is a static shared field; it is created from the application when null
            // because the lines below (kolorTla, WczytajZBazy) use it.
            if (MainActivity.dbPolaczenie == null)
                MainActivity.dbPolaczenie = ((mHandlowiec) this.getApplication()).dbPolaczenie();
            if(MainActivity.dbPolaczenie.wybranyDokument!=null)
                wybranyKlientId = MainActivity.dbPolaczenie.wybranyDokument.GetPlatnik().Id;
            else
            if (Klient != null){
                wybranyKlientId = Klient.GetPlatnik().Id;
            }
            else wybranyKlientId = "";
        }
        Log.i(TAG,"Płatnosci WTBRANY KLIENT: "+wybranyKlientId);

        btOdDaty = (Button)findViewById(R.id.btOdDaty);
        btDoDaty = (Button)findViewById(R.id.btDoDaty);
        btPrintToPDF = (Button)findViewById(R.id.btPrintToPDF);
        tvRazem = (TextView)findViewById(R.id.tvRazem);
        tvPrzeterminowane = (TextView)findViewById(R.id.tvPrzeterminowane);
        btKontrahent = (Button)findViewById(R.id.btKontrahent);
        tvKontrahent = (TextView)findViewById(R.id.tvKontrahent);

        listviewPlatnosci = (ListView)findViewById(R.id.listViewPlatnosci);
        listviewPlatnosci.setBackgroundColor(MainActivity.dbPolaczenie.kolorTla);
        // Runs before the date fields are initialised below, but ints default to zero, so this
        // first query has no date bounds.
        WczytajZBazy();
        /*Dodaj linią oddzielająca pozycje*/
        MainActivity.DodajLinieOddzielajacaPozycje((ListView)findViewById(R.id.listViewPlatnosci));
        // Long-pressing a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(listviewPlatnosci);

        // A client fixed on entry cannot be changed, so the picker is hidden. The PDF export
        // checks for this GONE state to take the name from the fixed client instead of the label.
        if(wybranyKlientId.length() > 0) {
            btKontrahent.setVisibility(View.GONE);
            tvKontrahent.setVisibility(View.GONE);
        }

        /*OKRESLENIE POCZATKOWEGO WEJSCIA NA LISTE PLATNOSCI*/
        tvKontrahent.setText( "Kontrahent: <wszyscy>" );
        btKontrahent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent klienciAct = new Intent(getBaseContext(), KlienciListaActivity.class);
                klienciAct.putExtra("WYBORKLT","TAK");
                klienciAct.putExtra("NOWYDOK","NIE");
                // The picked client comes back in onActivityResult under PICK_WYBORKLT_REQUEST as
                // the extra "KLT".
                startActivityForResult(klienciAct, PICK_WYBORKLT_REQUEST);
            }
        });

        /*OKRESLENIE PIERWSZYCH DAT OD I DO*/
        yrOd = 0;
        // Zero in year, month and day means "no date", the state that WczytajZBazy and the PDF
        // model both test for.
        monOd = 0;
        dayOd = 0;
        btOdDaty.setText( "Od: <brak daty>" );
        btOdDaty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Argument 0 selects the lower bound; any other value selects the upper bound.
                wybierzDate(0);
            }
        });
        yrDo = 0;
        monDo = 0;
        dayDo = 0;
        btDoDaty.setText( "Do: <brak daty>" );
        btDoDaty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wybierzDate(1);
            }
        });

        btPrintToPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task runs on each click. doInBackground builds the HTML and starts the
                // conversion, and the outcome is reported through this activity's
                // onSuccess/onFailed. onPostExecute only reports that the background method has
                // returned.
                class PrintPDFTask extends AsyncTask<Void, Void, Void> {

                    /**
                     * Set only from the "Kontynuuj" button of the error dialog.
                     */
                    Boolean finished = false;
                    private final Activity wywolujaceActivity;

                    public PrintPDFTask(Activity wywolujaceActivity) {
                        this.wywolujaceActivity = wywolujaceActivity;
                    }

                    public void setFinished() {
                        finished = true;
                    }

                    public Boolean isFinished() {
                        return finished;
                    }

                    @Override
                    protected void onPreExecute() {
                    }

                    @Override
                    protected Void doInBackground(Void... voids) {
                        try {
                            File plikWydrukow;
                            // The prints directory comes from BazaDanych; File.mkdir creates only
                            // the last path level, so its parent must already exist.
                            plikWydrukow = new File(BazaDanych.getPlikWydrukowZaleglosc(PlatnosciListaActivity.this));
                            if (!plikWydrukow.exists())
                                plikWydrukow.mkdir();

                            // The template source is read as text from a file whose path
                            // BazaDanych supplies, and is compiled again on every export.
                            String szablon_html = Utility.getStringFromFile(BazaDanych.getPlatnosciSzablonHbs(PlatnosciListaActivity.this));
                            Handlebars handlebars = new Handlebars();

                            // Model handed to the template. FieldValueResolver exposes its public
                            // fields by name, so template keys must match ListaPlatnosci,
                            // Kontrahent, OkresOd and OkresDo exactly.
                            class WydrukZaleglosci{
                                public final Object[] ListaPlatnosci ;
                                public String Kontrahent;
                                public String OkresOd;
                                public String OkresDo;

                                public WydrukZaleglosci(List<Platnosc> listaPlatnosci, String kontrahent) {
                                    Kontrahent = kontrahent;
                                    // GONE means the client was fixed in onCreate, so the label
                                    // still says "<wszyscy>" and the name is taken from Klient,
                                    // or from the client loaded by wybranyKlientId, instead.
                                    if (tvKontrahent.getVisibility() == View.GONE) {
                                        Kontrahent = "Kontrahent: " + (Klient != null ? Klient.Nazwa : new Klient(wybranyKlientId,1).Nazwa);
                                    }
                                    // Converted to an array from the list as loaded at print time,
                                    // so a reload afterwards does not change this model.
                                    this.ListaPlatnosci = listaPlatnosci.toArray();

                                    OkresOd = "";
                                    // The bound is printed as year-month-day with zero padding, so
                                    // month 3 becomes "03" and day 12 stays "12". If any part is
                                    // zero, the text "<zawsze>" is used instead.
                                    if ((yrOd > 0) & (monOd > 0) & (dayOd > 0)) {
                                        String strMon = Integer.toString( monOd );
                                        if(strMon.length()==1)
                                            strMon = "0"+strMon;
                                        String strDay = Integer.toString( dayOd );
                                        if(strDay.length()==1)
                                            strDay = "0"+strDay;
                                        OkresOd = Integer.toString(yrOd) + "-" + strMon + "-" + strDay;
                                    }else
                                        OkresOd = "<zawsze>";

                                    OkresDo = "";
                                    if ((yrDo > 0) & (monDo > 0) & (dayDo > 0)){
                                        String strMon = Integer.toString( monDo );
                                        if(strMon.length()==1)
                                            strMon = "0"+strMon;
                                        String strDay = Integer.toString( dayDo );
                                        if(strDay.length()==1)
                                            strDay = "0"+strDay;
                                        OkresDo = Integer.toString(yrDo) + "-" + strMon + "-" + strDay;
                                    }else
                                        OkresDo = "<zawsze>";
                                }
                            }
                            Template tmpl = handlebars.compileInline(szablon_html);

                            // The label text is passed as the default name; the constructor
                            // replaces it when the picker views were hidden in onCreate.
                            WydrukZaleglosci wyd = new WydrukZaleglosci(
                                    mListaPlatnosci
                                    ,tvKontrahent.getText().toString()
                            );
                            // The model is used as the root context, so the template reaches the
                            // fields directly.
                            String html = tmpl.apply(
                                    Context.newBuilder(wyd)
                                            .resolver(FieldValueResolver.INSTANCE)
                                            .build()
                            );

                            // The timestamp from the default time zone becomes the file name
                            // suffix, giving <prints dir>/Platnosci_<suffix>.pdf.
                            Date d = Calendar.getInstance(TimeZone.getDefault()).getTime();
                            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd_hhmmss");
                            dateFormatter.setTimeZone(TimeZone.getDefault());
                            String suffix = dateFormatter.format(d);

                            String filename = String.format("%s%s%s%s.pdf", BazaDanych.getPlikWydrukowZaleglosc(PlatnosciListaActivity.this)
                                    , "/"
                                    , "Platnosci_"
                                    , suffix
                            );
                            // Stored before the conversion starts so that onSuccess and SendEmail
                            // refer to this file.
                            pdfPath = filename;
                            File file = new File(filename);
                            Html2Pdf html2Pdf = new Html2Pdf.Companion.Builder()
                                    .context(PlatnosciListaActivity.this)
                                    .html(html)
                                    .file(file)
                                    .build();
                            // The activity itself is the completion listener passed to the
                            // converter.
                            html2Pdf.convertToPdf(PlatnosciListaActivity.this);
                        } catch (InterruptedException e){
                            e.printStackTrace();
                        } catch (Exception ex){
                            // doInBackground runs off the main thread, so the error dialog is
                            // posted to the UI thread through the calling activity.
                            wywolujaceActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                                    builder.setMessage( "Wystąpił błąd w trakcie generowania pliku PDF\n\n" + ex.toString() );
                                    builder.setCancelable(true);
                                    builder.setNeutralButton(
                                            "Kontynuuj",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick( DialogInterface dialog , int id ) {
                                                    dialog.cancel();
                                                    dismissWaitDialog();
                                                    setFinished();
                                                }
                                            }
                                    );
                                    AlertDialog alert11 = builder.create();
                                    alert11.show();
                                }
                            });
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // Shown whenever doInBackground returns, including after a caught
                        // exception.
                        Toast.makeText(getApplicationContext(), "skonczono", Toast.LENGTH_LONG).show();
                    }

                    public void dismissWaitDialog(){
                    }
                }
                new PrintPDFTask(PlatnosciListaActivity.this).execute();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the progress dialog, if one is held, so it is not left open when the activity
        // pauses.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void SendEmail(){
        try {
            String email = null;
            if( Klient != null )
                email = Klient.Email;
            else if (wybranyKlientId != null) {
                if( wybranyKlientId.isEmpty() ){
                    throw new Throwable(" Brak wybranego klienta");
                }
                email = new Klient(wybranyKlientId,1).Email;
            }else
                throw new Throwable(" Brak wybranego klienta");

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Zaległe płatności");
            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + pdfPath));
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(emailIntent, "Sending email..."));
        }
        catch (Throwable t) {
            Toast.makeText(this, "Request failed try again: " + t.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds "yyyy-MM-dd" strings for bounds whose three parts are all set and leaves unset bounds
     * as empty strings. It then queries payments for the current client and bounds, recomputes
     * both totals and attaches a fresh adapter. Every filter change ends up here.
     */
    private void WczytajZBazy() {
        Log.i(TAG,"WczytajZBazy");

        String sDataOd = "";
        if( ( (yrOd > 0) & (monOd > 0) & (dayOd > 0) ) ) {
            String strMon = Integer.toString( monOd );
            if(strMon.length()==1)
                strMon = "0"+strMon;
            String strDay = Integer.toString( dayOd );
            if(strDay.length()==1)
                strDay = "0"+strDay;
            sDataOd = Integer.toString(yrOd) + "-" + strMon + "-" + strDay;
        }
        String sDataDo = "";
        if( ( (yrDo > 0) & (monDo > 0) & (dayDo > 0) ) ) {
            String strMon = Integer.toString( monDo );
            if(strMon.length()==1)
                strMon = "0"+strMon;
            String strDay = Integer.toString( dayDo );
            if(strDay.length()==1)
                strDay = "0"+strDay;
            sDataDo = Integer.toString(yrDo) + "-" + strMon + "-" + strDay;
        }
        // Replaces the shared list; the PDF export and the exit menu read this new list
        // afterwards.
        mListaPlatnosci = MainActivity.dbPolaczenie.Platnosci_Pobierz(wybranyKlientId, sDataOd, sDataDo);

        // Every debt goes into dRazem; a debt whose GetDniTerminu(1) is negative is also added to
        // dPrzeterminowane. For example, debts of 100.00 and 50.50 where only the second has
        // negative days give Razem 150.50 and Przeterminowane 50.50.
        double dRazem = 0;
        double dPrzeterminowane = 0;
        for (int i = 0; i < mListaPlatnosci.size(); i++) {
            dRazem += mListaPlatnosci.get(i).KwotaDlugu;
            if (mListaPlatnosci.get(i).GetDniTerminu(1) < 0) {
                dPrzeterminowane += mListaPlatnosci.get(i).KwotaDlugu;
            }
        }
        tvRazem.setVisibility(View.VISIBLE);
        // String.format uses the default locale, so the decimal separator follows the device
        // language.
        tvRazem.setText("Razem: " + String.format("%.2f",dRazem) + " PLN");
        tvPrzeterminowane.setText("Przeterminowane: " + String.format("%.2f",dPrzeterminowane) + " PLN");


        // A new adapter is built on each reload from the list just fetched.
        listviewPlatnosci.setAdapter(new PlatnosciListaAdapter(mListaPlatnosci, getLayoutInflater()));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // onContextItemSelected compares item titles with these strings, so a changed title must
        // be changed there too.
        menu.add("Rozlicz");
        menu.add("Usuń dokument");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list is reloaded only after a payment was actually settled in KasaActivity.
        if(resultCode == RESULT_OK && requestCode == PICK_CONTACT_REQUEST) { //podniesienie platnosci
            WczytajZBazy();
        }

        // On RESULT_OK with a "KLT" extra, the picked client sets the id and the label and the
        // list reloads. On any other result the filter returns to all clients and the list
        // reloads.
        if (requestCode == PICK_WYBORKLT_REQUEST){
            if( resultCode == RESULT_OK ){
                // data is read without a null check, so a RESULT_OK reply must carry an Intent.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    if (extras.containsKey("KLT")) { //SKLEP
                        String sklepStr = extras.getString("KLT");
                        // Built from the string in "KLT" in the same way onCreate builds a client
                        // from "KLT_ID".
                        Klient wybranyKlient = new Klient(sklepStr,1);
                        wybranyKlientId = wybranyKlient.Id;
                        Log.e("PlatnosciListAc","Klient: " + wybranyKlient.toString() + "    id: " + wybranyKlientId);
                        Log.e(TAG,"ON_ACTIVITY_RESULT: WYBRANY KLIENT: "+wybranyKlientId);
                        tvKontrahent.setText( "Kontrahent: " + wybranyKlient.Nazwa );

                        WczytajZBazy();

                    }
                }
            }else{
                /*POINFORMOWANIE BEZ WYBRANIA KLIENTA*/
                wybranyKlientId = "";
                tvKontrahent.setText( "Kontrahent: <wszyscy>" );

                /*OdswiezListe*/
                WczytajZBazy();
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        super.onContextItemSelected(item);
        AdapterView.AdapterContextMenuInfo info = ( AdapterView.AdapterContextMenuInfo ) item.getMenuInfo();
        // info.position indexes the list view, and getItemAtPosition returns the Platnosc the
        // adapter holds at that row.
        iPozycjaListy = info.position;
        if (item.getTitle() == "TEST" ) {

            DatePickerFragment datePickerFragment = new DatePickerFragment();
            datePickerFragment.show(getFragmentManager(), "datePicker");



        }
        if (item.getTitle() == "Rozlicz" ) {
            Platnosc platnosc = (Platnosc) listviewPlatnosci.getItemAtPosition(iPozycjaListy);
            Intent zaleglObiektAkt = new Intent(getBaseContext(), KasaActivity.class);
            // The payment's DokId is passed as "DOKID"; on RESULT_OK the list reloads through
            // PICK_CONTACT_REQUEST.
            zaleglObiektAkt.putExtra("DOKID", platnosc.DokId);
            startActivityForResult(zaleglObiektAkt, PICK_CONTACT_REQUEST);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_platnosci, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_platnosci_wyjscie) {
            // Only when the selected document has TypDokumentu 11 or 12 are the checked rows
            // (iZaznaczona == 1) collected. Each number is followed by ", " and the amounts are
            // summed. For example, rows "A1" for 10 and "B2" for 5.5 give "A1, B2, " and 15.5,
            // which KwotaNaString formats with 2 decimals.
            if (MainActivity.dbPolaczenie.wybranyDokument!=null
                    && (MainActivity.dbPolaczenie.wybranyDokument.TypDokumentu==11
                    || MainActivity.dbPolaczenie.wybranyDokument.TypDokumentu==12))
            {
                //Licze sume platnosci
                Double dSumaPlatnosci = 0.0;
                String sListaPlatnosci = "";
                Log.e(TAG,"menu_platnosci_wyjscie");
                for( int i=0; i<mListaPlatnosci.size(); i++ ) {

                    Log.e(TAG,"Przed i = " + i);

                    if( mListaPlatnosci.get(i).iZaznaczona==1 ) {

                        sListaPlatnosci += mListaPlatnosci.get(i).NrDok + ", ";
                        dSumaPlatnosci += mListaPlatnosci.get(i).KwotaDlugu;
                    }
                    Log.e(TAG,"( i ) : sListaPlatnosci: (" + i + ") : " + sListaPlatnosci);
                }

                Log.e(TAG,"sListaPlatnosci: " + sListaPlatnosci);

                // The result goes to the document's sOpis and to the two edit fields held on
                // dbPolaczenie, so they must exist when this runs.
                MainActivity.dbPolaczenie.wybranyDokument.sOpis = sListaPlatnosci;
                MainActivity.dbPolaczenie.edPlatnosciPowiazaneNr.setText( sListaPlatnosci );
                MainActivity.dbPolaczenie.edPlatnosciPowiazaneKwota.setText( MainActivity.dbPolaczenie.KwotaNaString(dSumaPlatnosci,2));
                Log.e(TAG,"MainActivity.dbPolaczenie.wybranyDokument.sOpis != null");
                Log.e(TAG,"MainActivity.dbPolaczenie.wybranyDokument.sOpis: " + MainActivity.dbPolaczenie.wybranyDokument.sOpis);
            }

            // The activity finishes whether or not the document was updated.
            this.finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A first press, or one more than 3000 ms after the recorded one, only shows the toast and
        // records the time. A second press inside that window cancels the toast, optionally
        // discards the document changes and leaves.
        if(lastBackPressTime < System.currentTimeMillis() - 3000) {
            toast = Toast.makeText(this, "Naciśnij cofnij jeszcze raz aby wyjść...", Toast.LENGTH_LONG);
            toast.show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            if(toast != null) {
                toast.cancel();
            }

            // Runs only when the launcher asked for it through the extra and a
            // DokumentActivity_Glowna instance is available.
            if (anulujWszystkieZmianyJesliNowyDok && DokumentActivity_Glowna.getInstance() != null) {
                DokumentActivity_Glowna.getInstance().anulujWszystkieZmiany();
            }

            super.onBackPressed();
        }
    }

    /**
     * Opens a date dialog preset to the stored bound or, when unset, to today. Calendar months and
     * DatePickerDialog months are 0-based, so a stored monOd of 3 opens the picker on month 2.
     */
    public void wybierzDate(int Okres) {
        // Cleared before the dialog opens so the dismiss listener can tell whether a date was set
        // this time.
        isDateSet = false;
        DatePickerDialog datePickerDialog;
        //OD
        if (Okres == 0) {
            int _yr = (yrOd > 0) ? yrOd : Calendar.getInstance().get(Calendar.YEAR);
            int _mon = (monOd > 0) ? monOd-1 : Calendar.getInstance().get(Calendar.MONTH);
            int _day = (dayOd > 0) ? dayOd : Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            datePickerDialog = new DatePickerDialog(this, dataOd, _yr, _mon, _day);
            datePickerDialog.setOnDismissListener(dataOdOnDismissListener);
        } else {
            int _yr = (yrDo > 0) ? yrDo : Calendar.getInstance().get(Calendar.YEAR);
            int _mon = (monDo > 0) ? monDo-1 : Calendar.getInstance().get(Calendar.MONTH);
            int _day = (dayDo > 0) ? dayDo : Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            datePickerDialog = new DatePickerDialog(this, dataDo, _yr, _mon, _day);
            datePickerDialog.setOnDismissListener(dataDoOnDismissListener);
        }
        // Both dialogs get the same title.
        datePickerDialog.setTitle("Kasuj do dnia:");
        datePickerDialog.show();
    }

    private final DialogInterface.OnDismissListener dataOdOnDismissListener =
            new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // When the dialog closed without a date (cancel, back, outside tap), the bound
                    // is cleared. Either way the list reloads, so a newly chosen date takes effect
                    // here rather than in onDateSet.
                    if(!isDateSet) {
                        yrOd = 0;
                        monOd = 0;
                        dayOd = 0;
                        btOdDaty.setText( "Od: <brak daty>" );
                    }
                    WczytajZBazy();
                }
            };

    private final DialogInterface.OnDismissListener dataDoOnDismissListener =
            new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Same behaviour as the lower-bound dismiss listener, applied to the upper
                    // bound.
                    if(!isDateSet) {
                        yrDo = 0;
                        monDo = 0;
                        dayDo = 0;
                        btDoDaty.setText( "Do: <brak daty>" );
                    }
                    WczytajZBazy();
                }
            };

    private final DatePickerDialog.OnDateSetListener dataOd = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Setting this flag keeps the dismiss listener from clearing the date it has just
            // received.
            isDateSet = true;
            yrOd = year;
            // Converts the picker's 0-based month to the stored 1-based one, so monthOfYear 0
            // becomes 1 and is shown as "01".
            monOd = monthOfYear + 1;
            dayOd = dayOfMonth;
            String strMon = Integer.toString( monOd );
            if(strMon.length()==1)
                strMon = "0"+strMon;
            String strDay = Integer.toString( dayOd );
            if(strDay.length()==1)
                strDay = "0"+strDay;
            String strYear = Integer.toString(yrOd);
            // The button shows day/month/year, while WczytajZBazy sends year-month-day to the
            // query.
            btOdDaty.setText("Od: " + strDay + "/" + strMon + "/" + strYear );
        }
    };
    private final DatePickerDialog.OnDateSetListener dataDo = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Same as the lower-bound handler, applied to the upper bound.
            isDateSet = true;
            yrDo = year;
            monDo = monthOfYear + 1;
            dayDo = dayOfMonth;
            String strMon = Integer.toString( monDo );
            if(strMon.length()==1)
                strMon = "0"+strMon;
            String strDay = Integer.toString( dayDo );
            if(strDay.length()==1)
                strDay = "0"+strDay;
            String strYear = Integer.toString(yrDo);
            btDoDaty.setText("Do: " + strDay + "/" + strMon + "/" + strYear );
        }
    };

    @Override
    public void onFailed() {
        // runOnUiThread shows the dialog on the main thread whichever thread the converter calls
        // back on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(PlatnosciListaActivity.this);
                builder.setMessage( "Błąd." );
                builder.setCancelable(true);
                builder.setNeutralButton(
                        "Kontynuuj",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog , int id ) {
                                dialog.cancel();
                            }
                        }
                );
                AlertDialog alert11 = builder.create();
                alert11.show();
            }
        });
    }

    @Override
    public void onSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(PlatnosciListaActivity.this);
                // pdfPath was set by the export task before conversion began, so it names the file
                // just written.
                builder.setMessage( "Zapisano poprawnie wygenerowany wydruk.\nNazwa pliku:\n" + pdfPath );
                builder.setCancelable(true);
                builder.setPositiveButton(
                        "Wyśli email",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog , int id ) {
                                // Sends through SendEmail, which attaches the file at pdfPath.
                                SendEmail();
                                dialog.cancel();
                            }
                        }
                );
                builder.setNeutralButton(
                        "Kontynuuj",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog , int id ) {
                                dialog.cancel();
                            }
                        }
                );
                AlertDialog alert11 = builder.create();
                alert11.show();
            }
        });
    }
}
