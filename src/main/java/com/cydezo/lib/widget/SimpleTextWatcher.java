package com.cydezo.lib.widget;

import android.text.Editable;

/**
 * A TextWatcher that ignores every event; override the ones wanted.
 */
public class SimpleTextWatcher implements android.text.TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
