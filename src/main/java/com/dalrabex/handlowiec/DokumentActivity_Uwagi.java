/*
 * Edits two text fields of the document held in MainActivity.dbPolaczenie.wybranyDokument: the
 * remarks (sUwagi) and the additional information (sDodInformacja). Each field has a spinner
 * filled from the SlownikPozycjiDok / SlownikPozycjiDokPozycje dictionary tables. Picking any
 * entry after the blank first one copies it into the field, and a TylkoWartosciSlownika flag of 1
 * disables typing. Text watchers write each edit straight back to the document object, so this
 * activity has no save step. The recipient's packaging balance is shown unless it is blank or
 * zero, and a quick double back press cancels all document changes through
 * DokumentActivity_Glowna.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class DokumentActivity_Uwagi extends Activity
{
    private EditText poleUwagi;
    private Spinner cmOpisyPoz;
    private TextView bilansOpakowan;
    private LinearLayout bilansOpakowanLayout;
    private Klient Klient;
    private EditText edDodInformacja;
    private Spinner spDodInformacjaWybierz;
    private List<String> dodInformacjeLista;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dok_uwagi);

        poleUwagi = findViewById(R.id.dok_uwagi_edit);
        cmOpisyPoz = findViewById(R.id.cmOpisyPoz);
        edDodInformacja = findViewById(R.id.dok_uwagi_edDodInformacja);
        spDodInformacjaWybierz = findViewById(R.id.dok_uwagi_spDodInformacje);

        poleUwagi.setText("");
        Klient = MainActivity.dbPolaczenie.wybranyDokument.GetOdbiorca();

        List<String> sl = new ArrayList<>();
        // The blank entry at index 0 lets the initial selection leave the text alone, because the
        // listener ignores position 0.
        sl.add("");
        SQLiteDatabase db = MainActivity.dbPolaczenie.getWritableDatabase();
        // Only the first matching row is read, because there is no loop here. If several
        // 'DokHandlowe' dictionaries exist, the first one returned wins. The Typ and CzySlownik
        // values read below are discarded.
        Cursor res = db.rawQuery("select * from SlownikPozycjiDok where Typ = 'DokHandlowe'", null);
        int idSlowniapozycjidok=-1;
        int tylkotaki=0;
        if (res.moveToFirst()) {
            idSlowniapozycjidok = res.getInt(res.getColumnIndex("ID"));
            res.getString(res.getColumnIndex("Typ"));
            res.getInt(res.getColumnIndex("CzySlownik"));
            tylkotaki = res.getInt(res.getColumnIndex("TylkoWartosciSlownika"));
        }
        res.close();

        // An id of -1 means no dictionary was found, so the spinner holds only the blank entry.
        if (idSlowniapozycjidok>-1) {
            res = db.rawQuery("select WartoscSlownika from SlownikPozycjiDokPozycje where IdSlownikPozycjiDok = " + idSlowniapozycjidok, null);
            if (res.moveToFirst()) {
                do {
                    sl.add(res.getString(res.getColumnIndex("WartoscSlownika")));
                } while (res.moveToNext());
            }
            res.close();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String> (this, android.R.layout.simple_list_item_1, sl);
        cmOpisyPoz.setAdapter(adapter);
        cmOpisyPoz.setSelection(0);

        // When only dictionary values are allowed, typing is blocked, but the spinner can still
        // set the text.
        if (tylkotaki==1)
            poleUwagi.setEnabled(false);

        cmOpisyPoz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The spinner also reports position 0 on its initial layout, and this check keeps
                // that from clearing or changing the text.
                if (position>0)
                {
                    String s = (String)parent.getAdapter().getItem(position);
                    poleUwagi.setText(s);
                }
            }
            @Override public void onNothingSelected(AdapterView<?> parent) { }
        });

        try
        {
            // Loading happens before the watcher exists, so this setText does not trigger a
            // write-back.
            poleUwagi.setText(MainActivity.dbPolaczenie.wybranyDokument.sUwagi);
            Log.e("DokumentActivity_Uwagi-onCreate", "MainActivity.dbPolaczenie.wybranyDokument.sUwagi " + MainActivity.dbPolaczenie.wybranyDokument.sUwagi);
        }
        catch(Exception e)
        {
            Log.e("DokumentActivity_Uwagi-onCreate", "E: " + e.toString());
        }

        poleUwagi.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) { }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try
                {
                    MainActivity.dbPolaczenie.wybranyDokument.sUwagi = poleUwagi.getText().toString();
                    Log.e("DokumentActivity_Uwagi-onCreate", "sUwagi: " + MainActivity.dbPolaczenie.wybranyDokument.sUwagi);
                }
                catch(Exception e)
                {
                    Log.e("DokumentActivity_Uwagi-onCreate", "E: " + e.toString());
                }
            }
        });

        edDodInformacja.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try
                {
                    MainActivity.dbPolaczenie.wybranyDokument.sDodInformacja = s.toString();
                }
                catch (Exception e) {
                    Log.e("DokumentAct_Uwagi", null, e);
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Sets up the list and listener before the field is loaded below. It also applies the
        // field's enabled state from the dictionary flag.
        ustawDodInformacjePoleWyboruSpinner();

        try
        {
            edDodInformacja.setText(MainActivity.dbPolaczenie.wybranyDokument.sDodInformacja);
        }
        catch (Exception e)
        {
            Log.e("DokumentAct_Uwagi", null, e);
        }

        bilansOpakowan = findViewById(R.id.bilans_opakowan);
        bilansOpakowanLayout = findViewById(R.id.bilans_opakowan_layout);
        // The match is an exact string match, so "0,0000" hides the row but "0,00" would be shown.
        // A null balance leaves the layout visible with its default text.
        if (Klient.bilans_opakowan != null) {
            if (Klient.bilans_opakowan.equals("") || Klient.bilans_opakowan.equals("0,0000")) {
                bilansOpakowanLayout.setVisibility(View.GONE);
            } else {
                bilansOpakowan.setText(Klient.bilans_opakowan);
            }
        }
    }

    private void ustawDodInformacjePoleWyboruSpinner()
    {
        Pair<List<String>, Boolean> p = wcztajDodatkoweInformacje();
        dodInformacjeLista = p.first;
        // The list is stored in a field before the listener is set, because the listener reads it
        // by position.
        spDodInformacjaWybierz.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, dodInformacjeLista));

        spDodInformacjaWybierz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the blank entry and is skipped. The size check keeps get() within
                // the list.
                if(position > 0 && position < dodInformacjeLista.size()) { edDodInformacja.setText(dodInformacjeLista.get(position)); }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // An empty dictionary, or a failed query, leaves the flag false, so the field stays
        // editable.
        edDodInformacja.setEnabled(!p.second);
    }

    /**
     * Returns a leading blank followed by every value of the dictionary whose IdentPola and Nazwa
     * match. LIKE without wildcards here acts as an equality test, which SQLite applies
     * case-insensitively for ASCII. On a database error, the rows collected so far are still
     * returned.
     */
    private Pair<List<String>, Boolean> wcztajDodatkoweInformacje()
    {
        List<String> list = new ArrayList<>();

        list.add("");

        Cursor cursor = null;
        // taken from the last row read
        boolean bTylkoWartosciSlownika = false;

        try {
            SQLiteDatabase db = MainActivity.dbPolaczenie.getWritableDatabase();

            String zapytanie = "SELECT T.WartoscSlownika, T1.TylkoWartosciSlownika "
                    + "  FROM SlownikPozycjiDokPozycje T JOIN SlownikPozycjiDok T1 ON T1.ID = T.IdSlownikPozycjiDok"
                    + "  WHERE T1.IdentPola like 'DodInfo'"
                    + "        AND T1.Nazwa like 'DodinfoSlownik' ";

            cursor = db.rawQuery(zapytanie, null);
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(0));
                    bTylkoWartosciSlownika = (cursor.getInt(1) == 1);

                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            Log.e("DokActivi_Uwagi", "Błąd bazy danych", e);
        } finally {
            if (cursor != null) {
                // The finally block closes the cursor on both the normal path and the error path.
                cursor.close();
            }
        }

        return new Pair<>(list, bTylkoWartosciSlownika);
    }
    public void clickCzysc(View view)
    {
        // Clearing goes through the text watcher, so the document's sUwagi is emptied as well.
        poleUwagi.setText("");
    }

    public void onCzyscDodInformacjeClicked(View view)
    {
        edDodInformacja.setText("");
    }


    /**
     * A minimal holder for two values. Its fields are package-private and mutable.
     */
    static class Pair<T,T2 > {
        T first;
        T2 second;
        public Pair(T first, T2 second) {
            this.first = first;
            this.second = second;
        }
    }

    /**
     * A starting value of 0 makes the first press always show the toast.
     */
    private long lastBackPressTime = 0;
    private Toast toast;
    // a second back press within 3 seconds discards all document changes
    @Override
    public void onBackPressed()
    {
        // Example: a press at 10000 ms stores 10000. A press at 12000 ms finds 10000 < 9000 false
        // and exits. A press at 14000 ms finds 10000 < 11000 true and only shows the toast again.
        if (this.lastBackPressTime < System.currentTimeMillis() - 3000)
        {
            toast = Toast.makeText(this, "Naciśnij cofnij jeszcze raz aby wyjść...", 6000);
            toast.show();
            this.lastBackPressTime = System.currentTimeMillis();
        }
        else
        {
            if (toast != null)
            {
                toast.cancel();
            }

            // If no main document screen instance exists, back exits without cancelling any
            // changes.
            if (DokumentActivity_Glowna.getInstance() != null)
            {
                DokumentActivity_Glowna.getInstance().anulujWszystkieZmiany();
            }

            super.onBackPressed();
        }
    }
}
