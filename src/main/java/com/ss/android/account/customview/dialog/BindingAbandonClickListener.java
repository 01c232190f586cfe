/*
 * Handles the confirm click for abandoning mobile binding: it logs binding_mobile_abandon_confirm
 * and closes the dialog that was clicked. It then asks AccountDialogs to show the auth-code dialog
 * for the stored number, passing the stored dialog, true and the callback.
 */
package com.ss.android.account.customview.dialog;

import android.app.Activity;
import android.content.DialogInterface;

final class BindingAbandonClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final String mobile;
    final DialogInterface dialog;
    final AccountDialogs.DialogCallback callback;

    BindingAbandonClickListener(Activity activity, String mobile, DialogInterface dialog, AccountDialogs.DialogCallback callback) {
        this.activity = activity;
        this.mobile = mobile;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AccountDialogs.sendEvent(activity, "binding_mobile_abandon_confirm");
        dialog.dismiss();
        AccountDialogs.showAuthCodeDialog(activity, mobile, this.dialog, true, callback);
    }
}
