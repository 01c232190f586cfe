/*
 * Handles the alert dialog's button result. It always dismisses the dialog first. On the positive
 * button it starts the stored intent; on the negative button it logs a close event tagged with the
 * stored type.
 */
package com.ss.android.newmedia.message;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

final class NotifyResultListener implements DialogInterface.OnClickListener {
    final Context context;
    final Intent intent;
    final int MSG_TYPE;

    NotifyResultListener(Context context, Intent intent, int type) {
        this.context = context;
        this.intent = intent;
        MSG_TYPE = type;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                try {
                    // A failure to start the activity is printed and swallowed, so a bad intent
                    // does not crash the click.
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                NotificationBuilder.logEvent(context, "news_alert_close", MSG_TYPE, -1L);
                break;

            default:
                break;
        }
    }

}
