/*
 * Completes a captcha shown for a failed login on the mobile screen. It calls sendAuthCode for the
 * number it was created with, passing the ticket the captcha produced.
 */
package com.ss.android.account.v2.flow;

import com.ss.android.account.customview.dialog.CaptchaHelper;

class MobileRetryCaptchaListener implements CaptchaHelper.CaptchaCallback {

    final MobileLoginPresenter presenter;

    final String mobileNum;

    MobileRetryCaptchaListener(MobileLoginPresenter presenter, String mobileNum) {
        this.presenter = presenter;
        this.mobileNum = mobileNum;
    }

    @Override
    public void onCaptchaResult(String verifyTicket) {
        presenter.sendAuthCode(mobileNum, verifyTicket);
    }
}
