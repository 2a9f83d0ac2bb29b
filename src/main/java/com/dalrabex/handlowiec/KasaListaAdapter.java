/*
 * Binds the loaded cash rows to list items. Each item shows the document number, amount,
 * description, payer code and date, and is tinted by sync state. Inflated views keep their
 * TextViews in a ViewItem tag, so recycled views skip the lookups.
 */
package com.dalrabex.handlowiec;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class KasaListaAdapter extends BaseAdapter {

    /**
     * Holds the TextViews of one inflated item so getView can refill a recycled view without
     * searching for them again.
     */
    public class ViewItem {
        public TextView tvData;
        TextView kasaNumer;
        TextView kasaKwota;
        TextView KasaPlatnik;
        TextView KasaOpis;
    }
    /**
     * Each adapter gets its own formatter because SimpleDateFormat keeps mutable state.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    /**
     * The adapter keeps the list it was given, not a copy. KasaRaport clears and refills this same
     * Vector on each reload.
     */
    private List<KasaRow> mListaKasy;
    private LayoutInflater mLayoutInflater;

    public KasaListaAdapter(List<KasaRow> listaKasy, LayoutInflater LayoutInflater) {
        this.mListaKasy = listaKasy;
        this.mLayoutInflater = LayoutInflater;
    }

    @Override
    public int getCount() {
        return mListaKasy.size();
    }

    @Override
    public Object getItem(int position) {
        return mListaKasy.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, matching how the activity looks up rows by position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewItem viewItem;


        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.kasa, null);

            viewItem = new ViewItem();
            viewItem.kasaNumer = (TextView) convertView.findViewById(R.id.kasaNrKolejny);
            viewItem.kasaKwota = (TextView) convertView.findViewById(R.id.kasaKwota);
            viewItem.KasaPlatnik = (TextView) convertView.findViewById(R.id.kasaPlatnik);
            viewItem.KasaOpis = (TextView) convertView.findViewById(R.id.kasaOpis);
            viewItem.tvData = (TextView) convertView.findViewById(R.id.tvData);



            convertView.setTag(viewItem);


        } else
        {
            viewItem = (ViewItem) convertView.getTag();
        }
        // Number and amount are blanked first. If a later step throws, these two fields show empty
        // text rather than the recycled row's values.
        try {
            viewItem.kasaNumer.setText("");
            viewItem.kasaKwota.setText("");
            KasaRow dyspozycja = mListaKasy.get(position);

            // Resetting to transparent is needed because a recycled view keeps its old tint.
            // KA_Synchro 1 gives orange, 2 gives green, and any other value stays transparent.
            convertView.setBackgroundColor(android.graphics.Color.TRANSPARENT);

            // kolor tla wedlug stanu synchronizacji
            switch (dyspozycja.KA_Synchro) {
                case 1:
                    convertView.setBackgroundColor(Color.rgb(255, 165, 0));
                    break;
                case 2:
                    convertView.setBackgroundColor(Color.rgb(50, 205, 50));
                    break;
            }

            viewItem.kasaNumer.setText(dyspozycja.KA_DokNumer);
            Log.e("KasaListaAdapter-getView", "M_2a");
            viewItem.KasaOpis.setText(dyspozycja.KA_Opis);

            // Uses plain Double.toString, so 12.5 shows as "12.5 PLN" with no fixed decimals.
            viewItem.kasaKwota.setText(Double.toString(dyspozycja.KA_Kwota) + " PLN");
            Klient platnik = dyspozycja.GetPlatnik();
            if (platnik != null) {
                viewItem.KasaPlatnik.setText(platnik.Kod);
            }else{
                viewItem.KasaPlatnik.setText("");
            }
            Log.e("KasaListaAdapter-getView", "M_2b");
            // A row whose date failed to parse has no KA_data, so formatting throws. The catch
            // logs it and the date field keeps its previous text.
            viewItem.tvData.setText(dateFormat.format(dyspozycja.KA_data));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("KasaListaAdapter-getView", "E: " + e.toString());
        }
        return convertView;

    }


}
