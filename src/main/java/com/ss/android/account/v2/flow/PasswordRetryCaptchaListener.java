/*
 * Completes a captcha shown for a failed password login. It reruns validateAndLogin with the
 * number it was created with, the password taken from the server's VerifyResult and the captcha's
 * ticket, so the input checks run again before the request.
 */
package com.ss.android.account.v2.flow;

import com.ss.android.account.activity.mobile.AccountApiClient;
import com.ss.android.account.customview.dialog.CaptchaHelper;

class PasswordRetryCaptchaListener implements CaptchaHelper.CaptchaCallback {

    final PasswordLoginPresenter presenter;

    final String mobileNum;

    final AccountApiClient.VerifyResult result;

    PasswordRetryCaptchaListener(PasswordLoginPresenter presenter, String mobileNum, AccountApiClient.VerifyResult result) {
        this.presenter = presenter;
        this.mobileNum = mobileNum;
        this.result = result;
    }

    @Override
    public void onCaptchaResult(String verifyTicket) {
        presenter.validateAndLogin(mobileNum, result.password, verifyTicket);
    }

}
