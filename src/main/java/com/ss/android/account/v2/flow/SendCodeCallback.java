/*
 * Handles the result of a code request from RetrievePasswordStep2Presenter. On success it restarts
 * the resend countdown and clears the loading indicator and verify dialog. A captcha error opens a
 * verify dialog whose listener requests the code again with the same resend flag. Other errors
 * close the dialog and show a toast.
 */
package com.ss.android.account.v2.flow;

import com.ss.android.account.activity.mobile.AccountApiClient;
import com.ss.android.account.customview.dialog.CaptchaHelper;
import com.ss.android.account.v2.callback.AbstractResultCallback;

class SendCodeCallback extends AbstractResultCallback<Void> {

    final RetrievePasswordStep2Presenter presenter;

    /**
     * Kept so that the captcha retry reports reset_password_retry only if the original send did.
     */
    final boolean resend;

    SendCodeCallback(RetrievePasswordStep2Presenter presenter, boolean resend) {
        this.presenter = presenter;
        this.resend = resend;
    }

    @Override
    public void handleSuccess(Void data) {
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
            // verify type.
            AccountApiClient.LoginResult result = (AccountApiClient.LoginResult) data;
            if (presenter.isViewAttached()) {
                presenter.getView().showVerifyDialog(result.verifyTicket, message, result.verifyType, new SendCodeCaptchaListener(SendCodeCallback.this));
            }
        } else {
            if (presenter.isViewAttached()) {
                presenter.getView().dismissVerifyDialog();
                presenter.getView().showToast(message);
            }
        }
    }

}
