package com.ss.android.article.base.feature.user.social;

import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
    final EditProfileActivity owner;

    ShowKeyboardRunnable(EditProfileActivity editProfileActivity) {
        this.owner = editProfileActivity;
    }

    @Override
    public void run() {
        ((InputMethodManager) this.owner.getSystemService("input_method")).showSoftInput(this.owner.usernameInput, 1);
    }
}
