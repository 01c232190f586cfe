package com.ss.android.account.customview.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hides the password error as soon as the password changes.
 */
class PasswordTextWatcher implements TextWatcher {
    final AuthCodeInputDialog dialog;

    PasswordTextWatcher(AuthCodeInputDialog dialog) {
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
        dialog.hidePasswordError();
    }
}
