/*
 * Lets the user view and change the settings of each document type, kept as rows of the
 * ParametryDok table, through one shared form. onResume loads every row into vParametryDok, moves
 * the configured default type to the front and fills the name spinner. Each selection runs
 * uzupelnijDane, which first saves the form into the row shown before (odczytajDane) and then
 * loads the newly chosen one, with selectedPos linking the two. Edits therefore survive switching
 * between types until onPause writes the whole list back, one update per row ID. The
 * long-invoice-number checkbox is kept in SharedPreferences instead of a row, so it is shared by
 * all types.
 */
package com.dalrabex.handlowiec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class UstawieniaActivity_Doki extends Activity {
    private EditText edD_Typ, edKod, edNazwa, edSchematNumeracji;
    /**
     * Each checkbox maps to one ParametryDok field, except cbFakturyZNumeremDluzszymNiz15, which
     * maps to a SharedPreferences entry.
     */
    private CheckBox cbCzyGenerowacAutoKP, cbBlokadaStanowUjemnych, cbDrukujAutomatycznie, cbPozwalajZerowaIlosc, cbPozwalajZerowaWartosc, cbObrotyDoAnalizy, cbMozliwoscZmianyKwotyDlaKPKW, cbLiczVATOdBrutto, cbAutomatycznieFiskaluzujDokument, cbPokazKomunikatOStanieRozrachunku, cbBlokujSprzedazPrzeterminowanych, cbPokazCeneMinMax, cbPokazCeneZakupu, cbNieZezwalajNaBrakPozycji, cbPrzyciskZapiszIZawszeRozliczGotowka, cbPytajOMagazyn, cbCenaZOstatniegoDokumentu, cbNiePozwPustyOpisPozycjiDokumentu, cbNiePozwPustyOpisDokumentu, cbFakturyZNumeremDluzszymNiz15, cbDokumentMM, cbDokumentZMagazynem, cbPytanieOPowtornyWydruk, cbDataRealizacjiNastepnyDzien;
    /**
     * cbDokCzyMozliwaEdycja and spinnerCzyWplywaNaStany save their selected position straight into
     * the row, so the order of the labels built in onCreate is the stored code.
     */
    private Spinner spinnerNazwa, spinnerDomyslnyMagazyn, spinnerDomyslnyMagazynDodatkowy, spinnerPonowneWybranieTegoSamegoTowaru, cbDokCzyMozliwaEdycja, spinnerCzyWplywaNaStany;
    private SharedPreferences sharedPreferences;
    /**
     * Rows in spinner order, with the default type first and the rest in query order; a
     * spinnerNazwa position indexes this list directly.
     */
    private List<ParametryDok> vParametryDok;
    private List<String> magazynyNazwy;
    private List<Magazyn> magazyny;
    /**
     * Index in vParametryDok of the row the form currently shows, or -1 when it shows none.
     * odczytajDane writes back only when this is set, so resetting it to -1 keeps stale form
     * contents from overwriting a row.
     */
    private int selectedPos = -1;
    /**
     * Kept as fields so uzupelnijDane can turn saved text back into a spinner position with
     * getPosition.
     */
    private ArrayAdapter domyslnyMagazynAdapter, domyslnyMagazynDodatkowyAdapter, ponowneWybranieTegoSamegoTowaruAdapter;
    private Toast toast;
    /**
     * These labels are both shown and stored: odczytajDane saves the chosen label text in
     * PonowneWybranieTegoSamegoTowaru and uzupelnijDane finds it again by exact text. Renaming one
     * makes rows saved with the old text fall back to the first option.
     */
    public static final String EDYTUJ_ISTNIEJĄCĄ_POZYCJĘ = "Edytuj istniejącą pozycję";
    public static final String PYTAJ_CZY_EDYTOWAĆ = "Pytaj czy edytować";
    public static final String DODAJ_NOWĄ_POZYCJĘ = "Dodaj nową pozycję";
    /**
     * Key in the "prefs" SharedPreferences file, holding 1 or 0. It belongs to no ParametryDok
     * row, so every document type shows the same value.
     */
    public static final String FAKTURY_Z_NUMEREM_DLUZSZYM_NIE_15 = "FAKTURY_Z_NUMEREM_DLUZSZYM_NIE_15";
    /**
     * Time in milliseconds of the last Back press that showed the exit hint; starting at 0 makes
     * the first press always show it.
     */
    private long lastBackPressTime = 0;
    private ArrayList<String> array;

    /**
     * Binds the views and sets up the spinners whose lists do not depend on the rows. The rows
     * themselves are loaded in onResume, so they are reread each time the screen returns.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ustaw_doki);
        this.setTitle("Ustawienia");
        spinnerNazwa = (Spinner) findViewById(R.id.spinnerNazwa);
        edD_Typ = (EditText) findViewById(R.id.edD_Typ);
        edD_Typ.setEnabled(false);
        edKod = (EditText) findViewById(R.id.edKod);
        edNazwa = (EditText) findViewById(R.id.edNazwa);
        edSchematNumeracji = (EditText) findViewById(R.id.edSchematNumeracji);
        cbCzyGenerowacAutoKP = (CheckBox) findViewById(R.id.cbCzyGenerowacAutoKP);
        spinnerCzyWplywaNaStany = (Spinner) findViewById(R.id.spinnerCzyWplywaNaStany);
        cbBlokadaStanowUjemnych = (CheckBox) findViewById(R.id.cbBlokadaStanowUjemnych);
        spinnerDomyslnyMagazyn = (Spinner) findViewById(R.id.spinnerDomyslnyMagazynPodstawowy);
        spinnerDomyslnyMagazynDodatkowy = (Spinner) findViewById(R.id.spinnerDomyslnyMagazynDodatkowy);
        spinnerPonowneWybranieTegoSamegoTowaru = (Spinner) findViewById(R.id.spinnerPonowneWybranieTegoSamegoTowaru);
        cbDrukujAutomatycznie = (CheckBox) findViewById(R.id.cbDrukujAutomatycznie);
        cbPozwalajZerowaIlosc = findViewById(R.id.cbPozwalajZerowaIlosc);
        cbPozwalajZerowaWartosc = findViewById(R.id.cbPozwalajZerowaWartosc);
        cbObrotyDoAnalizy = findViewById(R.id.cbObrotyDoAnalizy);
        cbNiePozwPustyOpisDokumentu = findViewById(R.id.cbNiePozwPustyOpisDokumentu);
        cbNiePozwPustyOpisPozycjiDokumentu = findViewById(R.id.cbNiePozwPustyOpisPozycjiDokumentu);
        cbAutomatycznieFiskaluzujDokument = findViewById(R.id.cbAtutomatycznieFiskalizuj);
        cbPokazKomunikatOStanieRozrachunku = findViewById(R.id.cbPokazStanRozrachunkow);
        cbBlokujSprzedazPrzeterminowanych = findViewById(R.id.cbBlokujSprzedazPrzeterminowanych);
        cbLiczVATOdBrutto = findViewById(R.id.cbLiczVatOdBrutto);
        cbPokazCeneMinMax = findViewById(R.id.cbPokazCeneMinMax);
        cbPokazCeneZakupu = findViewById(R.id.cbPokazCeneZakupu);
        cbNieZezwalajNaBrakPozycji = findViewById(R.id.cbNieZezwalajNaBrakPozycji);
        cbMozliwoscZmianyKwotyDlaKPKW = findViewById(R.id.cbMozliwoscZmianyKwotyDlaKPKW);
        cbPrzyciskZapiszIZawszeRozliczGotowka = findViewById(R.id.cbPrzyciskZapiszIWyjdzZawszeRozliczGotowka);
        cbDokumentMM = findViewById(R.id.cbDokumentMM);
        cbDokumentZMagazynem = findViewById(R.id.cbDokumentZMagazynem);
        cbPytajOMagazyn = findViewById(R.id.cbPytajOMagazyn);
        cbCenaZOstatniegoDokumentu = findViewById(R.id.cbCenaZOstatniegoDokumentu);
        cbFakturyZNumeremDluzszymNiz15 = findViewById(R.id.cbFakturyZNumeremDluzszymNiz15);
        cbPytanieOPowtornyWydruk = findViewById(R.id.cbPytanieOPowtornyWydruk);
        cbDataRealizacjiNastepnyDzien = findViewById(R.id.cbDataRealizacjiNastepnyDzien);
        cbDokCzyMozliwaEdycja = (Spinner) findViewById(R.id.cbDokCzyMozliwaEdycja);
        // Positions 0 to 3 of this list are saved as CzyMozliwaEdycja and restored by position, so
        // reordering the labels changes what saved codes mean.
        ArrayList<String> sl = new ArrayList<String>();
        sl.add("zawsze");
        sl.add("niemożliwa po wydrukowaniu");
        sl.add("niemożliwa po wysłaniu");
        sl.add("nigdy");
        ArrayAdapter adpSpinner = new ArrayAdapter(this, android.R.layout.simple_list_item_1, sl);
        cbDokCzyMozliwaEdycja.setAdapter(adpSpinner);
        // Positions 0, 1 and 2 are saved as CzyWplywaNaStany; for example, choosing "Odejmuje od
        // stanu" stores 1.
        ArrayList<String> sl1 = new ArrayList<String>();
        sl1.add("Nie wpływa na stany");
        sl1.add("Odejmuje od stanu");
        sl1.add("Dodaje do stanu");
        ArrayAdapter adp1 = new ArrayAdapter(this, android.R.layout.simple_list_item_1, sl1);
        spinnerCzyWplywaNaStany.setAdapter(adp1);

        // Warehouses are read once here; their symbols fill both default-warehouse spinners.
        List<Magazyn> magazyny = BazaDanych.MagazynDao.loadAll(MainActivity.dbPolaczenie.dbPolaczenie);

        List<String> magazynySymbole = new ArrayList<>();
        for(Magazyn magazyn : magazyny){
            magazynySymbole.add(magazyn.getSymbol());
        }
        // "(brak)" sits at index 0, so position 0 means no default warehouse. It is also the text
        // odczytajDane stores when the choice matches no warehouse symbol.
        magazynySymbole.add(0, "(brak)");
        domyslnyMagazynAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, magazynySymbole);
        spinnerDomyslnyMagazyn.setAdapter(domyslnyMagazynAdapter);
        spinnerDomyslnyMagazyn.setSelection(0);

        domyslnyMagazynDodatkowyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, magazynySymbole);
        spinnerDomyslnyMagazynDodatkowy.setAdapter(domyslnyMagazynDodatkowyAdapter);
        spinnerDomyslnyMagazynDodatkowy.setSelection(0);

        // Options for picking the same item again. Index 0 is selected at start and is the
        // fallback when a saved label is not found.
        array = new ArrayList<>();
        array.add(DODAJ_NOWĄ_POZYCJĘ);
        array.add(EDYTUJ_ISTNIEJĄCĄ_POZYCJĘ);
        array.add(PYTAJ_CZY_EDYTOWAĆ);

        ponowneWybranieTegoSamegoTowaruAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, array);
        spinnerPonowneWybranieTegoSamegoTowaru.setAdapter(ponowneWybranieTegoSamegoTowaruAdapter);
        spinnerPonowneWybranieTegoSamegoTowaru.setSelection(0);
    }

    /**
     * Rebuilds the list from the database on every return to the screen, so it reflects what
     * onPause last wrote. The form is filled only through the selection listener set at the end.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onResume() {
        super.onResume();
        ArrayAdapter adapter;

        int x = 0;
        try {
            // Cleared before the list is replaced, so the first selection after resuming does not
            // copy the old form into a row of the new list.
            selectedPos = -1;
            vParametryDok = new Vector<ParametryDok>();
            ArrayList<String> sl = new ArrayList<String>();

            {
                ParametryDok m;
                // Kept in a field because uzupelnijDane and odczytajDane both read and write the
                // shared checkbox setting through it.
                sharedPreferences = getSharedPreferences("prefs", Context.MODE_PRIVATE);

                SQLiteDatabase db = MainActivity.dbPolaczenie.getWritableDatabase();

                String cmd = "select * from ParametryDok";
                // Every row becomes a ParametryDok through loadFromCursor. An empty table leaves
                // the list and the spinner empty, and the form stays unfilled.
                Cursor c = db.rawQuery(cmd, null);

                if (c.moveToFirst()) {
                    do {
                        m = new ParametryDok();
                        m.loadFromCursor(c);
                        vParametryDok.add(m);
                    } while (c.moveToNext());
                }
                // domyślny typ dokumentu trafia na początek listy
                String results = MainActivity.dbPolaczenie.Parametry_Get("dok_domyslny", "0");
                // The loop keeps the last matching index. Example: setting "2" and rows with D_Typ
                // 0, 1, 2, 5 give defaultPosition 2, and the spinner then lists them as 2, 0, 1,
                // 5.
                int defaultPosition = -1;
                int domyslnyTyp = Integer.parseInt(results);
                for (int i = 0; i < vParametryDok.size(); i++) {
                    if (vParametryDok.get(i).D_Typ == domyslnyTyp) defaultPosition = i;
                }
                // The default type is moved to index 0 so the spinner opens on it. If no row has
                // D_Typ equal to "dok_domyslny", defaultPosition stays -1 and the list keeps the
                // table order. A non-numeric setting throws in parseInt; the catch below only
                // shows a toast, and the spinner keeps no adapter.
                if (defaultPosition > -1) {
                    ParametryDok parametryDokDomyslne = vParametryDok.get(defaultPosition);
                    vParametryDok.remove(defaultPosition);
                    vParametryDok.add(0, parametryDokDomyslne);
                }
            }
            // Names are added in list order, so spinner position p always refers to
            // vParametryDok.get(p).
            while (x < vParametryDok.size()) {
                sl.add(vParametryDok.get(x).Nazwa);
                x++;
            }
            adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, sl);
            spinnerNazwa.setAdapter(adapter);
            // Every selection goes through uzupelnijDane, which saves the row shown before and
            // then loads the newly chosen one.
            spinnerNazwa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    uzupelnijDane();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            // Shows the exception text instead of crashing; vParametryDok then holds whatever was
            // read before the failure, and onPause still writes those rows back.
            Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Order matters: odczytajDane must run while selectedPos still points at the row the form was
     * showing, before the fields are cleared. Otherwise that row's edits would be lost or the
     * cleared defaults written into it. The form is then reset and, for a valid position, filled
     * from the chosen row. selectedPos is set last, so a failure while filling leaves no row
     * marked as shown.
     */
    private void uzupelnijDane() {
        odczytajDane();
        selectedPos = -1;
        edKod.setText("");
        edNazwa.setText("");
        edD_Typ.setText("");
        edSchematNumeracji.setText("");
        cbCzyGenerowacAutoKP.setChecked(false);
        spinnerCzyWplywaNaStany.setSelection(0);
        spinnerPonowneWybranieTegoSamegoTowaru.setSelection(0);
        spinnerDomyslnyMagazyn.setSelection(0);
        spinnerDomyslnyMagazynDodatkowy.setSelection(0);
        cbBlokadaStanowUjemnych.setChecked(false);
        spinnerDomyslnyMagazyn.setSelection(0);
        spinnerDomyslnyMagazynDodatkowy.setSelection(0);
        cbDrukujAutomatycznie.setChecked(false);
        cbPozwalajZerowaIlosc.setChecked(false);
        cbPozwalajZerowaWartosc.setChecked(false);
        // Three boxes default to checked and the rest to unchecked. Any valid row overrides all of
        // them, because the fill branch below sets every control.
        cbObrotyDoAnalizy.setChecked(true);
        cbNiePozwPustyOpisDokumentu.setChecked(true);
        cbNiePozwPustyOpisPozycjiDokumentu.setChecked(true);
        cbLiczVATOdBrutto.setChecked(false);
        cbPokazCeneMinMax.setChecked(false);
        cbPokazCeneZakupu.setChecked(false);
        cbNieZezwalajNaBrakPozycji.setChecked(false);
        cbMozliwoscZmianyKwotyDlaKPKW.setChecked(false);
        cbPrzyciskZapiszIZawszeRozliczGotowka.setChecked(false);
        cbDokumentMM.setChecked(false);
        cbDokumentZMagazynem.setChecked(false);
        cbPytajOMagazyn.setChecked(false);
        cbCenaZOstatniegoDokumentu.setChecked(false);
        cbFakturyZNumeremDluzszymNiz15.setChecked(false);
        cbPytanieOPowtornyWydruk.setChecked(false);
        cbDataRealizacjiNastepnyDzien.setChecked(false);

        // The position is -1 when the spinner is empty; the form then keeps the defaults and
        // selectedPos stays -1.
        int pos = spinnerNazwa.getSelectedItemPosition();
        if (pos > -1 & pos < vParametryDok.size()) {
            edKod.setText(vParametryDok.get(pos).Kod);
            edNazwa.setText(vParametryDok.get(pos).Nazwa);
            edD_Typ.setText(Integer.toString(vParametryDok.get(pos).D_Typ));
            edSchematNumeracji.setText(vParametryDok.get(pos).SchematNumeracji);
            cbCzyGenerowacAutoKP.setChecked(vParametryDok.get(pos).CzyGenerowacAutoKP == 1);
            // The stored code is used directly as the spinner position (see the label order in
            // onCreate).
            spinnerCzyWplywaNaStany.setSelection(vParametryDok.get(pos).CzyWplywaNaStany);
            // getPosition returns -1 for a symbol not in the list, such as a warehouse removed
            // after it was saved; the spinner then stays on "(brak)".
            if (domyslnyMagazynAdapter.getPosition(vParametryDok.get(pos).DomyslnyMagazyn) > -1)
                spinnerDomyslnyMagazyn.setSelection(domyslnyMagazynAdapter.getPosition(vParametryDok.get(pos).DomyslnyMagazyn));
            if (domyslnyMagazynDodatkowyAdapter.getPosition(vParametryDok.get(pos).DomyslnyMagazynDodatkowy) > -1)
                spinnerDomyslnyMagazynDodatkowy.setSelection(domyslnyMagazynDodatkowyAdapter.getPosition(vParametryDok.get(pos).DomyslnyMagazynDodatkowy));
            // Matched by exact label text; unknown text leaves the first option selected.
            if (ponowneWybranieTegoSamegoTowaruAdapter.getPosition(vParametryDok.get(pos).PonowneWybranieTegoSamegoTowaru) > -1)
                spinnerPonowneWybranieTegoSamegoTowaru.setSelection(ponowneWybranieTegoSamegoTowaruAdapter.getPosition(vParametryDok.get(pos).PonowneWybranieTegoSamegoTowaru));
            cbBlokadaStanowUjemnych.setChecked(vParametryDok.get(pos).BlokadaStanowUjemnych == 1);
            cbDrukujAutomatycznie.setChecked(vParametryDok.get(pos).DrukujAutomatycznie == 1);
            cbDokCzyMozliwaEdycja.setSelection(vParametryDok.get(pos).CzyMozliwaEdycja);
            cbPozwalajZerowaIlosc.setChecked(vParametryDok.get(pos).PozwalajZerowaIlosc == 1);
            cbPozwalajZerowaWartosc.setChecked(vParametryDok.get(pos).PozwalajZerowaWartosc == 1);
            cbObrotyDoAnalizy.setChecked(vParametryDok.get(pos).ObrotyDoAnalizy == 1);
            cbPytajOMagazyn.setChecked(vParametryDok.get(pos).PytajOMagazyn);
            cbCenaZOstatniegoDokumentu.setChecked(vParametryDok.get(pos).CenaZOstatniegoDokumentu == 1);
            // Read from SharedPreferences, not from the row, so it shows the same state for every
            // type.
            cbFakturyZNumeremDluzszymNiz15.setChecked(sharedPreferences.getInt(FAKTURY_Z_NUMEREM_DLUZSZYM_NIE_15, 0) == 1);
            cbNiePozwPustyOpisDokumentu.setChecked(vParametryDok.get(pos).NiePozwPustyOpisDokumentu == 1);
            cbNiePozwPustyOpisPozycjiDokumentu.setChecked(vParametryDok.get(pos).NiePozwPustyOpisPozycjiDokumentu == 1);
            cbPytanieOPowtornyWydruk.setChecked(vParametryDok.get(pos).PytanieOPowtornyWydruk);
            cbDataRealizacjiNastepnyDzien.setChecked(vParametryDok.get(pos).DataRealizacjiNastepnyDzien);
            cbPokazKomunikatOStanieRozrachunku.setChecked(vParametryDok.get(pos).PokazKomunikatORozrachunku == 1);
            cbBlokujSprzedazPrzeterminowanych.setChecked(vParametryDok.get(pos).BlokujSprzedazPrzeterminowanych == 1);
            cbLiczVATOdBrutto.setChecked(vParametryDok.get(pos).LiczycVatOdBrutto == 1);
            cbAutomatycznieFiskaluzujDokument.setChecked(vParametryDok.get(pos).AutomatycznieFiskalizujDok == 1);
            cbPokazCeneMinMax.setChecked(vParametryDok.get(pos).PokazCeneMinMax == 1);
            cbPokazCeneZakupu.setChecked(vParametryDok.get(pos).PokazCeneZakupu == 1);
            cbNieZezwalajNaBrakPozycji.setChecked(vParametryDok.get(pos).NieZezwalajNaBrakPozycji == 1);
            cbMozliwoscZmianyKwotyDlaKPKW.setChecked(vParametryDok.get(pos).MozliwoscZmianyKwotyDlaKPKWAutomatycznieGenerowanego == 1);
            cbPrzyciskZapiszIZawszeRozliczGotowka.setChecked(vParametryDok.get(pos).PokazPrzyciskZapiszIZawszeRozliczGotowka == 1);
            cbDokumentMM.setChecked(vParametryDok.get(pos).dokumentMM);
            cbDokumentZMagazynem.setChecked(vParametryDok.get(pos).dokumentMagazyn);

            selectedPos = pos;
        }
    }

    /**
     * Copies every control into the row at selectedPos and does nothing when it is -1. Checkboxes
     * become 1/0 ints or booleans, depending on the field's type. Fixed-list spinners are stored
     * as positions and the repeat-item spinner as its label text. Only the list in memory changes;
     * onPause writes it to the database.
     */
    @SuppressLint({"WrongConstant", "UseValueOf"})
    private void odczytajDane() {
        if (selectedPos > -1) {
            vParametryDok.get(selectedPos).Kod = edKod.getText().toString();
            vParametryDok.get(selectedPos).Nazwa = edNazwa.getText().toString();
            // The field cannot be typed into: it is filled from the row's own value or by
            // clickTypDomyslny, and parsed back here.
            vParametryDok.get(selectedPos).D_Typ = Integer.parseInt(edD_Typ.getText().toString());
            vParametryDok.get(selectedPos).CzyMozliwaEdycja = cbDokCzyMozliwaEdycja.getSelectedItemPosition();
            vParametryDok.get(selectedPos).SchematNumeracji = edSchematNumeracji.getText().toString();
            if (cbCzyGenerowacAutoKP.isChecked()) vParametryDok.get(selectedPos).CzyGenerowacAutoKP = 1;
            else vParametryDok.get(selectedPos).CzyGenerowacAutoKP = 0;
            vParametryDok.get(selectedPos).CzyWplywaNaStany = spinnerCzyWplywaNaStany.getSelectedItemPosition();
            String selectedSposobWybranieTego = (String) spinnerPonowneWybranieTegoSamegoTowaru.getSelectedItem();
            vParametryDok.get(selectedPos).PonowneWybranieTegoSamegoTowaru = selectedSposobWybranieTego;

            // Warehouses are reloaded, and the selection is kept only if it equals a current
            // symbol; otherwise "(brak)" is stored. Example: "MAG1" still present stores "MAG1",
            // while "(brak)" matches nothing and stores "(brak)".
            String symbolMagazynu = "(brak)";
            if (spinnerDomyslnyMagazyn.getSelectedItemPosition() > -1) {
                List<Magazyn> magazyny = BazaDanych.MagazynDao.loadAll(MainActivity.dbPolaczenie.dbPolaczenie);
                String wybranyMagazyn = (String) spinnerDomyslnyMagazyn.getSelectedItem();
                for(Magazyn magazyn : magazyny){
                    if(wybranyMagazyn.equals(magazyn.getSymbol())){
                        symbolMagazynu = wybranyMagazyn;
                    }
                }
            }
            vParametryDok.get(selectedPos).DomyslnyMagazyn = symbolMagazynu;
            // The same check for the second warehouse spinner, against a freshly loaded list.
            String symbolMagazynuDodatkowy = "(brak)";
            if (spinnerDomyslnyMagazynDodatkowy.getSelectedItemPosition() > -1) {
                List<Magazyn> magazyny = BazaDanych.MagazynDao.loadAll(MainActivity.dbPolaczenie.dbPolaczenie);
                String wybranyMagazyn = (String) spinnerDomyslnyMagazynDodatkowy.getSelectedItem();

                for(Magazyn magazyn : magazyny){
                    if(wybranyMagazyn.equals(magazyn.getSymbol())){
                        symbolMagazynuDodatkowy = wybranyMagazyn;
                    }
                }
            }
            vParametryDok.get(selectedPos).DomyslnyMagazynDodatkowy = symbolMagazynuDodatkowy;
            if (cbBlokadaStanowUjemnych.isChecked()) vParametryDok.get(selectedPos).BlokadaStanowUjemnych = 1;
            else vParametryDok.get(selectedPos).BlokadaStanowUjemnych = 0;
            if (cbDrukujAutomatycznie.isChecked()) vParametryDok.get(selectedPos).DrukujAutomatycznie = 1;
            else vParametryDok.get(selectedPos).DrukujAutomatycznie = 0;
            if (cbPozwalajZerowaIlosc.isChecked())
                vParametryDok.get(selectedPos).PozwalajZerowaIlosc = 1;
            else vParametryDok.get(selectedPos).PozwalajZerowaIlosc = 0;
            if (cbPozwalajZerowaWartosc.isChecked())
                vParametryDok.get(selectedPos).PozwalajZerowaWartosc = 1;
            else vParametryDok.get(selectedPos).PozwalajZerowaWartosc = 0;
            if (cbObrotyDoAnalizy.isChecked()) vParametryDok.get(selectedPos).ObrotyDoAnalizy = 1;
            else vParametryDok.get(selectedPos).ObrotyDoAnalizy = 0;
            if (cbNiePozwPustyOpisDokumentu.isChecked())
                vParametryDok.get(selectedPos).NiePozwPustyOpisDokumentu = 1;
            else vParametryDok.get(selectedPos).NiePozwPustyOpisDokumentu = 0;
            if (cbNiePozwPustyOpisPozycjiDokumentu.isChecked())
                vParametryDok.get(selectedPos).NiePozwPustyOpisPozycjiDokumentu = 1;
            else vParametryDok.get(selectedPos).NiePozwPustyOpisPozycjiDokumentu = 0;
            // Written straight to SharedPreferences on each call, whichever row is shown, and not
            // through the row's fields.
            if (cbFakturyZNumeremDluzszymNiz15.isChecked())
                sharedPreferences.edit().putInt(FAKTURY_Z_NUMEREM_DLUZSZYM_NIE_15, 1).apply();
            else sharedPreferences.edit().putInt(FAKTURY_Z_NUMEREM_DLUZSZYM_NIE_15, 0).apply();
            // Boolean fields take isChecked directly; int fields from here on use the ternary to
            // store 1 or 0.
            vParametryDok.get(selectedPos).PytajOMagazyn = cbPytajOMagazyn.isChecked();
            vParametryDok.get(selectedPos).PokazKomunikatORozrachunku = cbPokazKomunikatOStanieRozrachunku.isChecked() ? 1 : 0;
            vParametryDok.get(selectedPos).BlokujSprzedazPrzeterminowanych = cbBlokujSprzedazPrzeterminowanych.isChecked() ? 1 : 0;
            vParametryDok.get(selectedPos).AutomatycznieFiskalizujDok = cbAutomatycznieFiskaluzujDokument.isChecked() ? 1 : 0;
            vParametryDok.get(selectedPos).LiczycVatOdBrutto = cbLiczVATOdBrutto.isChecked() ? 1 : 0;
            vParametryDok.get(selectedPos).PokazCeneMinMax = cbPokazCeneMinMax.isChecked() ? 1 : 0;
            vParametryDok.get(selectedPos).PokazCeneZakupu = cbPokazCeneZakupu.isChecked() ? 1 : 0;
            vParametryDok.get(selectedPos).NieZezwalajNaBrakPozycji = cbNieZezwalajNaBrakPozycji.isChecked() ? 1 : 0;
            vParametryDok.get(selectedPos).MozliwoscZmianyKwotyDlaKPKWAutomatycznieGenerowanego = cbMozliwoscZmianyKwotyDlaKPKW.isChecked() ? 1 : 0;
            vParametryDok.get(selectedPos).PokazPrzyciskZapiszIZawszeRozliczGotowka = cbPrzyciskZapiszIZawszeRozliczGotowka.isChecked() ? 1 : 0;
            vParametryDok.get(selectedPos).CenaZOstatniegoDokumentu = cbCenaZOstatniegoDokumentu.isChecked() ? 1 : 0;
            vParametryDok.get(selectedPos).PytanieOPowtornyWydruk = cbPytanieOPowtornyWydruk.isChecked();
            vParametryDok.get(selectedPos).DataRealizacjiNastepnyDzien = cbDataRealizacjiNastepnyDzien.isChecked();
            vParametryDok.get(selectedPos).dokumentMM = cbDokumentMM.isChecked();
            vParametryDok.get(selectedPos).dokumentMagazyn = cbDokumentZMagazynem.isChecked();
        }
    }

    private String getMagazynSymbol(Spinner spinnerSymbol) {
        int position = spinnerSymbol.getSelectedItemPosition() - 1;
        return position >= 0 ? magazyny.get(position).getSymbol() : "";
    }

    /**
     * Saves the shown form into its row, then writes every row back with one update per ID,
     * whether or not it changed. Columns are named one by one, and several differ from the field
     * names, for example PokazCenaZekupu for PokazCeneZakupu, so a new setting needs both a field
     * and its exact column here. NrDok, PozwalacEdycjaPoWydruku and PozwalajNaEdycjeCen have no
     * control and go back with the values read in onResume.
     */
    @SuppressLint("UseValueOf")
    @Override
    public void onPause() {
        super.onPause();
        odczytajDane();
        // With an empty list the loop does nothing and no row is written.
        for (int i = 0; i < vParametryDok.size(); i++) {
            SQLiteDatabase db = MainActivity.dbPolaczenie.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("Kod", vParametryDok.get(i).Kod);
            values.put("Nazwa", vParametryDok.get(i).Nazwa);
            values.put("D_Typ", vParametryDok.get(i).D_Typ);
            values.put("SchematNumeracji", vParametryDok.get(i).SchematNumeracji);
            values.put("NrDok", vParametryDok.get(i).NrDok);
            values.put("CzyGenerowacAutoKP", vParametryDok.get(i).CzyGenerowacAutoKP);
            values.put("CzyWplywaNaStany", vParametryDok.get(i).CzyWplywaNaStany);
            values.put("BlokadaStanowUjemnych", vParametryDok.get(i).BlokadaStanowUjemnych);
            values.put("DomyslnyMagazyn", vParametryDok.get(i).DomyslnyMagazyn);
            values.put("DomyslnyMagazynDodatkowy", vParametryDok.get(i).DomyslnyMagazynDodatkowy);
            values.put("DrukujAutomatycznie", vParametryDok.get(i).DrukujAutomatycznie);
            values.put("CzyMozliwaEdycja", vParametryDok.get(i).CzyMozliwaEdycja);
            values.put("LiczycVatOdBrutto", vParametryDok.get(i).LiczycVatOdBrutto);
            values.put("PozwalacEdycjaPoWydruku", vParametryDok.get(i).PozwalacEdycjaPoWydruku);
            values.put("PozwalajNaEdycjeCen", vParametryDok.get(i).PozwalajNaEdycjeCen);
            values.put("PozwalajZerowaIlosc", vParametryDok.get(i).PozwalajZerowaIlosc);
            values.put("PozwalajZerowaWartosc", vParametryDok.get(i).PozwalajZerowaWartosc);
            values.put("ObrotyDoAnalizy", vParametryDok.get(i).ObrotyDoAnalizy);
            values.put("NiePozwPustyOpisDokumentu", vParametryDok.get(i).NiePozwPustyOpisDokumentu);
            values.put("NiePozwPustyOpisPozycjiDokumentu", vParametryDok.get(i).NiePozwPustyOpisPozycjiDokumentu);
            values.put("PytajOMagazyn", vParametryDok.get(i).PytajOMagazyn);
            values.put("PokazKomunikatORozrachynku", vParametryDok.get(i).PokazKomunikatORozrachunku);
            values.put("BlokujSprzedazPrzeterminowanych", vParametryDok.get(i).BlokujSprzedazPrzeterminowanych);
            values.put("AutomatycznieFiskalizujDok", vParametryDok.get(i).AutomatycznieFiskalizujDok);
            values.put("PokazCenaMinMax", vParametryDok.get(i).PokazCeneMinMax);
            values.put("PokazCenaZekupu", vParametryDok.get(i).PokazCeneZakupu);
            values.put("NieZezwalajNaBrakPozycji", vParametryDok.get(i).NieZezwalajNaBrakPozycji);
            values.put("MozlZmianyKwotyKpKw", vParametryDok.get(i).MozliwoscZmianyKwotyDlaKPKWAutomatycznieGenerowanego);
            values.put("PrzyciskZapiszIRozliczGotowka", vParametryDok.get(i).PokazPrzyciskZapiszIZawszeRozliczGotowka);
            values.put("CenaZOstatniegoDokumentu", vParametryDok.get(i).CenaZOstatniegoDokumentu);
            values.put("PonowneWybranieTegoSamegoTowaru", vParametryDok.get(i).PonowneWybranieTegoSamegoTowaru);
            values.put("PytanieOPowtornyWydruk", vParametryDok.get(i).PytanieOPowtornyWydruk);
            values.put("DataRealizacjiNastepnyDzien", vParametryDok.get(i).DataRealizacjiNastepnyDzien);
            values.put("DokMM", vParametryDok.get(i).dokumentMM);
            values.put("DOK_MAGAZYN", vParametryDok.get(i).dokumentMagazyn);
            // Repeats the same SharedPreferences write done in odczytajDane, using the checkbox
            // state at pause time.
            if (cbFakturyZNumeremDluzszymNiz15.isChecked())
                sharedPreferences.edit().putInt(FAKTURY_Z_NUMEREM_DLUZSZYM_NIE_15, 1).apply();
            else sharedPreferences.edit().putInt(FAKTURY_Z_NUMEREM_DLUZSZYM_NIE_15, 0).apply();

            // Rows are matched by ID, which this screen never edits, so changes to D_Typ, Kod or
            // Nazwa update the same row.
            db.update("ParametryDok", values, "ID = " + vParametryDok.get(i).ID, null);
        }
    }

    /**
     * Sets the type code by the selected row's place in the table (rows ordered by ID): 0, 1 and
     * 2 map to themselves and 3 maps to 5. Other places leave the field unchanged. The spinner
     * puts the default type first, so its position is not the row's place.
     */
    public void clickTypDomyslny(View v) {
        int pos = spinnerNazwa.getSelectedItemPosition();
        if (pos > -1 & pos < vParametryDok.size()) {
            int wiersz = 0;
            // wiersz counts the rows with a smaller ID. Example: with IDs 4, 9, 12, 20, selecting
            // ID 12 gives wiersz 2 and shows "2", and ID 20 gives 3 and shows "5".
            for (ParametryDok p : vParametryDok) if (p.ID < vParametryDok.get(pos).ID) wiersz++;
            // The text reaches D_Typ only when odczytajDane next runs, on another selection or in
            // onPause.
            switch (wiersz) {
                case 0:
                    edD_Typ.setText("0");
                    break;
                case 1:
                    edD_Typ.setText("1");
                    break;
                case 2:
                    edD_Typ.setText("2");
                    break;
                case 3:
                    edD_Typ.setText("5");
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The first press, or any press more than 3000 ms after the last hint, only shows the hint and
     * records the time. A press within 3000 ms cancels the hint and leaves. Example: hint at t,
     * press at t+2000 exits, press at t+4000 shows the hint again.
     */
    @Override
    public void onBackPressed() {
        if (this.lastBackPressTime < System.currentTimeMillis() - 3000) {
            toast = Toast.makeText(this, "Naciśnij cofnij jeszcze raz aby wyjść...", Toast.LENGTH_LONG);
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
