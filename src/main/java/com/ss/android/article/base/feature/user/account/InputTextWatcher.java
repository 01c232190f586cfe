package com.ss.android.article.base.feature.user.account;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Recomputes the counter and the OK state after every edit.
 */
class InputTextWatcher implements TextWatcher {

    final ModifyNameActivity owner;

    InputTextWatcher(ModifyNameActivity modifyNameActivity) {
        this.owner = modifyNameActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.refreshState();
    }
}
