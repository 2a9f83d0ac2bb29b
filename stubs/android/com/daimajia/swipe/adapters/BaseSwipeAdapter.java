// Small replacement for the AndroidSwipeLayout library (com.daimajia.swipe, BaseSwipeAdapter), written for this build because no registry here serves it.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.List;

/** A BaseAdapter whose rows hold a SwipeLayout: rows are made by generateView and bound by fillValues. */
public abstract class BaseSwipeAdapter extends BaseAdapter {
    private Attributes.Mode mMode = Attributes.Mode.Single;
    private final List<SwipeLayout> mLayouts = new ArrayList<>();

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    public void setMode(Attributes.Mode mode) {
        mMode = mode;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
            SwipeLayout swipeLayout = v.findViewById(getSwipeLayoutResourceId(position));
            if (swipeLayout != null) {
                mLayouts.add(swipeLayout);
                // a row opens by showing one of its bottom views (the children before the surface)
                for (int i = 0; i < swipeLayout.getChildCount() - 1; i++) {
                    int id = swipeLayout.getChildAt(i).getId();
                    if (id != View.NO_ID) swipeLayout.addRevealListener(id, (child, edge, fraction, distance) -> {
                        if (distance > 0) onStartOpen(swipeLayout);
                    });
                }
            }
        }
        // A reused row keeps whatever open state it had; the library records open positions and
        // restores them on rebinding.
        fillValues(position, v);
        return v;
    }

    private void onStartOpen(SwipeLayout opening) {
        if (mMode != Attributes.Mode.Single) return;
        for (SwipeLayout l : mLayouts) {
            if (l != opening) l.close();
        }
    }
}
