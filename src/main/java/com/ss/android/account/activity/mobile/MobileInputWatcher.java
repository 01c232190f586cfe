package com.ss.android.account.activity.mobile;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.TextUtils;

/**
 * Enables the next button once both number inputs hold text.
 */
class MobileInputWatcher implements TextWatcher {
    final MobileInputs.MobileChangeFragment fragment;

    MobileInputWatcher(MobileInputs.MobileChangeFragment fragment) {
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
        fragment.nextButton.setEnabled(!TextUtils.isEmpty(fragment.mobileInput1.getText())
                && !TextUtils.isEmpty(fragment.mobileInput2.getText()));
    }
}
