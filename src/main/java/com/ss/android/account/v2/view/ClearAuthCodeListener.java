/*
 * Clears the verification code field and hides its clear icon when that icon is tapped.
 */
package com.ss.android.account.v2.view;

import android.view.View;

import com.bytedance.common.utility.UIUtils;

class ClearAuthCodeListener implements View.OnClickListener {
    final MobileLoginFragment fragment;

    ClearAuthCodeListener(MobileLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Empty text also reaches the code field's watcher, which disables confirm.
        fragment.authCodeEdit.setText("");
        UIUtils.setViewVisibility(fragment.authClearIcon, View.GONE);
    }
}
