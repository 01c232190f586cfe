/*
 * Passes the answer from the send verify dialog back to ResetPasswordPresenter.requestCode,
 * keeping the isResend flag of the failed send.
 */
package com.ss.android.account.v2.flow;

import com.ss.android.account.customview.dialog.CaptchaHelper;

class SendCaptchaListener implements CaptchaHelper.CaptchaCallback {
    final ResetPasswordSendCallback parent;

    SendCaptchaListener(ResetPasswordSendCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onCaptchaResult(String captchaCode) {
        parent.presenter.requestCode(captchaCode, parent.isResend);
    }
}
