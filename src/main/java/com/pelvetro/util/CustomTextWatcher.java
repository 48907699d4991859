/*
 * Switches an EditText between the default typeface while empty and monospace once it holds text.
 * The constructor sets the starting face, and all three TextWatcher callbacks then adjust it on
 * every edit.
 */
package com.pelvetro.util;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class CustomTextWatcher implements TextWatcher {

    private EditText editText;

    public CustomTextWatcher(EditText mEditText) {
        this.editText = mEditText;
        this.editText.setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        editText.setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        editText.setTypeface(Typeface.MONOSPACE);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only the final length decides the face, so typing ends in monospace and clearing the
        // field restores the default.
        if (editable.length() > 0) {
            editText.setTypeface(Typeface.MONOSPACE);
        } else {
            editText.setTypeface(Typeface.DEFAULT);
        }
    }
}
