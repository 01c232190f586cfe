/*
 * Passes the answer from the reset verify dialog to ResetPasswordPresenter.requestCode as a
 * resend, so a new code is requested and reset_password_retry is logged.
 */
package com.ss.android.account.v2.flow;

import com.ss.android.account.customview.dialog.CaptchaHelper;

class SubmitCaptchaListener implements CaptchaHelper.CaptchaCallback {
    final ResetPasswordSubmitCallback parent;

    SubmitCaptchaListener(ResetPasswordSubmitCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onCaptchaResult(String captchaCode) {
        parent.presenter.requestCode(captchaCode, true);
    }
}
