/*
 * Completes a captcha shown for a failed code request by requesting the code again with the
 * captcha's ticket and the original resend flag.
 */
package com.ss.android.account.v2.flow;

import com.ss.android.account.customview.dialog.CaptchaHelper;

class SendCodeCaptchaListener implements CaptchaHelper.CaptchaCallback {

    final SendCodeCallback callback;

    SendCodeCaptchaListener(SendCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCaptchaResult(String verifyTicket) {
        callback.presenter.sendCode(verifyTicket, callback.resend);
    }
}
