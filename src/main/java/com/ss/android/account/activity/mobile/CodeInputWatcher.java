package com.ss.android.account.activity.mobile;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.TextUtils;

/**
 * Enables the next button once a code is typed.
 */
class CodeInputWatcher implements TextWatcher {
    final MobileInputs.CodeFragment fragment;

    CodeInputWatcher(MobileInputs.CodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.nextButton.setEnabled(!TextUtils.isEmpty(fragment.codeInput.getText()));
    }
}
