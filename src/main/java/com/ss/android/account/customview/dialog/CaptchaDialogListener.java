/*
 * Bridges the captcha fragment to a CaptchaHelper. A submitted code goes to the callback, and is
 * dropped when the callback is null. A refresh asks the helper for a new captcha using the
 * scenario fixed at construction, ignoring the scene the fragment reports.
 */
package com.ss.android.account.customview.dialog;

import com.ss.android.account.activity.mobile.MobileInputs;

class CaptchaDialogListener implements MobileInputs.CaptchaDialogFragment.CaptchaListener {
    final CaptchaHelper captchaHelper;
    final CaptchaHelper.CaptchaCallback callback;
    final int scenario;

    CaptchaDialogListener(CaptchaHelper captchaHelper, CaptchaHelper.CaptchaCallback callback, int scenario) {
        this.captchaHelper = captchaHelper;
        this.callback = callback;
        this.scenario = scenario;
    }

    @Override
    public void onCaptchaSubmit(String code, int scene) {
        if (callback != null) {
            callback.onCaptchaResult(code);
        }
    }

    @Override
    public void onCaptchaRefresh() {
        captchaHelper.requestCaptcha(scenario);
    }
}
