package com.ss.android.account.customview.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.ss.android.account.user.PlatformAccount;
import com.ss.android.article.videp.R;

/**
 * The resend tip reads PlatformAccount.MOBILE.screenName at click time, so it must still be set.
 */
final class ResendDefaultCodeListener implements DialogInterface.OnClickListener {
    final Activity activity;

    ResendDefaultCodeListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        ((AuthCodeInputDialog) dialogInterface).setTips(activity.getString(R.string.account_has_sent_auth_code, PlatformAccount.MOBILE.screenName));
    }
}
