/*
 * Lets the user pick and store the display, sorting, filtering, keyboard, theme and picture-size
 * settings used by product, client and document lists. onCreate finds the widgets and fills each
 * spinner with a fixed list of labels, and each spinner's listener copies the chosen position into
 * its own int field. onResume reads each setting with MainActivity.dbPolaczenie.Parametry_Get,
 * parses it and selects it in its widget. onPause writes every field and text back with
 * Parametry_Set, so the stored value of a spinner setting is its position index and the order of
 * labels defines what each saved number means. Leaving the screen with Back takes two presses
 * within three seconds.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

public class UstawieniaActivity_Widoki extends Activity {

    /**
     * Each int field holds the selected position of one spinner and is the value saved in onPause;
     * all start at 0 until onResume loads the stored settings.
     */
    int iRodzajListyTowarow = 0;
    int iRodzajListyDokumentow = 0;
    int iRodzajListyKlientow = 0;
    int iPoleSortowaniaTowary = 0;
    int iTowaryPoleNazwyObrazka = 0;
    int iPoleSortowaniaKlient = 0;
    int iFiltrowanieTowary = 0;
    int iTowaryStanyFiltrowanie = 0;
    int iKlawiaturaFiltrowania = 0;
    int iKlawiaturaNum = 0;
    int iPoleSortowaniaDokumenty = 0;
    int iTowaryFiltrDomyslny = 0;
    /**
     * iMotyw follows the theme spinner, while iMotywPoprzedni keeps the theme loaded in onResume
     * so a change can be detected against it.
     */
    int iMotyw = 0;
    int iMotywPoprzedni = 0;
    Spinner spinRodzajListyTowarow;
    Spinner spinRodzajListyDokumentow;
    Spinner spinRodzajListyKlientow;
    Spinner spinPoleSortowaniaKlienci;
    Spinner spinFiltrowanieTowary;
    Spinner spinTowaryStanyFiltrowanie;
    Spinner spinPoleSortowaniaTowary;
    Spinner spinTowaryPoleNazwyObrazka;
    Spinner spinKlawiaturaFiltrowania;
    Spinner spinKlawiaturaNum;
    Spinner spinPoleSortowaniaDokumenty;
    Spinner spinMotyw;
    Spinner cmbTowaryFiltrDomyslny;
    SeekBar sbTowaryObrazekWielkosc;
    private AutoCompleteTextView edTowaryFiltrGrupa1;
    private AutoCompleteTextView edTowaryFiltrGrupa2;
    private EditText edHistSprzedazyDniWstecz;

    /**
     * Kept so a second Back press can cancel the hint toast before the activity closes.
     */
    private Toast toast;
    /**
     * Time in milliseconds of the last Back press that showed the hint; starting at 0 makes the
     * first press always show the hint.
     */
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ustaw_widoki);
        super.setTitle("Ustawienia");

        spinRodzajListyTowarow = (Spinner) findViewById(R.id.cmbRodzajListyTowarow);
        spinRodzajListyDokumentow = (Spinner) findViewById(R.id.cmbRodzajListyDokumentow);
        spinRodzajListyKlientow = (Spinner) findViewById(R.id.cmbRodzajListyKlientow);
        spinPoleSortowaniaKlienci = (Spinner) findViewById(R.id.cmbKlienciSortowanie);
        spinFiltrowanieTowary = (Spinner) findViewById(R.id.cmbTowaryFiltrowanie);
        spinTowaryStanyFiltrowanie = (Spinner) findViewById(R.id.cmbTowaryStanyFiltrowanie);
        spinPoleSortowaniaTowary = (Spinner) findViewById(R.id.cmbTowarySortowanie);
        spinTowaryPoleNazwyObrazka = (Spinner) findViewById(R.id.cmbTowaryPoleNazwyObrazka);
        spinKlawiaturaFiltrowania = (Spinner) findViewById(R.id.cmbDomyslnaKlawiatura);
        spinKlawiaturaNum = (Spinner) findViewById(R.id.cmbDomyslnaKlawiatura2);
        spinPoleSortowaniaDokumenty = (Spinner) findViewById(R.id.cmbDokumentySortowanie);
        spinMotyw = (Spinner) findViewById(R.id.cmbMotyw);
        cmbTowaryFiltrDomyslny = (Spinner) findViewById(R.id.cmbTowaryFiltrDomyslny);
        sbTowaryObrazekWielkosc = (SeekBar) findViewById(R.id.sbTowaryObrazekWielkosc);
        edTowaryFiltrGrupa1 = (AutoCompleteTextView) findViewById(R.id.edTowaryFiltrGrupa1);
        edTowaryFiltrGrupa2 = (AutoCompleteTextView) findViewById(R.id.edTowaryFiltrGrupa2);
        edHistSprzedazyDniWstecz = (EditText) findViewById(R.id.edHistSprzedazyDniWstecz);

        // Both group filter fields get the same setup and differ only in the group number handed
        // to their adapter, 1 or 2.
        setTowaryFiltrGrupa1(edTowaryFiltrGrupa1, 1);
        setTowaryFiltrGrupa1(edTowaryFiltrGrupa2,2);

        /////////////#cmbTowaryFiltrDomyslny#///////////////////
        ArrayList<String> arrayList0 = new ArrayList<String>();
        // Positions 0 to 2 of this list are stored under towary_filtr_domyslny, so the order of
        // the labels must stay as it is.
        arrayList0.add("Pusty");
        arrayList0.add("Pamiętaj ostatni");
        arrayList0.add("Domyślny");
        ArrayAdapter<String> adapter0 = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,arrayList0);
        cmbTowaryFiltrDomyslny.setAdapter(adapter0);
        cmbTowaryFiltrDomyslny.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                iTowaryFiltrDomyslny = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) { }

        });

        /////////////klienci,towary//////////////////////
        ArrayList<String> arrayList01 = new ArrayList<String>();
        // One label list backs two separate adapters, so client sorting and product sorting both
        // use position 0 for name and 1 for code.
        arrayList01.add("Nazwa");
        arrayList01.add("Kod");
        ArrayAdapter<String> adapter01 = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,arrayList01);
        ArrayAdapter<String> adapter02 = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,arrayList01);
        spinPoleSortowaniaKlienci.setAdapter(adapter01);
        spinPoleSortowaniaTowary.setAdapter(adapter02);
        spinPoleSortowaniaKlienci.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0,
                                               View arg1, int position, long id) {
                        iPoleSortowaniaKlient = position;
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
        spinPoleSortowaniaTowary.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0,
                                               View arg1, int position, long id) {
                        iPoleSortowaniaTowary = position;
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
        //////////#cmbRodzajListyTowarow#//////////////////////////
        ArrayList<String> arrayList1 = new ArrayList<String>();
        // The chosen position is stored as rodzaj_listy_tow; inserting or reordering labels would
        // change what already saved numbers select.
        arrayList1.add("Tylko tekst - komórki");
        arrayList1.add("Tylko tekst - tablety");
        arrayList1.add("Tekst + obrazek");
        arrayList1.add("Galeria");
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,arrayList1);
        spinRodzajListyTowarow.setAdapter(adapter1);
        spinRodzajListyTowarow.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0,
                                               View arg1, int position, long id) {
                        iRodzajListyTowarow = position;

                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });


        //////////////#cmbTowaryPoleNazwyObrazka#///////
        ArrayList<String> arrayList17 = new ArrayList<String>();
        // The selected position, 0 to 3, is stored under pole_obrazek_towary.
        arrayList17.add("Kod");
        arrayList17.add("Nazwa");
        arrayList17.add("ID");
        arrayList17.add("EAN");
        ArrayAdapter<String> adapter17 = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,arrayList17);
        spinTowaryPoleNazwyObrazka.setAdapter(adapter17);
        spinTowaryPoleNazwyObrazka.setOnItemSelectedListener(

                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0,
                                               View arg1, int position, long id) {
                        iTowaryPoleNazwyObrazka = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

        ////////#cmbDokumentySortowanie#////////////
        ArrayList<String> arrayList16 = new ArrayList<String>();
        // Six sort orders, positions 0 to 5, saved under pole_sort_doki; for example choosing the
        // third label stores "2".
        arrayList16.add("Numer pełny");
        arrayList16.add("Numer kolejny");
        arrayList16.add("Data wystawienia (malejąco)");
        arrayList16.add("Data wystawienia (rosnąco)");
        arrayList16.add("Data i godzina dodania (rosnąco)");
        arrayList16.add("Data i godzina dodania (malejąco)");
        ArrayAdapter<String> adapter16 = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,arrayList16);
        spinPoleSortowaniaDokumenty.setAdapter(adapter16);
        spinPoleSortowaniaDokumenty.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0,
                                               View arg1, int position, long id) {
                        iPoleSortowaniaDokumenty = position;
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
        ////////////////////////#cmbRodzajListyDokumentow#////
        ArrayList<String> arrayList15 = new ArrayList<String>();
        // Position 0 to 2 is saved as rodzaj_listy_dok.
        arrayList15.add("Tylko Kod");
        arrayList15.add("Tylko Nazwa");
        arrayList15.add("(Kod) Nazwa");
        ArrayAdapter<String> adapter15 = new ArrayAdapter<String>( this,
                android.R.layout.simple_list_item_1,arrayList15);
        spinRodzajListyDokumentow.setAdapter(adapter15);
        spinRodzajListyDokumentow.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0,
                                               View arg1, int position, long id) {
                        iRodzajListyDokumentow=position;
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
        // Layout choices for the client list; the position 0 to 4 is saved as rodzaj_listy_kli.
        ArrayList<String> arrayList01_ = new ArrayList<String>();
        arrayList01_.add("Tylko tekst - komórki");
        arrayList01_.add("Tablet - Nazwa ( Kod )");
        arrayList01_.add("Tablet - Kod ( Nazwa )");
        arrayList01_.add("Tablet - tylko Nazwa");
        arrayList01_.add("Tablet - tylko Kod");
        ArrayAdapter<String> adapter01_ = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,arrayList01_);
        spinRodzajListyKlientow.setAdapter(adapter01_);
        spinRodzajListyKlientow.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0,
                                               View arg1, int position, long id) {
                        iRodzajListyKlientow = position;
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

        ArrayList<String> arrayList3 = new ArrayList<String>();
        // Product text filtering modes; the position 0 to 4 is saved as rodzaj_filtr_towary.
        arrayList3.add("Fragment kodu lub nazwy lub EAN");
        arrayList3.add("Początek kodu lub nazwy lub EAN");
        arrayList3.add("Początek kodu");
        arrayList3.add("Początek nazwy");
        arrayList3.add("Fragment nazwy");
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,arrayList3);
        spinFiltrowanieTowary.setAdapter(adapter3);
        spinFiltrowanieTowary.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0,
                                               View arg1, int position, long id) {
                        iFiltrowanieTowary = position;
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

        //////////#spinTowaryStanyFiltrowanie#////////
        ArrayList<String> arrayList4 = new ArrayList<String>();
        // Stock and price filter choices; the position 0 to 4 is saved as
        // towary_stany_filtrowanie.
        arrayList4.add("Razem");
        arrayList4.add("Stany 0");
        arrayList4.add("Stany +");
        arrayList4.add("Ceny indywidualne");
        arrayList4.add("Promocje");
        ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,arrayList4);
        spinTowaryStanyFiltrowanie.setAdapter(adapter4);
        spinTowaryStanyFiltrowanie.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0,
                                               View arg1, int position, long id) {
                        iTowaryStanyFiltrowanie = position;
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

        ///////////////////////// #Standardowa i Numeryczna#
        ArrayList<String> arrayList45 = new ArrayList<String>();
        // adapter45 is shared by both keyboard spinners, so both store 0 for standard and 1 for
        // numeric.
        arrayList45.add("Standardowa");
        arrayList45.add("Numeryczna");
        ArrayAdapter<String> adapter45 = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,arrayList45);
        spinKlawiaturaFiltrowania.setAdapter(adapter45);
        spinKlawiaturaFiltrowania.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected( AdapterView<?> arg0,
                                                     View arg1, int position, long id) {
                        iKlawiaturaFiltrowania = position;
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

        // Same two-entry adapter as the filter keyboard; its value is loaded with a default of 1
        // in onResume, so numeric is preselected when the setting was never saved.
        spinKlawiaturaNum.setAdapter(adapter45);
        spinKlawiaturaNum.setOnItemSelectedListener(
                 new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected( AdapterView<?> arg0,
                                            View arg1, int position, long id) {
                        iKlawiaturaNum = position;
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

        ////////////////#cmbMotyw#////
        ArrayList<String> arrayList5 = new ArrayList<String>();
        // Theme choices; the position is saved as motyw.
        arrayList5.add("Standardowy");
        arrayList5.add("Ciemny");
        ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,arrayList5);
        spinMotyw.setAdapter(adapter5);
        spinMotyw.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected( AdapterView<?> arg0,
                                                View arg1, int position, long id) {
                        iMotyw = position;
                        // The dialog shows only when the selection differs from the theme loaded
                        // in onResume; because onResume sets iMotywPoprzedni and iMotyw together
                        // before selecting, reselecting the loaded theme stays silent, while a
                        // different choice shows the dialog each time it is picked.
                        if (iMotywPoprzedni!=iMotyw)msgMotyw();
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

    }


    /**
     * Attaches a CustotomAutoCompleteAdapter with the given group number to the field;
     * select-all-on-focus lets typing replace the whole current text, and a threshold of 0 is
     * applied by AutoCompleteTextView as 1, so suggestions start after one character.
     */
    private void setTowaryFiltrGrupa1(AutoCompleteTextView edTowaryGrupa1, int grupa) {
        CustotomAutoCompleteAdapter custotomAutoCompleteAdapter1 =
                new CustotomAutoCompleteAdapter(this, android.R.layout.simple_list_item_1);
        custotomAutoCompleteAdapter1.SetGrupa(grupa);
        edTowaryGrupa1.setSelectAllOnFocus(true);
        edTowaryGrupa1.setAdapter(custotomAutoCompleteAdapter1);
        edTowaryGrupa1.setThreshold(0);
    }

    @Override
    public void onResume() {
        // Every load step sits in one try block, so if any stored value is not a valid integer the
        // NumberFormatException skips all later steps and those fields and widgets keep their
        // earlier values, which onPause then saves back.
        super.onResume();
        try {
        // Each setting is read with a default that is used when no value is stored, then parsed
        // and selected; for example a missing towary_filtr_domyslny yields "0" and selects the
        // first label.
        iTowaryFiltrDomyslny = Integer.parseInt( MainActivity.dbPolaczenie.Parametry_Get(
                "towary_filtr_domyslny","0").toString() );
        cmbTowaryFiltrDomyslny.setSelection(iTowaryFiltrDomyslny);

        // Group filter texts are restored as plain strings, with an empty default, and are not
        // parsed.
        edTowaryFiltrGrupa1.setText( MainActivity.dbPolaczenie.Parametry_Get("towary_filtr_grupa1","").toString() );

            edTowaryFiltrGrupa2.setText( MainActivity.dbPolaczenie.Parametry_Get("towary_filtr_grupa2","").toString() );

        iRodzajListyTowarow = Integer.parseInt( MainActivity.dbPolaczenie.Parametry_Get(
                "rodzaj_listy_tow","0").toString() );
        // The Log.e calls between steps only mark in the log how far loading got.
        Log.e("UstawieniaActivity_Ogolne","M_5a");
        spinRodzajListyTowarow.setSelection(iRodzajListyTowarow);

        iRodzajListyDokumentow = Integer.parseInt( MainActivity.dbPolaczenie.Parametry_Get(
                "rodzaj_listy_dok","0").toString() );Log.e("UstawieniaActivity_Ogolne","M_5c");
        spinRodzajListyDokumentow.setSelection(iRodzajListyDokumentow);

        iRodzajListyKlientow = Integer.parseInt( MainActivity.dbPolaczenie.Parametry_Get(
                "rodzaj_listy_kli","0").toString() );
        Log.e("UstawieniaActivity_Ogolne","M_5b");
        spinRodzajListyKlientow.setSelection(iRodzajListyKlientow);

        iPoleSortowaniaKlient = Integer.parseInt( MainActivity.dbPolaczenie.Parametry_Get(
                "pole_sort_klienci" ,"0").toString());
        Log.e("UstawieniaActivity_Ogolne","M_6a");
        spinPoleSortowaniaKlienci.setSelection(iPoleSortowaniaKlient);

        iFiltrowanieTowary = Integer.parseInt( MainActivity.dbPolaczenie.Parametry_Get(
                "rodzaj_filtr_towary" ,"0").toString());
        Log.e("UstawieniaActivity_Ogolne","M_6b");
        spinFiltrowanieTowary.setSelection(iFiltrowanieTowary);
            iTowaryStanyFiltrowanie = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get(
                    "towary_stany_filtrowanie", "0").toString());
            spinTowaryStanyFiltrowanie.setSelection(iTowaryStanyFiltrowanie);

        iPoleSortowaniaTowary = Integer.parseInt( MainActivity.dbPolaczenie.Parametry_Get(
                "pole_sort_towary" ,"0").toString());
        Log.e("UstawieniaActivity_Ogolne","M_7a");
        spinPoleSortowaniaTowary.setSelection(iPoleSortowaniaTowary);


        iTowaryPoleNazwyObrazka = Integer.parseInt( MainActivity.dbPolaczenie.Parametry_Get(
                "pole_obrazek_towary" ,"0").toString());
        Log.e("UstawieniaActivity_Ogolne","M_7b");
        spinTowaryPoleNazwyObrazka.setSelection(iTowaryPoleNazwyObrazka);


        iKlawiaturaFiltrowania = Integer.parseInt( MainActivity.dbPolaczenie.Parametry_Get(
                "klawiatura_filtrowania" ,"0").toString());
        Log.e("UstawieniaActivity_Ogolne","M_8");
        spinKlawiaturaFiltrowania.setSelection(iKlawiaturaFiltrowania);

            // Unlike the other spinner settings, this one falls back to 1 rather than 0.
            iKlawiaturaNum = Integer.parseInt( MainActivity.dbPolaczenie.Parametry_Get(
                    "klawiatura_Num" ,"1").toString());
            spinKlawiaturaNum.setSelection(iKlawiaturaNum);

            iPoleSortowaniaDokumenty = Integer.parseInt( MainActivity.dbPolaczenie.Parametry_Get(
                "pole_sort_doki" ,"0").toString());
        Log.e("UstawieniaActivity_Ogolne","M_9");
        spinPoleSortowaniaDokumenty.setSelection(iPoleSortowaniaDokumenty);


         // Setting both fields to the same value means the selection callback from setSelection
         // sees no change and does not show the theme dialog.
         iMotyw =iMotywPoprzedni= Integer.parseInt( MainActivity.dbPolaczenie.Parametry_Get(
                "motyw" ,"0").toString());
        spinMotyw.setSelection(iMotyw);


            // Picture size is stored as the seek bar progress written as a decimal string, default
            // 0.
            int wielkosc_obr =Integer.parseInt( MainActivity.dbPolaczenie.Parametry_Get(
                    "TowaryObrazekWielkosc" ,"0").toString());
            sbTowaryObrazekWielkosc.setProgress(wielkosc_obr);


            // Sales history look-back days are shown as raw text with a default of "60" and are
            // not parsed here.
            edHistSprzedazyDniWstecz.setText(
                    MainActivity.dbPolaczenie.Parametry_Get("hist_sprzedazy_dni_wstecz","60"));
        }catch(Exception e){

        }
    }

    @Override
    public void onPause() {
        // Saves on every pause, so settings persist without an explicit save action; spinner
        // fields are written as decimal strings of their positions, texts exactly as typed, each
        // with " " as the third argument.
        super.onPause();

        MainActivity.dbPolaczenie.Parametry_Set("towary_filtr_domyslny",
                Integer.toString(iTowaryFiltrDomyslny)," ");
        MainActivity.dbPolaczenie.Parametry_Set("towary_filtr_grupa1",
                edTowaryFiltrGrupa1.getText().toString()," ");
        MainActivity.dbPolaczenie.Parametry_Set("towary_filtr_grupa2",
                edTowaryFiltrGrupa2.getText().toString()," ");
        MainActivity.dbPolaczenie.Parametry_Set("pole_sort_klienci",
                Integer.toString(iPoleSortowaniaKlient)," ");
        MainActivity.dbPolaczenie.Parametry_Set("pole_sort_towary",
                Integer.toString(iPoleSortowaniaTowary)," ");

        MainActivity.dbPolaczenie.Parametry_Set("rodzaj_listy_tow",
                Integer.toString(iRodzajListyTowarow)," ");
        MainActivity.dbPolaczenie.Parametry_Set("pole_obrazek_towary",
                Integer.toString(iTowaryPoleNazwyObrazka)," ");

        MainActivity.dbPolaczenie.Parametry_Set("rodzaj_listy_kli",
                Integer.toString(iRodzajListyKlientow)," ");

        MainActivity.dbPolaczenie.Parametry_Set("rodzaj_listy_dok",
                Integer.toString(iRodzajListyDokumentow)," ");

        MainActivity.dbPolaczenie.Parametry_Set("rodzaj_filtr_towary",
                Integer.toString(iFiltrowanieTowary)," ");
        MainActivity.dbPolaczenie.Parametry_Set("towary_stany_filtrowanie",
                Integer.toString(iTowaryStanyFiltrowanie)," ");

        MainActivity.dbPolaczenie.Parametry_Set("klawiatura_filtrowania",
                Integer.toString(iKlawiaturaFiltrowania)," ");
        MainActivity.dbPolaczenie.Parametry_Set("pole_sort_doki",
                Integer.toString(iPoleSortowaniaDokumenty)," ");
        MainActivity.dbPolaczenie.Parametry_Set("klawiatura_Num",
                Integer.toString(iKlawiaturaNum)," ");
        MainActivity.dbPolaczenie.Parametry_Set("motyw",
                Integer.toString(iMotyw)," ");
        // Progress is read directly from the seek bar, since no listener keeps a field for it.
        MainActivity.dbPolaczenie.Parametry_Set("TowaryObrazekWielkosc",
                Integer.toString(sbTowaryObrazekWielkosc.getProgress())," ");

        // Saved as typed, so a non-numeric entry is stored unchanged and later restored unchanged
        // by onResume.
        MainActivity.dbPolaczenie.Parametry_Set("hist_sprzedazy_dni_wstecz",
                edHistSprzedazyDniWstecz.getText().toString()," ");
    }

    /**
     * Only informs the user that the theme applies after the next start of the application; OK
     * just closes the dialog and nothing else is done here.
     */
    private void msgMotyw() {
        new AlertDialog.Builder(this)
                .setMessage("Motyw zostanie zmieniony przy następnym uruchomieniu aplikacji.")
                .setPositiveButton("OK", null).show();
    }

    /**
     * Only hands over to the base class; nothing extra is released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Back closes the screen only when it is pressed again within 3000 ms of a press that showed
     * the hint.
     */
    @Override
    public void onBackPressed() {
        // wyjście dopiero po ponownym naciśnięciu cofnij w ciągu 3 s
        if (lastBackPressTime < System.currentTimeMillis() - 3000) {
            toast = Toast.makeText(this,
                    "Naciśnij cofnij jeszcze raz aby wyjść...", 6000);
            toast.show();
            lastBackPressTime = System.currentTimeMillis();
        }else{
            // The toast is null only if no hint was ever shown; cancelling it stops the hint
            // staying visible after the screen has closed.
            if (toast != null) {
                toast.cancel();
            }
            // Closing goes through the base class, which finishes the activity and so triggers
            // onPause and saving of the settings.
            super.onBackPressed();


        }


    }
}
