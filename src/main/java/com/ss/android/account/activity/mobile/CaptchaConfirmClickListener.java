/*
 * Handles the captcha dialog's confirm button. It checks that a code was typed and passes it, with
 * the dialog's scenario, to the dialog's listener; with no listener it just closes the dialog.
 */
package com.ss.android.account.activity.mobile;

import android.text.TextUtils;
import android.view.View;

import com.ss.android.article.videp.R;

class CaptchaConfirmClickListener implements View.OnClickListener {
    final MobileInputs.CaptchaDialogFragment dialog;

    CaptchaConfirmClickListener(MobileInputs.CaptchaDialogFragment captchaDialog) {
        this.dialog = captchaDialog;
    }

    @Override
    public void onClick(View v) {
        if (this.dialog.listener != null) {
            // An empty entry never reaches the listener, and hiding the prompt lets the error text
            // take its place.
            if (TextUtils.isEmpty(this.dialog.captchaEdit.getText().toString())) {
                this.dialog.promptView.setVisibility(View.GONE);
                this.dialog.errorView.setText(R.string.error_captcha_empty);
                this.dialog.errorView.setVisibility(View.VISIBLE);
                return;
            }
            this.dialog.listener.onCaptchaSubmit(this.dialog.captchaEdit.getText().toString(), this.dialog.scenario);
            return;
        }
        this.dialog.dismiss();
    }
}
