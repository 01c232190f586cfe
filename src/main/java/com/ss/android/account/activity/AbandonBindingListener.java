/*
 * Dialog button handler that logs an abandon event, closes the current dialog and opens a
 * confirmation dialog through the authorize activity, passing along the host activity, message
 * text and callback.
 */
package com.ss.android.account.activity;

import android.app.Activity;
import android.content.DialogInterface;

import com.ss.android.account.customview.dialog.AccountDialogs.DialogCallback;

class AbandonBindingListener implements DialogInterface.OnClickListener {

    final AuthorizeActivity activity;
    final Activity hostActivity;
    final String text;
    final DialogCallback callback;

    AbandonBindingListener(AuthorizeActivity authorizeActivity, Activity hostActivity, String text, DialogCallback dialogCallback) {
        this.activity = authorizeActivity;
        this.hostActivity = hostActivity;
        this.text = text;
        this.callback = dialogCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.reportEvent("binding_third_abandon");
        dialog.dismiss();
        // The callback is not invoked here; it is handed on so its confirm or cancel fires from
        // the second dialog.
        this.activity.showConfirmDialog(this.hostActivity, this.text, this.callback);
    }
}
