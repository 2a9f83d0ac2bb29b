/*
 * Feeds a list widget with one row per entry of the FiltrCech list ChechyDoFiltrowania, where each
 * entry pairs a feature definition with its chosen value and mode. getView reuses recycled rows
 * through a ViewItem holder stored as the view's tag, then fills in the name, mode and value text.
 * The mode column is chosen by the definition's type first. The plain TrybFiltraCech comparison is
 * used only when no type-specific rule matched. The adapter reads the list on every call, so
 * getCount and getItem always reflect its current contents.
 */
package com.dalrabex.handlowiec.cechy;

import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dalrabex.handlowiec.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CechyListaAdapter extends BaseAdapter {
    /**
     * Holds the row's views so that a recycled row needs no further findViewById lookups.
     */
    public class ViewItem {
        TableLayout layout;
        TextView nazwa;
        TextView wartosc;
        TextView tryb;
    }

    private LayoutInflater mLayoutInflater;
    private FiltrCech filtersList;
    private final DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

    public CechyListaAdapter(FiltrCech filtersList, LayoutInflater mLayoutInflater){
        this.filtersList = filtersList;
        this.mLayoutInflater=mLayoutInflater;
    }

    @Override
    public int getCount() {
        return filtersList.ChechyDoFiltrowania.size();
    }

    @Override
    public Object getItem(int position) {
        return filtersList.ChechyDoFiltrowania.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the slot rather than the entry if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent){

        ViewItem rowView = null;
        // Only a fresh row is inflated and tagged; a recycled row brings its holder in the tag.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.filtr_cechy_item, null, false);
            rowView = new ViewItem();
            rowView.layout = view.findViewById(R.id.tlFiltrCechyItem);
            rowView.nazwa = view.findViewById(R.id.tvFiltrCechyItemNazwa);
            rowView.tryb = view.findViewById(R.id.tvFiltrCechyItemTryb);
            rowView.wartosc = view.findViewById(R.id.tvFiltrCechyItemWartosc);
            view.setTag(rowView);
        } else {
            rowView = (ViewItem) view.getTag();
        }
        try{
            String sTekst;
            boolean JestRodzajem = false;
            // Cleared first because a recycled row still shows the text of whatever entry it
            // displayed before.
            rowView.nazwa.setText("");
            rowView.tryb.setText("");
            rowView.wartosc.setText("");
            Pair<DefinicjaCechy, CechaWartoscTryb> cecha = this.filtersList.ChechyDoFiltrowania.get(position);
            // Reset for the same reason, so a reused row starts without any earlier background.
            view.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            rowView.nazwa.setText(cecha.first.Nazwa);
            // Bool values show as text in the mode column: "0" gives Fałsz, "1" gives Prawda and
            // any other string gives (błąd), while the value column stays empty.
            if (cecha.first.Typ==TypCechy.Bool)
            {
                sTekst = "(błąd)";
                if (cecha.second.Wartosc.equals("0")) { sTekst="Fałsz"; }
                if (cecha.second.Wartosc.equals("1")) { sTekst="Prawda"; }
                rowView.tryb.setText(sTekst);
                rowView.wartosc.setText("");
                JestRodzajem = true;
            }
            // Numeric types mark only ≤, = and ≥, each with a trailing ~. A Less or Greater mode
            // leaves JestRodzajem false, so it gets a plain < or > from the fallback below.
            if ((cecha.first.Typ==TypCechy.Decimal)||(cecha.first.Typ==TypCechy.Double))
            {
                if (cecha.second.Tryb == TrybFiltraCech.LessOrEqual.getInt())
                {
                    rowView.tryb.setText("\u2264 ~"); JestRodzajem=true;
                }
                if (cecha.second.Tryb==TrybFiltraCech.Equal.getInt())
                {
                    rowView.tryb.setText("\u003D ~"); JestRodzajem=true;
                }
                if (cecha.second.Tryb==TrybFiltraCech.GreaterOrEqual.getInt())
                {
                    rowView.tryb.setText("\u2265 ~"); JestRodzajem=true;
                }
            }
            // Text features always show just ~, whatever their mode.
            if (cecha.first.Typ.getInt()==TypCechy.String.getInt())
            {
                rowView.tryb.setText("~");
                JestRodzajem=true;
            }
            // Every type except Bool shows the raw stored value string.
            if (cecha.first.Typ!=TypCechy.Bool) { rowView.wartosc.setText(cecha.second.Wartosc); }

            // Reached for types with no rule above, and for numeric Less or Greater modes; for
            // example, a Double with Tryb Less ends with the mode text "<".
            if (!JestRodzajem)
            {
                if (cecha.second.Tryb==TrybFiltraCech.Less.getInt())
                {
                    rowView.tryb.setText("<");
                }
                if (cecha.second.Tryb==TrybFiltraCech.LessOrEqual.getInt())
                {
                    rowView.tryb.setText("\u2264");
                }
                if (cecha.second.Tryb==TrybFiltraCech.Equal.getInt())
                {
                    rowView.tryb.setText("\u003D");
                }
                if (cecha.second.Tryb==TrybFiltraCech.GreaterOrEqual.getInt())
                {
                    rowView.tryb.setText("\u2265");
                }
                if (cecha.second.Tryb==TrybFiltraCech.Greater.getInt())
                {
                    rowView.tryb.setText(">");
                }
            }
        } catch (Exception ex) {
            // Any failure while filling is logged, and the row is still returned, possibly with
            // only some fields set.
            Log.e("CechyListaAdapter",ex.getMessage());
            ex.printStackTrace();
        }
        return view;
    }
}
