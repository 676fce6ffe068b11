package com.wellano.utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/** EditText helpers: a clear ("x") button and a no-space filter. */
public class EditTextUtils {

    /** Shows clearButton only while the field has text; tapping it empties the field. */
    public static void clearButtonListener(EditText editText, View clearButton) {
        clearButtonListener(editText, clearButton, null);
    }

    /** Same, and afterClear (may be null) runs after the field was emptied. */
    public static void clearButtonListener(final EditText editText, final View clearButton,
                                           final View.OnClickListener afterClear) {
        clearButton.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
                editText.requestFocus();
                if (afterClear != null) {
                    afterClear.onClick(v);
                }
            }
        });
    }

    /** Drops spaces from anything typed or pasted into the field (other filters are kept). */
    public static void inputInterceptSpace(EditText editText) {
        InputFilter noSpace = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String text = source.subSequence(start, end).toString();
                return text.indexOf(' ') < 0 ? null : text.replace(" ", "");
            }
        };
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = noSpace;
        editText.setFilters(filters);
    }
}
