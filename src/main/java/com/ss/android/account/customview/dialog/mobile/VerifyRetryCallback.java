package com.ss.android.account.customview.dialog.mobile;

import com.ss.android.account.customview.dialog.CaptchaHelper;

/**
 * After a verify captcha is solved, this requests a new code as an automatic send rather than
 * repeating the verify.
 */
class VerifyRetryCallback implements CaptchaHelper.CaptchaCallback {
    final VerifyCodeCallback parent;

    VerifyRetryCallback(VerifyCodeCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onCaptchaResult(String captchaStr) {
        parent.owner.requestCode(captchaStr, true);
    }
}
