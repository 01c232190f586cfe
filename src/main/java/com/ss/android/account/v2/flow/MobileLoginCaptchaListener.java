/*
 * Completes a captcha shown for a failed code send by calling sendAuthCode again for the same
 * number, this time with the ticket the captcha produced.
 */
package com.ss.android.account.v2.flow;

import com.ss.android.account.customview.dialog.CaptchaHelper;

class MobileLoginCaptchaListener implements CaptchaHelper.CaptchaCallback {

    final MobileLoginCallback callback;

    MobileLoginCaptchaListener(MobileLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCaptchaResult(String verifyTicket) {
        callback.presenter.sendAuthCode(callback.mobileNum, verifyTicket);
    }
}
