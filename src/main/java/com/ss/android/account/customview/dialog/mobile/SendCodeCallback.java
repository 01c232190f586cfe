/*
 * Handles the result of an SMS code send made by MobileDialogPresenter.requestCode. On success it
 * starts the presenter's SmsHelper, even with no view attached, and then hides loading. On an
 * error it either opens the verify dialog with a SendCodeRetryCallback, which sends again with the
 * solved captcha, or shows the message as a toast.
 */
package com.ss.android.account.customview.dialog.mobile;

import com.ss.android.account.activity.mobile.AccountApiClient;
import com.ss.android.account.customview.dialog.CaptchaHelper;
import com.ss.android.account.v2.callback.AbstractResultCallback;

class SendCodeCallback extends AbstractResultCallback<Void> {

    final MobileDialogPresenter owner;
    /**
     * Kept only so that a captcha retry repeats the send as automatic or manual, as the first try
     * was.
     */
    final boolean forceResend;

    SendCodeCallback(MobileDialogPresenter owner, boolean forceResend) {
        this.owner = owner;
        this.forceResend = forceResend;
    }

    @Override
    public void handleSuccess(Void data) {
        onSendCodeSuccess(data);
    }

    public void onSendCodeSuccess(Void data) {
        owner.smsHelper.start();
        if (!owner.isViewAttached()) {
            return;
        }
        owner.getView().hideLoading();
        // The code dialog stays open for the code; only the verify (captcha) dialog closes.
        owner.getView().dismissVerifyDialog();
    }

    @Override
    public void handleError(int error, String message, Object payload) {

        // Loading is hidden in all error cases; with no view attached, a non-captcha error is
        // dropped, since this callback has no caller callback to tell.
        if (owner.isViewAttached()) {
            owner.getView().hideLoading();
        }

        if (CaptchaHelper.isCaptchaError(error, payload)) {
            AccountApiClient.LoginResult data = (AccountApiClient.LoginResult) payload;
            if (owner.isViewAttached()) {
                owner.getView().showVerifyDialog(data.captchaUrl, message, data.captchaKey, new SendCodeRetryCallback(this));
            }
        } else if (owner.isViewAttached()) {
            // The verify dialog closes before the error message is shown.
            owner.getView().dismissVerifyDialog();
            owner.getView().showToast(message);
        }
    }
}
