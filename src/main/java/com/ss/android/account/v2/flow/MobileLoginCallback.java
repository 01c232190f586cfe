/*
 * Handles the result of a request from MobileLoginPresenter to send an SMS auth code. On success
 * it marks the first attempt done, starts the resend countdown, and clears the loading indicator
 * and verify dialog. A captcha error opens a verify dialog whose result sends the code again. Any
 * other error closes the dialog and shows a toast.
 */
package com.ss.android.account.v2.flow;

import com.ss.android.account.activity.mobile.AccountApiClient;
import com.ss.android.account.customview.dialog.CaptchaHelper;
import com.ss.android.account.v2.callback.AbstractResultCallback;

class MobileLoginCallback extends AbstractResultCallback<Void> {

    final MobileLoginPresenter presenter;

    final String mobileNum;

    MobileLoginCallback(MobileLoginPresenter presenter, String mobileNum) {
        this.presenter = presenter;
        this.mobileNum = mobileNum;
    }

    @Override
    public void handleSuccess(Void data) {
        if (presenter.firstAttempt) {
            // From now on sendAuthCode uses send type 25 and reports login_auth_retry.
            presenter.firstAttempt = false;
        }
        presenter.countdown.start();
        if (presenter.isViewAttached()) {
            presenter.getView().hideLoading();
            presenter.getView().dismissVerifyDialog();
        }
    }

    @Override
    public void handleError(int code, String message, Object data) {
        if (presenter.isViewAttached()) {
            presenter.getView().hideLoading();
        }

        if (CaptchaHelper.isCaptchaError(code, data)) {
            // The cast assumes that a captcha error carries a LoginResult holding the ticket and
            // verify type for the dialog.
            AccountApiClient.LoginResult result = (AccountApiClient.LoginResult) data;
            if (presenter.isViewAttached()) {
                presenter.getView().showVerifyDialog(result.verifyTicket, message, result.verifyType, new MobileLoginCaptchaListener(MobileLoginCallback.this));
            }
        } else {
            if (presenter.isViewAttached()) {
                presenter.getView().dismissVerifyDialog();
                presenter.getView().showToast(message);
            }
        }

    }

}
