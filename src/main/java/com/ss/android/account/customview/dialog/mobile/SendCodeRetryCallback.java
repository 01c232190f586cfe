/*
 * Repeats a captcha-blocked code send through requestCode with the solved captcha and the same
 * automatic flag, so the option code is chosen again from the presenter's current scene.
 */
package com.ss.android.account.customview.dialog.mobile;

import com.ss.android.account.customview.dialog.CaptchaHelper;

class SendCodeRetryCallback implements CaptchaHelper.CaptchaCallback {
    final SendCodeCallback parent;

    SendCodeRetryCallback(SendCodeCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onCaptchaResult(String captchaStr) {
        parent.owner.requestCode(captchaStr, parent.forceResend);
    }
}
