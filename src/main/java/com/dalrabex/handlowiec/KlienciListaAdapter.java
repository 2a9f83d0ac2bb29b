/*
 * Feeds a customer list to an Android list view and narrows it by a text constraint.
 * mListaKlientow holds the full list and mListaKlientowWyswietlana what is shown; they start as
 * the same reference, and the filter swaps in either a new list or the full one. getView takes the
 * row layout and label format from the rodzaj_listy_kli parameter and tints rows of blocked
 * customers. Filtering runs off the UI thread, and its results are published only if no newer
 * constraint has been started since.
 */
package com.dalrabex.handlowiec;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class KlienciListaAdapter extends BaseAdapter {

    private List<Klient> mListaKlientow;
    /**
     * Rows currently shown; getCount, getItem and getView all index into this list.
     */
    private List<Klient> mListaKlientowWyswietlana;
    private LayoutInflater mInflater;

    public KlienciListaAdapter(List<Klient> results, LayoutInflater inflater) {
        super();

        mInflater = inflater;
        // Both fields share the given reference, so changes its owner makes to that list show up
        // until a filter result replaces the shown list.
        mListaKlientowWyswietlana = mListaKlientow = results;
    }

    @Override
    public int getCount() {
        int size = 0;
        if (mListaKlientowWyswietlana != null)
            size = mListaKlientowWyswietlana.size();
        return size;
    }

    @Override
    public Object getItem(int position) {
        return mListaKlientowWyswietlana.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Positions double as ids, so an id changes whenever the shown list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItem holder;

        // Read on every call. 0 uses the compact layout; every other value uses the wide
        // klient_tablet layout, which adds postal code and street fields.
        int iWyswietlanieKlienta = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("rodzaj_listy_kli", "0").toString());

        if (convertView == null) {
            switch (iWyswietlanieKlienta) {
                case 0:
                    convertView = mInflater.inflate(R.layout.klient, null);
                    holder = new ViewItem();
                    holder.klientNazwa = (TextView) convertView.findViewById(R.id.edKlSzczNazwa);
                    holder.klientMiasto = (TextView) convertView.findViewById(R.id.edKlSzczMiasto);
                    holder.klientTelefon = (TextView) convertView.findViewById(R.id.edKlSzczTelefon);
                    convertView.setTag(holder);
                    break;
                case 1:
                default:
                    convertView = mInflater.inflate(R.layout.klient_tablet, null);
                    holder = new ViewItem();
                    holder.klientNazwa = (TextView) convertView.findViewById(R.id.edKlSzczNazwa);
                    holder.klientKodP = (TextView) convertView.findViewById(R.id.edKlSzczKodP);
                    holder.klientMiasto = (TextView) convertView.findViewById(R.id.edKlSzczMiasto);
                    holder.klientUlica = (TextView) convertView.findViewById(R.id.edKlSzczUlica);
                    holder.klientTelefon = (TextView) convertView.findViewById(R.id.edKlSzczTelefon);
                    convertView.setTag(holder);
                    break;
            }
        } else {
            // Recycled rows reuse their holder; in the compact layout klientKodP and klientUlica
            // stay null.
            holder = (ViewItem) convertView.getTag();
        }


        try {
            Klient entry = mListaKlientowWyswietlana.get(position);

            // Reset first because a recycled view keeps the colour of the row it showed before.
            convertView.setBackgroundColor(Color.TRANSPARENT);
            // Either block flag set to 1 gives the same colour.
            if (entry.Blok_s == 1) {
                convertView.setBackgroundColor(MainActivity.dbPolaczenie.kolorKlientZablokowanySprzedaz);
                Log.e("KlienciListaAdapter-getView", "blok_s: " + entry.Kod);
            }
            if (entry.Blok_k == 1) {
                convertView.setBackgroundColor(MainActivity.dbPolaczenie.kolorKlientZablokowanySprzedaz);
                Log.e("KlienciListaAdapter-getView", "blok_k: " + entry.Kod);
            }
        } catch (Exception ignored) {
        }

        try {
            Klient entry = mListaKlientowWyswietlana.get(position);

            // Modes 0 and 1 show Nazwa (Kod), 2 shows Kod (Nazwa), 3 only Nazwa and 4 only Kod;
            // other values leave the label text untouched.
            switch (iWyswietlanieKlienta) {
                case 0:    //Nazwa (Kod):
                case 1:
                    holder.klientNazwa.setText(entry.Nazwa + " (" + entry.Kod + ")");
                    break;
                case 2:  // Kod (Nazwa):
                    holder.klientNazwa.setText(entry.Kod + " (" + entry.Nazwa + ")");
                    break;
                case 3:    //Nazwa:
                    holder.klientNazwa.setText(entry.Nazwa);
                    break;
                case 4:    //Kod:
                    holder.klientNazwa.setText(entry.Kod);
                    break;
            }
            holder.klientMiasto.setText(entry.Miasto);
            holder.klientTelefon.setText(entry.Telefon);
            // Only modes 1 and 2 fill postal code and street; mode 0 uses the compact layout,
            // where those holder fields are null.
            if ((iWyswietlanieKlienta == 1) || (iWyswietlanieKlienta == 2)) {
                holder.klientKodP.setText(entry.KodP);
                holder.klientUlica.setText(entry.Adres);
            }

        } catch (Exception ignored) {
        }

        return convertView;
    }

    /**
     * Constraint of the most recent performFiltering call; publishResults drops results for any
     * other constraint.
     */
    String lastConstraint = "";

    public Filter getFilter() {
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                Log.d("", "**** TRY PUBLISHING RESULTS for: " + constraint);
                // Discards stale results. After typing 'ab' and then 'abc', results for 'ab' that
                // arrive after filtering for 'abc' has begun find lastConstraint already set to
                // 'abc', so they are ignored.
                if (lastConstraint.equals(constraint.toString())) {
                    Log.d("", "**** PUBLISHING RESULTS for: " + constraint);
                    mListaKlientowWyswietlana = (List<Klient>) results.values;// has the filtered values
                    notifyDataSetChanged();// notifies the data with new filtered values
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                Log.d("", "**** PERFORM FILTERING for: " + constraint);
                // Recorded before filtering so publishResults can tell which request is newest;
                // performFiltering runs on a worker thread and publishResults on the UI thread.
                lastConstraint = constraint.toString();
                FilterResults results = new FilterResults();
                List<Klient> FilteredArrList = new ArrayList<>();

                // An empty constraint or '::::' shows the full list.
                if (constraint == null || constraint.length() == 0
                        || constraint.equals("::::")) {

                    results.values = mListaKlientow;
                    results.count = mListaKlientow.size();
                } else {

                    String[] filtrNazw = new String[0];
                    int filtrKup = 0;

                    String filter = "";
                    // The constraint has the form words::number. Example: 'ab cd::2' gives
                    // filtrNazw [AB, CD] and filtrKup 2, while 'ab' alone has no number part, so
                    // filtrKup stays 0.
                    String[] separated = constraint.toString().split("::");
                    if (separated.length > 0) {
                        filtrNazw = separated[0].toUpperCase().split(" ");
                    }
                    if (separated.length > 1) {
                        filter = separated[1];
                    }

                    try {
                        // A missing or non-numeric number part is only printed, and filtrKup stays
                        // 0.
                        filtrKup = Integer.parseInt(filter.toString());
                    } catch (NumberFormatException nfe) {
                        System.out.println("Could not parse " + nfe);
                    }
                    // Each customer's Szukaj decides whether it matches; the order of the full
                    // list is kept.
                    for (final Klient klient : mListaKlientow) {
                        if (klient.Szukaj(filtrNazw, filtrKup)) {
                            FilteredArrList.add(klient);
                        }
                    }

                    results.values = FilteredArrList;
                    results.count = FilteredArrList.size();
                }
                return results;
            }
        };
    }


    /**
     * Stored as the row view's tag so getView skips repeated findViewById calls on recycled rows.
     */
    public class ViewItem {
        TextView klientNazwa;
        TextView klientMiasto;
        TextView klientTelefon;
        TextView klientKodP;
        TextView klientUlica;
    }
}
