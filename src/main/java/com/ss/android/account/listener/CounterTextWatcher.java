/*
 * Keeps a counter label in step with an edit field by showing 100 minus the current text length
 * after every change, formatted through the given template. For example, 37 typed characters show
 * 63. The other two watcher callbacks do nothing.
 */
package com.ss.android.account.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

class CounterTextWatcher implements TextWatcher {
    final ProfileEditor editor;
    final TextView counter;
    final String template;

    CounterTextWatcher(ProfileEditor profileEditor, TextView tvLeftNum, String template) {
        this.editor = profileEditor;
        this.counter = tvLeftNum;
        this.template = template;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        this.counter.setText(String.format(this.template, Integer.valueOf(100 - editable.toString().length())));
    }
}
