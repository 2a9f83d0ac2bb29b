/*
 * Lets the user pick one contractor trait definition, a comparison mode and a value, and hands
 * them back to the calling screen as the activity result. onCreate keeps only definitions whose
 * table is Kontrahenci, fills the definition and mode spinners and, when the intent carries
 * DEFINICJA, preselects the previous definition, value and mode. ustawPoleWartosci then shows
 * either a value spinner or a text field for the selected definition, and is run again on each
 * definition change. zatwierdz reads whichever control is visible, rejects an empty value and
 * returns ID, value, mode and the optional edited position.
 */
package com.dalrabex.handlowiec.cechy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.dalrabex.handlowiec.R;

import java.util.ArrayList;

/**
 * Wybór jednej cechy kontrahenta do filtra listy kontrahentów: definicja, tryb i wartość.
 * "NEW" dodaje nowy wpis, "POS"/"DEFINICJA"/"WARTOSC"/"TRYB" edytują istniejący.
 */
public class WyborCechyActivity extends Activity {

    // W kolejności TrybFiltraCech.values().
    private static final String[] NAZWY_TRYBOW = {"Domyślny", "Równe (=)", "Większe (>)",
            "Większe lub równe (\u2265)", "Mniejsze (<)", "Mniejsze lub równe (\u2264)"};

    /**
     * Holds only contractor definitions, in the same order as the names given to spinDefinicja, so
     * a spinner position indexes straight into this list.
     */
    private final ArrayList<DefinicjaCechy> definicje = new ArrayList<>();
    // Wartości do wyboru ze spinnera (słownik cechy albo 0/1 dla Bool); puste - wartość wpisywana.
    private final ArrayList<String> wartosciDoWyboru = new ArrayList<>();

