/*
 * An auto-complete field that opens its suggestion list on touch and on refocus, not only after
 * typing. enoughToFilter returns true, so filtering runs for any text, even empty. The touch and
 * focus handlers rerun the filter and show the drop-down.
 */
package com.dalrabex.handlowiec;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

public class InstantAutoComplete  extends AutoCompleteTextView {


    public InstantAutoComplete(Context context) {
        super(context);
    }

    public InstantAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstantAutoComplete(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    /* Przy ponownym uzyskaniu fokusu (poza pierwszym) lista jest filtrowana od nowa */

    private boolean firstFocus = true;
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // The first focus change, gained or lost, is ignored; only later gains refilter the list.
        if (firstFocus) {
            firstFocus = false;
        }  else if (focused && getFilter() != null) {
            performFiltering(getText(), 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pressing down opens the list through performClick before the normal touch
                // handling runs.
                performClick();
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // Skipped while the popup is already open, so a second click does not refilter.
        if (getFilter() != null && !isPopupShowing()) {
            performFiltering(getText(),0);
            showDropDown();
        }
        return super.performClick();
    }
}
