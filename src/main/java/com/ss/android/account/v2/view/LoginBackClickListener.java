/*
 * Click handler for the back button that routes the tap through
 * AccountLoginActivity.onBackPressed, so it gets the activity's own back handling.
 */
package com.ss.android.account.v2.view;

import android.view.View;

class LoginBackClickListener implements View.OnClickListener {
    final AccountLoginActivity activity;

    LoginBackClickListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
