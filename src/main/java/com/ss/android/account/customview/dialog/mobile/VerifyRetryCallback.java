package com.ss.android.account.customview.dialog.mobile;

import com.ss.android.account.customview.dialog.CaptchaHelper;

/**
 * Retries a captcha-blocked verify with the solved captcha and the number, code and password of
 * the first try.
 */
class VerifyRetryCallback implements CaptchaHelper.CaptchaCallback {
    final VerifyCodeCallback parent;

    VerifyRetryCallback(VerifyCodeCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onCaptchaResult(String captchaStr) {
        parent.owner.doSubmitCode(parent.mobile, parent.code, parent.password, captchaStr, parent.callback);
    }
}
