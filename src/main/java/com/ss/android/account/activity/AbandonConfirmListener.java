/*
 * Confirm-button handler for the abandon dialog that logs the confirmation, sets the activity's
 * binding flag, dismisses the dialog and then notifies the optional callback.
 */
package com.ss.android.account.activity;

import android.content.DialogInterface;

import com.ss.android.account.customview.dialog.AccountDialogs.DialogCallback;

class AbandonConfirmListener implements DialogInterface.OnClickListener {

    final AuthorizeActivity activity;
    final DialogCallback callback;

    AbandonConfirmListener(AuthorizeActivity authorizeActivity, DialogCallback dialogCallback) {
        this.activity = authorizeActivity;
        this.callback = dialogCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.reportEvent("binding_third_abandon_confirm");
        // The flag is set before the callback runs, so code reached from onConfirm already sees it
        // as true.
        this.activity.binding = true;
        dialog.dismiss();
        if (this.callback != null) {
            this.callback.onConfirm();
        }
    }
}
