package com.pelvetro.util;

import android.text.TextWatcher;

/**
 * TextWatcher for the create-wine fields: callers override afterTextChanged only.
 */
public abstract class CreateWineTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }
}
