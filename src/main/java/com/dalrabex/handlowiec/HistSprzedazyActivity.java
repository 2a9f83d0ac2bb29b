/*
 * Shows the sales history of one contractor: the lines of documents dated within the last N days,
 * leaving out one given document. newInstance packs the contractor id and the skipped document id
 * into the Intent, and onCreate reads them, shows the contractor name and fills the list from
 * pobierzHistorie. The days-back field is seeded from a stored parameter. Each edit reruns the
 * query through updateAdapter, which turns the field's text into a yyMMdd cutoff. AdapterHist
 * draws each ItemHist row and reformats the stored date for display.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HistSprzedazyActivity extends Activity {

    /**
     * These extra keys are shared by newInstance and onCreate, so callers should build their
     * Intent through newInstance.
     */
    private static final String ARG_KONTRAHENT = "com.dalrabex.handlowiec-kontrahent";
    private static final String ARG_DOKUMENT = "com.dalrabex.handlowiec-dokument";


    private BazaDanych db;
    private String idKontrahent;
    private int idDokPomin;
    private AdapterHist lvHistAdapter;
    private ListView lvHist;

    private EditText edFiltr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().getDecorView();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hist_sprzedazy);

        getWindow().
                getDecorView().setBackgroundColor(MainActivity.dbPolaczenie.kolorTlaCiemny);

        edFiltr = (EditText) findViewById(R.id.histSprzedazy_edFiltr);
        // Set before the watcher is attached below, so the initial text does not trigger a query
        // before the adapter exists.
        edFiltr.setText(MainActivity.dbPolaczenie.Parametry_Get("hist_sprzedazy_dni_wstecz", "60"));

        idKontrahent = getIntent().getStringExtra(ARG_KONTRAHENT);
        // Without a contractor the screen stays empty. Returning here also skips attaching the
        // watcher, so later edits cannot reach the unset adapter.
        if (idKontrahent == null) {
            Log.e("HistSprzedarzyActivity", "Brak id kontrahent!!!");
            return;
        }
        // Defaults to 0 when the extra is missing, and the query then excludes only a document
        // whose id is 0.
        idDokPomin = getIntent().getIntExtra(ARG_DOKUMENT, 0);

        lvHist = (ListView) findViewById(R.id.histSprzedazy_listView);

        // The application object supplies the database helper used by both queries in this class.
        db = ((mHandlowiec) getApplication()).dbPolaczenie();

        TextView nazwaKontrah = (TextView) findViewById(R.id.histSprzedazy_nazwaFirmy);
        String nazwa = getNazwaKontrah(idKontrahent);
        nazwaKontrah.setText(nazwa);

        lvHistAdapter = new AdapterHist(pobierzHistorie(idKontrahent, idDokPomin));
        lvHist.setAdapter(lvHistAdapter);

        // Every character typed or deleted rebuilds the whole list with a fresh query.
        edFiltr.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateAdapter();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Replacing the list and then notifying the adapter is what makes the ListView redraw with the
     * new rows.
     */
    private void updateAdapter() {
        lvHistAdapter.setItems(pobierzHistorie(idKontrahent, idDokPomin));
        lvHistAdapter.notifyDataSetChanged();
    }

    private List<ItemHist> pobierzHistorie(String id, int idDok) {

        SQLiteDatabase db = this.db.getReadableDatabase();

        // Joins document headers to their lines, skips the document idDok and keeps rows whose
        // D_data is at or after the yyMMdd cutoff. The line values are computed here as quantity
        // times the net or gross unit price, e.g. 3 units at 2.50 give 7.50.
        Cursor cur =
            db.rawQuery(
                "SELECT d.D_Numer as \"nr_faktury\", " +
                "d.D_termin as \"data\", " +
                "p.P_Nazwa as \"nazwa_towaru\", " +
                "p.P_cj as \"cena_netto\", " +
                "p.P_cjB as \"cena_brutto\", " +
                "p.P_ile as \"ilosc\", " +
                "p.P_vat as \"vat\", " +
                "p.P_rabat as \"rabat\", " +
                "p.P_ile * p.P_cj as \"wartosc_netto\", " +
                "p.P_ile * p.P_cjB as \"wartosc_brutto\" " +
                "FROM Dok d " +
                "JOIN Pozycje p ON (p.P_Id = d.D_id) " +
                "  WHERE d.D_kon=? " +
                "  AND d.D_Id<>? " +
                "  AND d.D_data>=?"
            ,new String[]{id, Integer.toString(idDok), getParametrIloscDniWstecz()}
        );

        List<ItemHist> lista = new ArrayList<>();

        int _nrFaktury;
        int _data;
        int _nazwaTowaru;
        int _cenaNetto;
        int _cenaBrutto;
        int _ilosc;
        int _vat;
        int _rabat;
        int _wartoscNetto;
        int _wartoscBrutto;

        // Column indexes are looked up once, from the first row; with no rows the loop never runs
        // and an empty list is returned.
        if (cur.moveToNext()) {
            _nrFaktury      = cur.getColumnIndex("nr_faktury");
            _data           = cur.getColumnIndex("data");
            _nazwaTowaru    = cur.getColumnIndex("nazwa_towaru");
            _cenaNetto      = cur.getColumnIndex("cena_netto");
            _cenaBrutto     = cur.getColumnIndex("cena_brutto");
            _ilosc          = cur.getColumnIndex("ilosc");
            _vat            = cur.getColumnIndex("vat");
            _rabat          = cur.getColumnIndex("rabat");
            _wartoscNetto   = cur.getColumnIndex("wartosc_netto");
            _wartoscBrutto  = cur.getColumnIndex("wartosc_brutto");


            do {
                ItemHist itemHist = new ItemHist();
                itemHist.nrFaktury      = cur.getString(_nrFaktury);
                itemHist.data           = cur.getString(_data);
                itemHist.nazwaTowaru    = cur.getString(_nazwaTowaru);
                itemHist.cenaNetto      = cur.getFloat(_cenaNetto);
                itemHist.cenaBrutto     = cur.getFloat(_cenaBrutto);
                itemHist.ilosc          = cur.getFloat(_ilosc);
                itemHist.vat            = cur.getInt(_vat);
                itemHist.rabat          = cur.getFloat(_rabat);
                itemHist.wartoscNetto   = cur.getFloat(_wartoscNetto);
                itemHist.wartoscBrutto  = cur.getFloat(_wartoscBrutto);

                lista.add(itemHist);
            } while (cur.moveToNext());
        }
        cur.close();
        Log.i("HistSprzedActivity", "Pobrano pozycji historii: " + lista.size());

        return lista;
    }

    /**
     * Subtracts the days from today's date and formats the result as yyMMdd, the form the query
     * compares D_data against; e.g. 30 gives the date 30 days ago.
     */
    private String getParametrIloscDniWstecz() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, getIloscDniWsteczFromUstawienia() * (-1));

        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String rezultat = format.format(cal.getTime());

        Log.i("HistSprzedazy", "Data historii do: " + rezultat);

        return rezultat;
    }

    /**
     * Reads the filter field. Empty or non-numeric text falls back to 60, and a negative number
     * moves the cutoff into the future.
     */
    private int getIloscDniWsteczFromUstawienia() {
        String dni = edFiltr.getText().toString();
        int rezult = 60;
        try {
            rezult = Integer.parseInt(dni);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return rezult;
    }


    /**
     * Returns the literal text "null" when no contractor row matches the id.
     */
    private String getNazwaKontrah(String rodzidK) {
        SQLiteDatabase db = this.db.getReadableDatabase();
        Cursor cur = db.rawQuery("Select K_Nazwa FROM Kontrah WHERE K_Id=?", new String[]{rodzidK});
        String nazwa = "null";
        if (cur.moveToFirst()) nazwa = cur.getString(0);
        cur.close();
        return nazwa;
    }

    /**
     * Builds the Intent that starts this screen; idDokPomin is the document left out of the
     * history.
     */
    public static Intent newInstance(Context context, String idKontrah, int idDokPomin) {
        Intent intent = new Intent(context, HistSprzedazyActivity.class);
        intent.putExtra(ARG_KONTRAHENT, idKontrah);
        intent.putExtra(ARG_DOKUMENT, idDokPomin);
        return intent;
    }

    /* ############ ADAPTER daynamic data ########## */

    class AdapterHist extends BaseAdapter {

        /**
         * Replaced as a whole by setItems, and the caller must call notifyDataSetChanged
         * afterwards.
         */
        private List<ItemHist> items;

        public AdapterHist(List<ItemHist> items) {
            this.items = items;
        }

        public void setItems(List<ItemHist> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ItemHist getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows cannot be told apart by id.
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemUI uiItem;
            // Row views are recycled: a new view gets an ItemUI holder in its tag, so its
            // TextViews are looked up only once.
            if(convertView == null) {
                convertView = View.inflate(HistSprzedazyActivity.this, R.layout.hist_sprzedazy_adapter, null);
                uiItem = new ItemUI(convertView);
                convertView.setTag(uiItem);
            } else {
                // If the tag holds some other type, a fresh holder is built for this call only and
                // is not stored.
                try{
                    uiItem = (ItemUI) convertView.getTag();
                } catch (ClassCastException e) {
                    //it's another type of view
                    uiItem = new ItemUI(convertView);
                }
            }

            ItemHist item = getItem(position);
            uiItem.nazwa.setText(item.nazwaTowaru);
            // Money values are passed as format arguments to the cena string resource.
            uiItem.cenaNetto.setText(getString(R.string.cena, item.cenaNetto));
            uiItem.cenaBrutto.setText(getString(R.string.cena, item.cenaBrutto));
            uiItem.ilosc.setText(Float.toString(item.ilosc));
            uiItem.vat.setText(Integer.toString(item.vat) + '%');
            uiItem.nrDokumentu.setText(item.nrFaktury);
            uiItem.rabat.setText(Float.toString(item.rabat) + '%');
            uiItem.wartoscNetto.setText(getString(R.string.cena, item.wartoscNetto));
            uiItem.wartoscBrutto.setText(getString(R.string.cena, item.wartoscBrutto));

            // data w bazie jako yyMMdd, wyświetlana jako dd.MM.20yyr.
            String data = item.data;
            // The stored value must have at least six characters: 0–1 are the year, 2–3 the month
            // and 4–5 the day. They are reordered to day.month.year, with "20" prefixed to the
            // year and "r." appended.
            data = "" + data.charAt(4) + data.charAt(5) + '.' +
                    data.charAt(2) + data.charAt(3) + '.' +
                    '2' + '0' + data.charAt(0) + data.charAt(1) + 'r' + '.';
            uiItem.data.setText(data);

            return convertView;
        }

        /**
         * Holds the row's TextViews, found once in initUI from the row layout.
         */
        class ItemUI {
            private View mainView;
            TextView    nazwa;
            TextView    cenaNetto;
            TextView    cenaBrutto;
            TextView    ilosc;
            TextView    nrDokumentu;
            TextView    rabat;
            TextView    vat;
            TextView    wartoscNetto;
            TextView    wartoscBrutto;
            TextView    data;

            public ItemUI(View mainView) {
                this.mainView = mainView;
                this.initUI();
            }

            private void initUI() {
                this.nazwa          = (TextView) mainView.findViewById(R.id.histSprzedazy_NazwaKod);
                this.cenaNetto      = (TextView) mainView.findViewById(R.id.histSprzedazy_CenaNetto);
                this.cenaBrutto     = (TextView) mainView.findViewById(R.id.histSprzedazy_CenaBrutto);
                this.ilosc          = (TextView) mainView.findViewById(R.id.histSprzedazy_Ilosc);
                this.vat            = (TextView) mainView.findViewById(R.id.histSprzedazy_Vat);
                this.nrDokumentu    = (TextView) mainView.findViewById(R.id.histSprzedazy_nrDokumentu);
                this.rabat          = (TextView) mainView.findViewById(R.id.histSprzedazy_Rabat);
                this.wartoscNetto   = (TextView) mainView.findViewById(R.id.histSprzedazy_WartoscNetto);
                this.wartoscBrutto  = (TextView) mainView.findViewById(R.id.histSprzedazy_WartoscBrutto);
                this.data           = (TextView) mainView.findViewById(R.id.histSprzedazy_data);
            }

        }
    }


    /**
     * One history row. Its fields mirror the query's aliased columns and are filled in
     * pobierzHistorie.
     */
    class ItemHist {
        String  nazwaTowaru;
            float   cenaNetto;
            float   cenaBrutto;
            float   ilosc;
            String  nrFaktury;
            int     vat;
            float   rabat;
            float   wartoscNetto;
            float   wartoscBrutto;
            String  data;
    }
}
