package com.ss.android.account.customview.dialog.mobile;

import com.ss.android.account.customview.dialog.CaptchaHelper;

/**
 * After a bind captcha is solved, this requests a new code as an automatic send rather than
 * repeating the bind.
 */
class BindRetryCallback implements CaptchaHelper.CaptchaCallback {

    final BindCallback parent;

    BindRetryCallback(BindCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onCaptchaResult(String captchaStr) {
        parent.owner.requestCode(captchaStr, true);
    }

}
