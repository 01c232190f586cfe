/*
 * Clear icon for the mobile field: it empties the input, which also runs MobileTextWatcher, and
 * then hides the icon itself.
 */
package com.ss.android.account.v2.view;

import android.view.View;

import com.bytedance.common.utility.UIUtils;

class ClearMobileClickListener implements View.OnClickListener{
    final PasswordLoginFragment fragment;

    ClearMobileClickListener(PasswordLoginFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
        fragment.mobileNumInput.setText("");
        UIUtils.setViewVisibility(fragment.mobileClearView, View.GONE);
    }
}
