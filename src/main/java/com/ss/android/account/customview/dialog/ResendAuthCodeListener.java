/*
 * Resend handler for the bind-flow auth-code dialog. It rewrites the dialog's tip to say a code
 * was sent to the number given at construction.
 */
package com.ss.android.account.customview.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.ss.android.article.videp.R;

final class ResendAuthCodeListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final String mobile;

    ResendAuthCodeListener(Activity activity, String mobile) {
        this.activity = activity;
        this.mobile = mobile;
    }

    /**
     * The cast requires this listener to be set on an AuthCodeInputDialog, as showAuthCodeDialog
     * does.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        ((AuthCodeInputDialog) dialogInterface).setTips(activity.getString(R.string.account_has_sent_auth_code, mobile));
    }
}
