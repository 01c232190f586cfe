/*
 * Clears the auth code field of RetrievePasswordStep2Fragment and hides its clear icon.
 */
package com.ss.android.account.v2.view;

import android.view.View;

import com.bytedance.common.utility.UIUtils;

class AuthCodeClearClickListener implements View.OnClickListener {
    final RetrievePasswordStep2Fragment fragment;

    AuthCodeClearClickListener(RetrievePasswordStep2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.authCodeInput.setText("");
        // The icon is hidden here directly, and AuthCodeTextWatcher also hides it when setText
        // leaves the field empty.
        UIUtils.setViewVisibility(fragment.authCodeClearImage, View.GONE);
    }
}
