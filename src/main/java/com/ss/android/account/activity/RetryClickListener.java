/*
 * Button handler that calls logout on the account settings fragment whichever button was pressed.
 */
package com.ss.android.account.activity;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {

    final AccountSettingsFragment fragment;

    RetryClickListener(AccountSettingsFragment accountFragment) {
        this.fragment = accountFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.logout();
    }
}
