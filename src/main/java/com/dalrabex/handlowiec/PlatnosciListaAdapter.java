/*
 * Binds a list of Platnosc entries to list rows built from the platnosc layout, reusing recycled
 * row views through the ViewItemPlatnosc holder kept in each row's tag. Each row shows the entry's
 * number, client, dates, amounts and the days left or overdue, and is coloured by that day count.
 * A checkbox writes the user's selection back into the entry's iZaznaczona field, and it is shown
 * only when the shared selected document has type 11 or 12.
 */
package com.dalrabex.handlowiec;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

public class PlatnosciListaAdapter extends BaseAdapter
{

    private List<Platnosc> mListaPlatnosci;
    private LayoutInflater mInflater;
    /**
     * Holds the position of the last row drawn and is overwritten on every getView call, so it
     * does not mark a selected row.
     */
    public int pozycja;

    public PlatnosciListaAdapter(List<Platnosc> aListaPlatnosci, LayoutInflater aInflater)
    {
        mListaPlatnosci = aListaPlatnosci;
        mInflater = aInflater;
    }

    public int getCount()
    {
        return mListaPlatnosci.size();
    }

    public Object getItem(int position)
    {
        return mListaPlatnosci.get(position);
    }

    /**
     * The position serves as the id, so ids shift when the list changes.
     */
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        pozycja = position;
        final ViewItemPlatnosc viewHolder;

        // Tworzymy widok dla pojedynczego wiersza
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.platnosc, null);

            viewHolder = new ViewItemPlatnosc();
            // na podstawie widoku odnajdujemy poszczegolne elementy
            viewHolder.nrDok = (TextView) convertView.findViewById(R.id.platNrDok);
            viewHolder.klient = (TextView) convertView.findViewById(R.id.platKlient);
            viewHolder.dataWyst = (TextView) convertView.findViewById(R.id.platDataWystDok);
            viewHolder.dataTerm = (TextView) convertView.findViewById(R.id.platDataTermDok);
            viewHolder.kwotaDok = (TextView) convertView.findViewById(R.id.platKwotaDok);
            viewHolder.kwotaDlugu = (TextView) convertView.findViewById(R.id.platKwotaDlugu);
            viewHolder.dniTerminu = (TextView) convertView.findViewById(R.id.platDniTermin);
            viewHolder.pozZaznaczona = (CheckBox) convertView.findViewById(R.id.cbZaznaczony);


            // Attached once per inflated row, the listener finds its entry through the checkbox
            // tag, so it keeps working after the row is recycled for another entry.
            viewHolder.pozZaznaczona.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    Platnosc cp;
                    cp = (Platnosc) buttonView.getTag();


                    if (isChecked) cp.iZaznaczona = 1;
                    else cp.iZaznaczona = 0;
                }
            });

            // Visibility is decided only when a row is inflated, so a recycled row keeps the
            // visibility it got then; a null selected document leaves the box hidden.
            viewHolder.pozZaznaczona.setVisibility(CheckBox.INVISIBLE);
            if (MainActivity.dbPolaczenie.wybranyDokument != null) {
                if (MainActivity.dbPolaczenie.wybranyDokument.TypDokumentu == 11 || MainActivity.dbPolaczenie.wybranyDokument.TypDokumentu == 12) {
                    viewHolder.pozZaznaczona.setVisibility(CheckBox.VISIBLE);
                }
            }


            // konkretny wiersz widoku bedzie "nosil" ze soba dane obiektu ViewItemPlatnosc
            convertView.setBackgroundColor(Color.TRANSPARENT);
            convertView.setTag(viewHolder);
        } else {
            // wskaznik na konkretny wiersz widoku
            viewHolder = (ViewItemPlatnosc) convertView.getTag();
        }

        // Wypelnienie danymi
        try {

            Log.e("PlatnosciListaAdapter", "curPlatnosc 1");
            final Platnosc curPlatnosc = mListaPlatnosci.get(position);
            // wypelnienie obiektu checkbox wskaznikiem na aktualny obiekt
            viewHolder.pozZaznaczona.setTag(curPlatnosc);
            viewHolder.pozZaznaczona.setChecked(curPlatnosc.iZaznaczona == 1);
            viewHolder.nrDok.setText("Nr.dok: " + curPlatnosc.NrDok);
            viewHolder.sNrDok = curPlatnosc.NrDok;

            viewHolder.klient.setText("Klient: " + curPlatnosc.KlientNazwa());
            // Drops the midnight time text from the stored date string, keeping any separating
            // space.
            String strDzisiaj = curPlatnosc.DataWyst.toString().replace("00:00:00", "");
            viewHolder.dataWyst.setText("D.wyst: " + strDzisiaj);
            // Both calls compare the due date with today, and a zero result also covers unparsable
            // dates.
            int iDoTerminu = curPlatnosc.GetDniTerminu(1);
            int iTerminPlatnosci = curPlatnosc.GetDniTerminu(2);
            Log.e("PlatnosciListaAdapter", "curPlatnosc 3: " + strDzisiaj);
            Log.e("PlatnosciListaAdapter", "curPlatnosc 3a doTerminu: " + iDoTerminu);
            Log.e("PlatnosciListaAdapter", "curPlatnosc 3a termPlatnosci: " + iTerminPlatnosci);

            // GetDniTerminu may have rewritten dotted dates to dashes, so the due date shows
            // dashes here, and so does the issue date on later redraws.
            viewHolder.dataTerm.setText("D.term: " + curPlatnosc.Termin.toString().replace("00:00:00", ""));
            viewHolder.dniTerminu.setText("");
            // For example -4 gives "Po terminie 4 dni" on the overdue colour, while 0 leaves the
            // text empty and the background transparent, which a recycled row needs to lose an
            // earlier colour.
            if (iDoTerminu > 0) {
                viewHolder.dniTerminu.setText("Do up\u0142ywu teminu pozosta\u0142o " + Math.abs(iDoTerminu) + " dni");
                convertView.setBackgroundColor(MainActivity.dbPolaczenie.kolorPlatnosciDobre);
            } else if (iDoTerminu < 0) {
                viewHolder.dniTerminu.setText("Po terminie " + Math.abs(iDoTerminu) + " dni");
                convertView.setBackgroundColor(MainActivity.dbPolaczenie.kolorPlatnosciZalegle);
            } else {
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }
            viewHolder.kwotaDok.setText("P\u0142at.: " + Double.toString(curPlatnosc.KwotaDok) + " PLN");
            // Only a positive debt gets the first label, while zero or a negative amount gets the
            // second.
            if (curPlatnosc.KwotaDlugu > 0)
                viewHolder.kwotaDlugu.setText("Nal.: " + Double.toString(curPlatnosc.KwotaDlugu) + " PLN");
            else viewHolder.kwotaDlugu.setText("Zob.: " + Double.toString(curPlatnosc.KwotaDlugu) + " PLN");
        } catch (Exception e) {
            // After a failure the row can still show data from an earlier entry, and it is
            // returned anyway.
            Log.e("PlatnosciListaAdapter", "Platnosc curPlatnosc e: " + e.toString());
        }
        return convertView;
    }

    // Klasa do przetzymywania widokow
    public class ViewItemPlatnosc
    {
        TextView nrDok;
        TextView klient;
        TextView dataWyst;
        TextView dataTerm;
        TextView kwotaDok;
        TextView kwotaDlugu;
        TextView dniTerminu;
        /**
         * Its tag holds the Platnosc currently bound to the row.
         */
        CheckBox pozZaznaczona;
        String sNrDok;
    }
}
