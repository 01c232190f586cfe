/*
 * Click handler that dismisses the dialog, stamps the controller's expiredPlatform with the
 * current time as its lastNotifyTime, and then clears expiredPlatform.
 */
package com.ss.android.account;

import android.content.DialogInterface;

class LoginDialogDismissListener implements DialogInterface.OnClickListener {

    final AccountManager controller;

    LoginDialogDismissListener(AccountManager controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (this.controller.expiredPlatform != null) {
            // Wall-clock milliseconds, recording when the user was last notified about this
            // platform.
            this.controller.expiredPlatform.lastNotifyTime = System.currentTimeMillis();
        }

        this.controller.expiredPlatform = null;
    }
}
