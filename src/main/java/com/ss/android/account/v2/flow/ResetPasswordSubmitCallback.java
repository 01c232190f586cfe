/*
 * Handles the result of the reset sent by ResetPasswordPresenter.resetPasswordWithCode. On success
 * it logs, shows the changed-password toast, passes mobileNum to AccountDelegate.showMessage,
 * hands the returned UserInfo to AccountManager and posts the finish event. On failure it logs the
 * error event. A captcha error opens the verify dialog with a SubmitCaptchaListener, and other
 * errors go to a field or a toast by code.
 */
package com.ss.android.account.v2.flow;

import android.os.Message;

import com.ss.android.account.AccountDelegate;
import com.ss.android.account.AccountManager;
import com.ss.android.account.activity.mobile.AccountApiClient;
import com.ss.android.account.params.BooleanParams;
import com.ss.android.account.customview.dialog.CaptchaHelper;
import com.ss.android.account.listener.UserInfoThread;
import com.ss.android.account.v2.callback.AbstractResultCallback;
import com.ss.android.article.videp.R;
import com.ss.android.messagebus.MessageBus;

class ResetPasswordSubmitCallback extends AbstractResultCallback<UserInfoThread.UserInfo> {

    final ResetPasswordPresenter presenter;

    ResetPasswordSubmitCallback(ResetPasswordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleSuccess(UserInfoThread.UserInfo input) {
        onSuccess(input);
    }

    public void onSuccess(UserInfoThread.UserInfo apiResult) {
        presenter.trackEvent("reset_password_next");
        // The toast and loading change only while a view is attached, but the account message and
        // the finish event are sent either way.
        if (presenter.isViewAttached()) {
            presenter.getView().hideLoading();
            presenter.getView().showToastResource(0, R.string.change_password_success);
        }

        AccountDelegate.getInstance().showMessage(presenter.mobileNum);
        // Result 1001 is handed to AccountManager through the presenter's handler before the
        // flow-finished event is posted.
        AccountManager.getInstance().sendMessage(
                Message.obtain(presenter.getHandler(), 1001, apiResult));
        MessageBus.post(new BooleanParams(true));
    }

    @Override
    public void handleError(int errorCode, String message, Object result) {
        presenter.trackEvent("reset_password_next_error");
        if (presenter.isViewAttached()) {
            presenter.getView().hideLoading();
        }
        if (CaptchaHelper.isCaptchaError(errorCode, result)) {
            AccountApiClient.LoginResult apiResult = (AccountApiClient.LoginResult) result;
            if (presenter.isViewAttached()) {
                presenter.getView().showVerifyDialog(
                        apiResult.captchaUrl, message,
                        apiResult.scenario, new SubmitCaptchaListener(this));
            }
        } else {
            if (presenter.isViewAttached()) {
                presenter.getView().dismissVerifyDialog();
                // The verify dialog is closed first. Code 1012 then shows on the password field,
                // 1202 and 1203 on the code field, and any other code as a toast.
                if (errorCode == 1012) {
                    presenter.getView().showPasswordError(message);
                } else if (errorCode == 1202
                        || errorCode == 1203) {
                    presenter.getView().showAuthCodeError(message);
                } else {
                    presenter.getView().showToast(message);
                }
            }
        }
    }

}
