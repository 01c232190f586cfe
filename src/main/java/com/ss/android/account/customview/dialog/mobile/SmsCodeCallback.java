/*
 * After a login hits a captcha, asks MobileDialogPresenter for a new code with the solved captcha,
 * always as an automatic send, so no loading shows and scenes 8, 13 and 24 use their automatic
 * option.
 */
package com.ss.android.account.customview.dialog.mobile;

import com.ss.android.account.customview.dialog.CaptchaHelper;

class SmsCodeCallback implements CaptchaHelper.CaptchaCallback {

    final MobileDialogPresenter owner;

    SmsCodeCallback(MobileDialogPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onCaptchaResult(String captchaStr) {
        owner.requestCode(captchaStr, true);
    }
}
