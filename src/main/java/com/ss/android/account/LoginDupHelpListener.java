/*
 * Click handler that asks the shared AccountDelegate for an account intent. If one comes back, it
 * starts that intent and logs a login_dup_alert_help event.
 */
package com.ss.android.account;

import android.app.Activity;
import com.ss.android.common.event.EventLogger;
import android.content.DialogInterface;
import android.content.Intent;


final class LoginDupHelpListener implements DialogInterface.OnClickListener {

    final Activity activity;
    final boolean allowRegister;
    final boolean allowLogin;

    LoginDupHelpListener(Activity activity, boolean allowLogin, boolean allowRegister) {
        this.activity = activity;
        this.allowLogin = allowLogin;
        this.allowRegister = allowRegister;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AccountCallbacks delegate = AccountDelegate.getInstance();
        // allowLogin fills the showFindPswd position and allowRegister fills the showQQLogin
        // position of getAccountIntent.
        Intent intent = delegate.getAccountIntent(this.activity, this.allowLogin, this.allowRegister);
        // With no delegate set the intent is null, so nothing starts and no event is logged.
        if (intent != null) {
            this.activity.startActivity(intent);
            EventLogger.onEvent(this.activity, "xiangping", "login_dup_alert_help");
        }

    }
}
