package com.ss.android.account.customview.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hides the number error as soon as the number changes.
 */
class InputTextWatcher implements TextWatcher {
    final MobileNumInputDialog dialog;

    InputTextWatcher(MobileNumInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        dialog.hideInputError();
    }
}
