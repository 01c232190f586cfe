/*
 * Dialog button handler that dismisses the dialog and clears giveUpConfirming on
 * AccountLoginActivity, so a later drawer close can post NoticeParams again.
 */
package com.ss.android.account.v2.view;

import android.content.DialogInterface;

class LoginCancelDialogListener implements DialogInterface.OnClickListener {
    final AccountLoginActivity activity;

    LoginCancelDialogListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.giveUpConfirming = false;
    }
}
