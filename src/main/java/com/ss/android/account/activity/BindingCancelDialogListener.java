/*
 * Cancel handler for a binding dialog that logs a cancel event and then forwards the cancel to the
 * optional callback; with a null callback only the event is logged.
 */
package com.ss.android.account.activity;

import android.content.DialogInterface;

import com.ss.android.account.customview.dialog.AccountDialogs.DialogCallback;

class BindingCancelDialogListener implements DialogInterface.OnCancelListener {

    final AuthorizeActivity activity;
    final DialogCallback callback;

    BindingCancelDialogListener(AuthorizeActivity authorizeActivity, DialogCallback dialogCallback) {
        this.activity = authorizeActivity;
        this.callback = dialogCallback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.reportEvent("binding_third_cancel");
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }
}
