/*
 * Click handler for a dialog about an expired platform. It closes the dialog, opens
 * AuthorizeActivity for the platform held in the controller's expiredPlatform, and then clears
 * that field.
 */
package com.ss.android.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ss.android.account.activity.AuthorizeActivity;

class AuthorizeDialogListener implements DialogInterface.OnClickListener {

    final Context context;
    final AccountManager controller;

    AuthorizeDialogListener(AccountManager controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // If expiredPlatform is already null, the only effect of the click is the dismissal.
        if (this.controller.expiredPlatform != null) {
            Intent intent = new Intent(this.controller.appContext, AuthorizeActivity.class);
            intent.putExtra("platform", this.controller.expiredPlatform.name);
            this.context.startActivity(intent);
        }

        // Cleared in both cases, so a later click finds null and does nothing beyond dismissing.
        this.controller.expiredPlatform = null;
    }
}
