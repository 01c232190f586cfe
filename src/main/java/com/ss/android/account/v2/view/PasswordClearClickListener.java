/*
 * Click handler for the password clear icon in RetrievePasswordStep2Fragment; it empties the
 * password field and also hides the icon directly instead of relying on the watcher alone.
 */
package com.ss.android.account.v2.view;

import android.view.View;

import com.bytedance.common.utility.UIUtils;

/**
 * Clearing fires NewPasswordTextWatcher, which disables submit.
 */
class PasswordClearClickListener implements View.OnClickListener {
    final RetrievePasswordStep2Fragment fragment;

    PasswordClearClickListener(RetrievePasswordStep2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.passwordInput.setText("");
        UIUtils.setViewVisibility(fragment.passwordClearImage, View.GONE);
    }

}
