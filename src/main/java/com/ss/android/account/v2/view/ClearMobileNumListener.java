/*
 * Clears the mobile number field and hides its clear icon when that icon is tapped.
 */
package com.ss.android.account.v2.view;

import android.view.View;

import com.bytedance.common.utility.UIUtils;

class ClearMobileNumListener implements View.OnClickListener {
    final MobileLoginFragment fragment;

    ClearMobileNumListener(MobileLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Empty text also reaches the number field's watcher, which disables confirm.
        fragment.mobileNumEdit.setText("");
        UIUtils.setViewVisibility(fragment.mobileClearIcon, View.GONE);
    }
}
