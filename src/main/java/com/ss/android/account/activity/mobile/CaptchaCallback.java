/*
 * Connects the captcha dialog back to the fragment whose request needed a captcha. A submit
 * resends that fragment's request with the entered code, and a refresh asks the API for a new
 * image.
 */
package com.ss.android.account.activity.mobile;

import com.ss.android.account.activity.mobile.AccountApiClient.LoginResult;

class CaptchaCallback implements MobileInputs.CaptchaDialogFragment.CaptchaListener {

    final MobileInputs.BaseMobileFragment fragment;
    final LoginResult result;

    CaptchaCallback(MobileInputs.BaseMobileFragment fragment, LoginResult result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public void onCaptchaSubmit(String captchaCode, int scenario) {
        fragment.onAuthError(captchaCode, scenario);
    }

    @Override
    public void onCaptchaRefresh() {
        // The scenario comes from the result that first required the captcha, not from the dialog.
        fragment.api.refreshCaptcha(fragment.messageHandler, result.scenario);
    }
}
