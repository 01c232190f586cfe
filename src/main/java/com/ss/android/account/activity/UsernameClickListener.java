/*
 * Opens the username dialog in its normal mode, with no failure tip and prefilled from the
 * displayed name.
 */
package com.ss.android.account.activity;

import android.view.View;

class UsernameClickListener implements View.OnClickListener {
    final AccountSettingsFragment fragment;

    UsernameClickListener(AccountSettingsFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View v) {
        fragment.showModifyNameDialog(false, null);
    }
}
