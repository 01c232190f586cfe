/*
 * Clear icon for the password field: it empties the input, which also runs PasswordTextWatcher,
 * and then hides the icon itself.
 */
package com.ss.android.account.v2.view;

import android.view.View;

import com.bytedance.common.utility.UIUtils;

class ClearPasswordClickListener implements View.OnClickListener{
    final PasswordLoginFragment fragment;

    ClearPasswordClickListener(PasswordLoginFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
        fragment.passwordInput.setText("");
        UIUtils.setViewVisibility(fragment.passwordClearView, View.GONE);
    }
}
