package com.ss.android.article.base.feature.user.account;

import android.view.inputmethod.InputMethodManager;

class ModifyNameKeyboardRunnable implements Runnable {
    final ModifyNameActivity owner;

    ModifyNameKeyboardRunnable(ModifyNameActivity modifyNameActivity) {
        this.owner = modifyNameActivity;
    }

    @Override
    public void run() {
        ((InputMethodManager) this.owner.getSystemService("input_method")).showSoftInput(this.owner.editText, 0);
    }
}
