package com.ss.android.account.customview.dialog.mobile;

import com.ss.android.account.customview.dialog.CaptchaHelper;

/**
 * Retries a captcha-blocked bind with the solved captcha and the number and password of the
 * first try.
 */
class BindRetryCallback implements CaptchaHelper.CaptchaCallback {

    final BindCallback parent;

    BindRetryCallback(BindCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onCaptchaResult(String captchaStr) {
        parent.owner.doRequestBind(parent.phoneNumber, parent.password, captchaStr, parent.callback);
    }

}
