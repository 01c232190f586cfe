/*
 * Captcha dialog listener for mobile verification: submit sends verifyMobile again with the typed
 * captcha, the empty string and 13 used by the confirm listener. Refresh calls the two-argument
 * overload with the same presenter and 13.
 */
package com.ss.android.article.base.feature.user.account;

import com.ss.android.account.activity.mobile.MobileInputs;

class MobileVerifyCallback implements MobileInputs.CaptchaDialogFragment.CaptchaListener {
    final AccountSettingFragment owner;

    MobileVerifyCallback(AccountSettingFragment accountSettingFragment) {
        this.owner = accountSettingFragment;
    }

    @Override
    public void onCaptchaSubmit(String captcha, int actionType) {
        this.owner.accountApi.verifyMobile(this.owner.bindPresenter, "", captcha, 13);
    }

    @Override
    public void onCaptchaRefresh() {
        this.owner.accountApi.verifyMobile(this.owner.bindPresenter, 13);
    }
}
