/*
 * Confirm button of the give-up dialog. It logs binding_mobile_abandon, dismisses the give-up
 * dialog and opens the confirm-bind dialog, handing on the mobile input dialog and the callback.
 */
package com.ss.android.account.customview.dialog;

import android.app.Activity;
import android.content.DialogInterface;

final class GiveUpConfirmListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final AccountDialogs.DialogCallback callback;
    /**
     * Not the clicked dialog but the mobile input dialog, carried on to the confirm-bind step.
     */
    final DialogInterface dialog;
    final String mobile;
    final String ticket;

    GiveUpConfirmListener(Activity activity, String mobile, String ticket, DialogInterface dialog, AccountDialogs.DialogCallback callback) {
        this.activity = activity;
        this.mobile = mobile;
        this.ticket = ticket;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        AccountDialogs.sendEvent(activity, "binding_mobile_abandon");
        dialogInterface.dismiss();
        AccountDialogs.showConfirmBindDialog(activity, mobile, ticket, dialog, callback);
    }
}
