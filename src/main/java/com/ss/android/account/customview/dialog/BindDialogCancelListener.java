/*
 * Cancel handler of the give-up dialog: it logs binding_mobile_cancel, then cancels the mobile
 * input dialog it was given, so backing out here ends the bind flow's input step too.
 */
package com.ss.android.account.customview.dialog;

import android.app.Activity;
import android.content.DialogInterface;

final class BindDialogCancelListener implements DialogInterface.OnCancelListener {
    final Activity activity;
    final DialogInterface dialog;

    BindDialogCancelListener(Activity activity, DialogInterface dialogInterface) {
        this.activity = activity;
        dialog = dialogInterface;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        AccountDialogs.sendEvent(activity, "binding_mobile_cancel");
        dialog.cancel();
    }
}
