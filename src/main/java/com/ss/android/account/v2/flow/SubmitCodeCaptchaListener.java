/*
 * Completes a captcha shown for a failed submit by calling sendCode with the captcha's ticket,
 * marked as a resend, so reset_password_retry is reported.
 */
package com.ss.android.account.v2.flow;

import com.ss.android.account.customview.dialog.CaptchaHelper;

class SubmitCodeCaptchaListener implements CaptchaHelper.CaptchaCallback {

    final SubmitCodeCallback callback;

    SubmitCodeCaptchaListener(SubmitCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCaptchaResult(String verifyTicket) {
        callback.presenter.sendCode(verifyTicket, true);
    }
}
