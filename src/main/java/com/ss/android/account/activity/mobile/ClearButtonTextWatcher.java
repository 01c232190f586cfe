package com.ss.android.account.activity.mobile;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Shows the clear button while the focused input holds text.
 */
class ClearButtonTextWatcher implements TextWatcher {
    final View clearView;
    final EditText editText;

    ClearButtonTextWatcher(View clearView, EditText editText) {
        this.clearView = clearView;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        MobileInputs.updateClearVisibility(clearView, s, editText.hasFocus());
    }
}
