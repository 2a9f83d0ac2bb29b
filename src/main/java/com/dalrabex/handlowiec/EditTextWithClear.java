/*
 * Text field that shows a search icon on its left and, while it holds text, a clear icon on its
 * right; tapping the clear icon empties the field. A touch listener detects taps on the right
 * icon, and a text watcher both toggles that icon and cuts input to 50 characters, so every
 * change, including setText, passes through the watcher.
 */
package com.dalrabex.handlowiec;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class EditTextWithClear extends EditText {

    private static final int MAX_LENGTH = 50;

    public EditTextWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT < 14) {
            setBackgroundResource(android.R.drawable.edit_text);
        }

        // The clear ("X") icon
        final Drawable x = getResources().getDrawable(R.drawable.anuluj);
        setHeight(x.getBounds().height());
        // setCompoundDrawables draws with each drawable's own bounds, so both icons get explicit
        // bounds, and the search icon takes the clear icon's size so the two match.
        x.setBounds(0, 0, x.getIntrinsicWidth(), x.getIntrinsicHeight());

        Drawable dw = getResources().getDrawable(
                android.R.drawable.ic_search_category_default);
        dw.setBounds(0, 0, x.getIntrinsicWidth(), x.getIntrinsicHeight());
        // Line edit starts with the magnifying glass.
        setCompoundDrawables(dw, null, null, null);
        final Drawable searchIcon = dw;
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right drawable; when it is null there is nothing to clear, so the
                // touch is ignored.
                if (getCompoundDrawables()[2] == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // Hit test on the rightmost strip: with width 400, right padding 10 and a 48-pixel
                // icon, only x above 342 clears the text.
                if (event.getX() > getWidth() - getPaddingRight()
                        - x.getIntrinsicWidth()) {
                    EditTextWithClear.this.setText("");

                    setCompoundDrawables(searchIcon, null, null, null);

                }
                // Returns false so the EditText still handles the event itself, for example focus
                // and cursor placement.
                return false;
            }
        });

        // Only show the "X" if the line edit has content to clear.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Drawable ends = (EditTextWithClear.this.getText().toString()
                        .equals("") ? null : x);
                EditTextWithClear.this
                        .setCompoundDrawables(searchIcon, null, ends, null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // setText re-enters this watcher, but the text then has 50 characters, so it
                // stops; 53 typed characters become the first 50, with the cursor at the end.
                if (arg0 != null && arg0.length() > MAX_LENGTH) {
                    setText(arg0.subSequence(0, MAX_LENGTH));
                    setSelection(MAX_LENGTH); // place cursor back at max
                    // length
                }
            }
        });

    }
}
