/*
 * Repeats a captcha-blocked resend with the solved captcha and the mobile, scene and resend flag
 * kept by its ResendCodeCallback.
 */
package com.ss.android.account.customview.dialog.mobile;

import com.ss.android.account.customview.dialog.CaptchaHelper;

class ResendRetryCallback implements CaptchaHelper.CaptchaCallback {
    final ResendCodeCallback parent;

    ResendRetryCallback(ResendCodeCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onCaptchaResult(String captchaStr) {
        parent.owner.doRequestResend(parent.mobile, captchaStr, parent.scene, parent.forceResend, parent.owner.resendTask);
    }
}
