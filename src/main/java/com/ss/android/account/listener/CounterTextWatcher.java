package com.ss.android.account.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

class CounterTextWatcher implements TextWatcher {
    final ProfileEditor editor;
    final TextView counter;
    final String template;

    CounterTextWatcher(ProfileEditor profileEditor, TextView tvLeftNum, String str) {
        this.editor = profileEditor;
        this.counter = tvLeftNum;
        this.template = str;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    /**
     * Recomputes the remaining count on every edit, using the same 100 as the length filter.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        this.counter.setText(String.format(this.template, Integer.valueOf(100 - editable.toString().length())));
    }
}
