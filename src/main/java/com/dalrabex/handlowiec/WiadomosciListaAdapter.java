/*
 * Binds a list of Wiadomosc objects to list rows, showing the date added and the text. It reuses
 * recycled row views through a holder stored in each view's tag. It paints rows whose state is 2
 * with the highlight colour from MainActivity.dbPolaczenie.
 */
package com.dalrabex.handlowiec;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class WiadomosciListaAdapter extends BaseAdapter {

    private List<Wiadomosc> mListaWiadomosci;

    private LayoutInflater mInflater;

    public WiadomosciListaAdapter(List<Wiadomosc> aListaWiadomosci, LayoutInflater aInflater){
        mListaWiadomosci = aListaWiadomosci;
        mInflater = aInflater;
    }

    @Override
    public int getCount() {
        return mListaWiadomosci.size();
    }

    @Override
    public Object getItem(int position) {
        return mListaWiadomosci.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, not the message's own Id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItem curViewItem;
        // A new row is inflated only when there is no recycled view; its two TextViews are cached
        // in a ViewItem tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.wiadomosc, null);

            curViewItem = new ViewItem();
            curViewItem.dataWystawienia = (TextView)convertView.findViewById(R.id.lblDataWystawienia);
            curViewItem.tresc = (TextView)convertView.findViewById(R.id.lblTresc);
            convertView.setBackgroundColor(Color.TRANSPARENT);

            convertView.setTag(curViewItem);
        }else{
            curViewItem = (ViewItem)convertView.getTag();
        }
        // The background is reset on every bind because a recycled row may still carry the
        // highlight colour from a message it showed before.
        convertView.setBackgroundColor(Color.TRANSPARENT);
        try {
            Log.e("WiadomosciListaAdapter","curWiadomosc 1");

            Wiadomosc cur = mListaWiadomosci.get(position);
            Log.e("WiadomosciListaAdapter","curWiadomosc 2");
            curViewItem.dataWystawienia.setText(cur.DataDodania );

            curViewItem.tresc.setText(cur.Tresc);

            Log.e("WiadomosciListaAdapter","curWiadomosc 3 : " + cur.Stan);

            if (cur.Stan == 2) {
                convertView.setBackgroundColor(MainActivity.dbPolaczenie.kolorWiadomosci);
            }

        } catch (Exception e) {
            curViewItem.dataWystawienia.setText("?" );
            curViewItem.tresc.setText("?");
            Log.e("WiadomosciListaAdapter", "Wiadomosc curWiadomosc e: "+e.toString());
        }
        return convertView;
    }
    public class ViewItem{
        TextView dataWystawienia;
        TextView tresc;
    }
}
