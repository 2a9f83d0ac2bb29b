/*
 * Supplies a list view with one row per DokumentPozycja. Each row shows the name and code, net and
 * gross unit prices, quantity with unit, VAT, discount, and net and gross values. A Pozycja holder
 * caches the row's TextViews in the view tag, so recycled rows skip the findViewById lookups. The
 * list is kept as given, not copied, so rows reflect the caller's list at the time getView runs.
 */
package com.dalrabex.handlowiec;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class DokumentAdapter extends BaseAdapter {
    public class Pozycja {
        TextView PozycjaLp;
        TextView CenaN;
        TextView CenaB;
        TextView Ilosc;
        TextView Vat;
        TextView Rabat;
        TextView WartoscN;
        TextView WartoscB;
    }

    private List<DokumentPozycja> mListaPozycji;
    private LayoutInflater mLayoutInflater;

    public DokumentAdapter(List<DokumentPozycja> listaPozyci, LayoutInflater layoutInflater)
    {
        mListaPozycji = listaPozyci;
        mLayoutInflater = layoutInflater;
    }

    @Override
    public int getCount() {
        return mListaPozycji.size();
    }

    @Override
    public Object getItem(int position) {
        return mListaPozycji.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Pozycja poz;

        if (convertView == null)
        {
            // Inflating with a null parent ignores the root's layout params from XML.
            convertView = mLayoutInflater.inflate(R.layout.pozycja_dokumentu2,null);
            poz = new Pozycja();
            convertView.setTag(poz);

            poz.PozycjaLp = (TextView)convertView.findViewById(R.id.edDokListPozNazwaKod);
            poz.CenaN = (TextView)convertView.findViewById(R.id.edDokListPozCenaNetto);
            poz.CenaB = (TextView)convertView.findViewById(R.id.edDokListPozCenaBrutto);
            poz.Ilosc = (TextView)convertView.findViewById(R.id.edDokListPozIlosc);
            poz.Vat = (TextView)convertView.findViewById(R.id.edDokListPozVat);
            poz.Rabat = (TextView)convertView.findViewById(R.id.edDokListPozRabat);
            poz.WartoscN = (TextView)convertView.findViewById(R.id.edDokListPozWartoscNetto);
            poz.WartoscB = (TextView)convertView.findViewById(R.id.edDokListPozWartoscBrutto);
            // The background is set only on newly inflated rows, and recycled rows keep it.
            convertView.setBackgroundColor(MainActivity.dbPolaczenie.kolorTla);
        }
        else
        {
            poz = (Pozycja)convertView.getTag();
        }

        DokumentPozycja pt;
        try
        {
            pt = mListaPozycji.get(position);

            // Example: iLp 3 with name "X" and code "K1" gives "3)  X (K1)".
            poz.PozycjaLp.setText(Integer.toString(pt.iLp) + ")  " + pt.Nazwa + " (" + pt.Kod + ")");
            // Amounts go through KwotaNaString with 2 decimals and are followed by a fixed
            // currency suffix.
            poz.CenaN.setText(MainActivity.dbPolaczenie.KwotaNaString(pt.CenaJn.doubleValue(), 2) + "z\u0142\u201a");
            poz.CenaB.setText(MainActivity.dbPolaczenie.KwotaNaString(pt.CenaJb.doubleValue(), 2) + "z\u0142\u201a");
            // Double.toString shows 2 as "2.0" and switches to exponent form for large values,
            // such as "1.0E7".
            poz.Ilosc.setText(Double.toString(pt.Ile.doubleValue()) + " " + pt.Jednostka);
            poz.Vat.setText( Double.toString(pt.Vat) + "%");
            poz.Rabat.setText( Double.toString(pt.Rabat.doubleValue()) + "%");
            poz.WartoscN.setText( MainActivity.dbPolaczenie.KwotaNaString(pt.WartoscN.doubleValue(), 2)  + "z\u0142\u201a" );
            poz.WartoscB.setText( MainActivity.dbPolaczenie.KwotaNaString(pt.WartoscB.doubleValue(), 2)  + "z\u0142\u201a" );
        }
        catch(Exception e)
        {
            // If a field is null, the row keeps only the texts set before the failure. On a
            // recycled row, the rest still show the previous item's values.
            Log.e("DokumentAdapter", "e_getView: " + e.toString());
        }

        return convertView;
    }

}
