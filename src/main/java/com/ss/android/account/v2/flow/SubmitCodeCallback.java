/*
 * Handles the result of submitting the auth code and new password. On success it closes the
 * loading indicator and verify dialog, sends AccountManager a 1001 message on the presenter's
 * handler and posts BooleanParams(true) on MessageBus. Errors become a verify dialog, a field
 * error or a toast.
 */
package com.ss.android.account.v2.flow;

import android.os.Message;

import com.ss.android.account.AccountManager;
import com.ss.android.account.activity.mobile.AccountApiClient;
import com.ss.android.account.params.BooleanParams;
import com.ss.android.account.customview.dialog.CaptchaHelper;
import com.ss.android.account.v2.callback.AbstractResultCallback;
import com.ss.android.messagebus.MessageBus;

class SubmitCodeCallback extends AbstractResultCallback<Void> {

    final RetrievePasswordStep2Presenter presenter;

    SubmitCodeCallback(RetrievePasswordStep2Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleSuccess(Void data) {
        if (presenter.isViewAttached()) {
            presenter.getView().hideLoading();
            presenter.getView().dismissVerifyDialog();
        }

        // The result type is Void, so data is null and the message carries no payload, unlike the
        // user info sent in completeLogin.
        AccountManager.getInstance().sendMessage(Message.obtain(presenter.getHandler(), 1001, data));
        MessageBus.post(new BooleanParams(true));
    }

    @Override
    public void handleError(int code, String message, Object data) {
        if (presenter.isViewAttached()) {
            presenter.getView().hideLoading();
        }

        // The cast assumes that a captcha error carries a LoginResult.
        if (CaptchaHelper.isCaptchaError(code, data)) {
            AccountApiClient.LoginResult result = (AccountApiClient.LoginResult) data;
            if (presenter.isViewAttached()) {
                presenter.getView().showVerifyDialog(result.verifyTicket, message, result.verifyType, new SubmitCodeCaptchaListener(SubmitCodeCallback.this));
            }
        } else {
            if (presenter.isViewAttached()) {
                presenter.getView().dismissVerifyDialog();
                // 1012 marks the password field, 1202 and 1203 mark the auth code field, and
                // anything else becomes a toast.
                switch (code) {
                    case 1012:
                        presenter.getView().showPasswordError(message);
                        break;
                    case 1202:
                    case 1203:
                        presenter.getView().showAuthCodeError(message);
                        break;
                    default:
                        presenter.getView().showToast(message);
                        break;
                }
            }
        }
    }

}
