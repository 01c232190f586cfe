/*
 * Runnable that showKeyboard posts 100 ms later; it shows the soft keyboard for usernameInput with
 * SHOW_IMPLICIT.
 */
package com.ss.android.article.base.feature.user.social;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
    final EditProfileActivity owner;

    ShowKeyboardRunnable(EditProfileActivity editProfileActivity) {
        this.owner = editProfileActivity;
    }

    @Override
    public void run() {
        ((InputMethodManager) this.owner.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.owner.usernameInput, InputMethodManager.SHOW_IMPLICIT);
    }
}
