/*
 * Click handler that only records a login_dup_alert_close event under the xiangping category and
 * makes no call on the dialog.
 */
package com.ss.android.account;

import android.app.Activity;
import com.ss.android.common.event.EventLogger;
import android.content.DialogInterface;


final class LoginDupCloseListener implements DialogInterface.OnClickListener {

    final Activity activity;

    LoginDupCloseListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EventLogger.onEvent(this.activity, "xiangping", "login_dup_alert_close");
    }
}
