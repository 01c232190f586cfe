/*
 * Confirm handler that abandons registration: it logs the quit_register_confirm event, dismisses
 * the dialog, clears registerStarted so a later submit no longer asks, and then closes the drawer.
 */
package com.ss.android.account.v2.view;

import android.content.DialogInterface;

class QuitRegisterDialogListener implements DialogInterface.OnClickListener {
    final AccountLoginActivity activity;

    QuitRegisterDialogListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.trackEvent("quit_register_confirm");
        dialog.dismiss();
        activity.registerStarted = false;
        activity.drawer.animateClose();
    }
}
