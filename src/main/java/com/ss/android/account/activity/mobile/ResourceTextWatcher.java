package com.ss.android.account.activity.mobile;

import android.text.Editable;
import android.text.TextWatcher;
import android.content.res.Resources;
import android.widget.EditText;

/**
 * Clears the error shown on an input as soon as its text changes.
 */
class ResourceTextWatcher implements TextWatcher {
    final EditText editText;
    final Resources resources;

    ResourceTextWatcher(EditText editText, Resources resources) {
        this.editText = editText;
        this.resources = resources;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (editText.getError() != null) {
            editText.setError(null);
        }
    }
}
