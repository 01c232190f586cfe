/*
 * Handles the captcha dialog's refresh control by asking the dialog's listener for a new captcha.
 */
package com.ss.android.account.activity.mobile;

import android.view.View;

class CaptchaRefreshClickListener implements View.OnClickListener {
    final MobileInputs.CaptchaDialogFragment dialog;

    CaptchaRefreshClickListener(MobileInputs.CaptchaDialogFragment captchaDialog) {
        this.dialog = captchaDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.listener.onCaptchaRefresh();
    }
}
