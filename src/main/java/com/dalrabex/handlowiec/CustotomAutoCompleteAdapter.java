package com.dalrabex.handlowiec;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

public class CustotomAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
    private ArrayList<String> resultList;
    private int nrGrupy;
    /**
     * Loads the full product list for the group at once, using an empty filter. This must be
     * called before getCount or getItem, because resultList starts out as null.
     */
    public void SetGrupa(int NrGrupy)
    {
        nrGrupy = NrGrupy;
        resultList = MainActivity.dbPolaczenie.Towary_Grupy(NrGrupy,"");
    }

    public CustotomAutoCompleteAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public String getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // For a null constraint, nothing is fetched and the previous resultList stays in
                // place. The query runs on the filter's worker thread, and publishResults
                // installs the new list as the adapter's list on the UI thread.
                if (constraint != null) {
                    // Retrieve the autocomplete results.
                    ArrayList<String> wyniki = MainActivity.dbPolaczenie.Towary_Grupy(nrGrupy,constraint.toString());

                    // Assign the data to the FilterResults
                    filterResults.values = wyniki;
                    filterResults.count = wyniki.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.values != null) {
                    resultList = (ArrayList<String>) results.values;
                }
                // An empty result calls invalidate instead, which hides the dropdown.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                }
                else {
                    notifyDataSetInvalidated();
                }
            }};
    }
}
