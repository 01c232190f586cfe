/*
 * Runnable that asks the input method manager to show the soft keyboard for ModifyNameActivity's
 * editText, with flag 0.
 */
package com.ss.android.article.base.feature.user.account;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ModifyNameKeyboardRunnable implements Runnable {
    final ModifyNameActivity owner;

    ModifyNameKeyboardRunnable(ModifyNameActivity modifyNameActivity) {
        this.owner = modifyNameActivity;
    }

    @Override
    public void run() {
        ((InputMethodManager) this.owner.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.owner.editText, 0);
    }
}