    private Spinner spinDefinicja, spinTryb, spinWartosc;
    private EditText edWartosc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wybor_cechy);

        spinDefinicja = (Spinner) findViewById(R.id.spinWyborCechyDefinicja);
        spinTryb = (Spinner) findViewById(R.id.spinWyborCechyTryb);
        spinWartosc = (Spinner) findViewById(R.id.spinWyborCechyWartosc);
        edWartosc = (EditText) findViewById(R.id.edWyborCechyWartosc);

        // Tylko cechy kontrahentów.
        ArrayList<String> nazwy = new ArrayList<>();
        // A null result is handled like an empty list and leads to the early finish below.
        ArrayList<DefinicjaCechy> wszystkie = DefinicjaCechy.GetAllFromDb();
        if (wszystkie != null) {
            for (DefinicjaCechy d : wszystkie) {
                if (d.Tabela == TabelaCechy.Kontrahenci) {
                    definicje.add(d);
                    nazwy.add(d.Nazwa);
                }
            }
        }
        // Closing here is required, because every later definicje.get(...) call assumes at least
        // one entry.
        if (definicje.isEmpty()) {
            Toast.makeText(this, "Brak zdefiniowanych cech kontrahentów", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        spinDefinicja.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, nazwy));
        spinTryb.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, NAZWY_TRYBOW));

        // Edycja: zaznaczamy dotychczasową cechę, tryb i wartość.
        Intent intent = getIntent();
        if (intent.hasExtra("DEFINICJA")) {
            // Matched by ID, not position; if no definition has this ID (the default is -1), the
            // spinner stays on its first item.
            int idDefinicji = intent.getIntExtra("DEFINICJA", -1);
            for (int i = 0; i < definicje.size(); i++)
                if (definicje.get(i).ID == idDefinicji)
                    spinDefinicja.setSelection(i);
            // The previous value goes into the text field even for spinner-type traits;
            // ustawPoleWartosci reads it back from there to preselect the matching spinner entry.
            edWartosc.setText(intent.getStringExtra("WARTOSC"));
            // ordinal() works as a spinner position only because NAZWY_TRYBOW follows the values()
            // order; an unknown id leaves the first mode selected.
            TrybFiltraCech tryb = TrybFiltraCech.GetById(intent.getIntExtra("TRYB", 0));
            if (tryb != null)
                spinTryb.setSelection(tryb.ordinal());
        }
        // Sets up the value control for the definition preselected above; the listener attached
        // next handles later changes.
        ustawPoleWartosci(definicje.get(spinDefinicja.getSelectedItemPosition()));

        spinDefinicja.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The text field keeps its old content here, so a value that also exists in the
                // new definition's list gets preselected again.
                ustawPoleWartosci(definicje.get(pos));
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.btWyborCechyOk).setOnClickListener(v -> zatwierdz());
    }

    /**
     * Spinner dla cech słownikowych i typu Bool, pole tekstowe dla pozostałych (w formacie,
     * którego oczekuje FiltrCech).
     */
    private void ustawPoleWartosci(DefinicjaCechy d) {
        // Cleared on every call because zatwierdz maps the value spinner's position into this
        // list, which must stay parallel to etykiety.
        wartosciDoWyboru.clear();
        ArrayList<String> etykiety = new ArrayList<>();
        // Bool traits store "0"/"1" but show labels, so label index i corresponds to stored value
        // i.
        if (d.Typ == TypCechy.Bool) {
            wartosciDoWyboru.add("0");
            wartosciDoWyboru.add("1");
            etykiety.add("Fałsz");
            etykiety.add("Prawda");
        } else if (Boolean.TRUE.equals(d.Slownikowa)) {
            ArrayList<SlownikCechy> slownik = SlownikCechy.GetAllForDefinition(d);
            if (slownik != null) {
                for (SlownikCechy s : slownik) {
                    wartosciDoWyboru.add(s.Wartosc);
                    etykiety.add(s.Wartosc);
                }
            }
        }

        // A dictionary trait whose dictionary is null or empty falls back to the text field.
        boolean zeSpinnera = !wartosciDoWyboru.isEmpty();
        spinWartosc.setVisibility(zeSpinnera ? View.VISIBLE : View.GONE);
        edWartosc.setVisibility(zeSpinnera ? View.GONE : View.VISIBLE);
        if (zeSpinnera) {
            spinWartosc.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, etykiety));
            // For example, editing a Bool trait with WARTOSC "1" finds index 1 and selects
            // "Prawda"; with no match, the first entry stays selected.
            int poz = wartosciDoWyboru.indexOf(edWartosc.getText().toString());
            if (poz >= 0)
                spinWartosc.setSelection(poz);
            return;
        }

        // Plain text without a hint is the default for any type not listed below; Date and Time
        // types stay text fields and only get a format hint.
        int typWprowadzania = InputType.TYPE_CLASS_TEXT;
        String podpowiedz = "";
        if (d.Typ == TypCechy.Int) {
            // Int allows a sign but no decimal separator, unlike the types matched by czyLiczba.
            typWprowadzania = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
        } else if (czyLiczba(d.Typ)) {
            typWprowadzania = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        } else if (d.Typ == TypCechy.Date) {
            podpowiedz = "dd-MM-yyyy";
        } else if (d.Typ == TypCechy.Time) {
            podpowiedz = "HH:mm";
        } else if (d.Typ == TypCechy.TimeSec) {
            podpowiedz = "HH:mm:ss";
        }
        edWartosc.setInputType(typWprowadzania);
        edWartosc.setHint(podpowiedz);
    }

    private static boolean czyLiczba(TypCechy typ) {
        return typ == TypCechy.Double || typ == TypCechy.Decimal || typ == TypCechy.Currency;
    }

    private void zatwierdz() {
        DefinicjaCechy d = definicje.get(spinDefinicja.getSelectedItemPosition());
        String wartosc;
        // The source is chosen by visibility, so the value always comes from the control that
        // ustawPoleWartosci showed last.
        if (spinWartosc.getVisibility() == View.VISIBLE) {
            wartosc = wartosciDoWyboru.get(spinWartosc.getSelectedItemPosition());
        } else {
            wartosc = edWartosc.getText().toString().trim();
            // A decimal comma becomes a dot, e.g. "12,5" → "12.5"; Int values are left unchanged.
            if (czyLiczba(d.Typ))
                wartosc = wartosc.replace(',', '.');
        }
        if (wartosc.length() == 0) {
            Toast.makeText(this, "Podaj wartość cechy", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent wynik = new Intent();
        wynik.putExtra("CECHA_RESULT_ID", d.ID);
        wynik.putExtra("CECHA_RESULT_WARTOSC", wartosc);
        // The mode is sent as the enum's getInt() value, located by spinner position through the
        // values() order.
        wynik.putExtra("CECHA_RESULT_MODE", TrybFiltraCech.values()[spinTryb.getSelectedItemPosition()].getInt());
        // EDITED_POS is added only when the caller passed POS, which marks the result as an edit
        // of an existing entry.
        if (getIntent().hasExtra("POS"))
            wynik.putExtra("EDITED_POS", getIntent().getIntExtra("POS", 0));
        setResult(RESULT_OK, wynik);
        finish();
    }
}
