/*
 * Positive-button handler of the change-password dialog: it logs confirm_change and then starts
 * mobile verification with the fragment's bindPresenter as the receiver, an empty string and a
 * null captcha.
 */
package com.ss.android.article.base.feature.user.account;

import android.content.DialogInterface;

class ChangePasswordConfirmListener implements DialogInterface.OnClickListener {
    final ChangePasswordClickListener owner;

    ChangePasswordConfirmListener(ChangePasswordClickListener changePasswordClickListener) {
        this.owner = changePasswordClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.owner.logEvent("confirm_change");
        this.owner.owner.getProgressDialog();
        // Same call as MobileVerifyCallback.onCaptchaSubmit, except that no captcha is passed yet.
        this.owner.owner.accountApi.verifyMobile(this.owner.owner.bindPresenter, "", null, 13);
    }
}
