/*
 * Clears the mobile number in RetrievePasswordFragment and hides its clear icon; the setText call
 * also fires MobileNumTextWatcher, which checks the confirm button again.
 */
package com.ss.android.account.v2.view;

import android.view.View;

import com.bytedance.common.utility.UIUtils;

class ClearMobileNumClickListener implements View.OnClickListener {
    final RetrievePasswordFragment fragment;

    ClearMobileNumClickListener(RetrievePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mobileNumInput.setText("");
        UIUtils.setViewVisibility(fragment.clearMobileNumImage, View.GONE);
    }
}
