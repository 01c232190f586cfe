/*
 * Handles the result of ResetPasswordPresenter.requestCode. Success restarts the countdown and
 * closes any verify dialog. A captcha error opens the verify dialog with the captcha URL and
 * scenario from the result, and SendCaptchaListener retries the send with the answer.
 */
package com.ss.android.account.v2.flow;

import com.ss.android.account.activity.mobile.AccountApiClient;
import com.ss.android.account.customview.dialog.CaptchaHelper;
import com.ss.android.account.v2.callback.AbstractResultCallback;

class ResetPasswordSendCallback extends AbstractResultCallback<Void> {

    final boolean isResend;
    final ResetPasswordPresenter presenter;

    ResetPasswordSendCallback(ResetPasswordPresenter presenter, boolean isResend) {
        this.presenter = presenter;
        this.isResend = isResend;
    }

    @Override
    public void handleSuccess(Void input) {
        onResetCodeSent(input);
    }

    public void onResetCodeSent(Void result) {
        presenter.captchaHelper.start();
        if (presenter.isViewAttached()) {
            presenter.getView().hideLoading();
            presenter.getView().dismissVerifyDialog();
        }
    }

    @Override
    public void handleError(int errorCode, String message, Object result) {
        if (presenter.isViewAttached()) {
            presenter.getView().hideLoading();
        }
        if (CaptchaHelper.isCaptchaError(errorCode, result)) {
            // Reached only after isCaptchaError matched; result is then read as a LoginResult for
            // captchaUrl and scenario.
            AccountApiClient.LoginResult apiResult = (AccountApiClient.LoginResult) result;
            if (presenter.isViewAttached()) {
                presenter.getView().showVerifyDialog(
                        apiResult.captchaUrl, message,
                        apiResult.scenario, new SendCaptchaListener(this));
            }
        } else {
            if (presenter.isViewAttached()) {
                // On other failures any open verify dialog is closed.
                presenter.getView().dismissVerifyDialog();
                presenter.getView().showToast(message);
            }
        }
    }

}
