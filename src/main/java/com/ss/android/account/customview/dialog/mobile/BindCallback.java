package com.ss.android.account.customview.dialog.mobile;

import com.ss.android.account.activity.mobile.AccountApiClient;
import com.ss.android.account.customview.dialog.CaptchaHelper;
import com.ss.android.account.v2.callback.AbstractResultCallback;
import com.ss.android.account.v2.callback.ResultCallback;

/**
 * Result of a bind request through password reset; keeps number and password so a captcha retry
 * binds with the same values. The caller callback may be null and is then skipped.
 */
class BindCallback extends AbstractResultCallback<Void> {

    final ResultCallback<Void> callback;
    final MobileDialogPresenter owner;
    final String phoneNumber;
    final String password;

    BindCallback(MobileDialogPresenter owner, ResultCallback<Void> callback, String phoneNumber, String password) {
        this.owner = owner;
        this.callback = callback;
        this.phoneNumber = phoneNumber;
        this.password = password;
    }

    @Override
    public void handleSuccess(Void data) {
        onBindSuccess(data);
    }

    public void onBindSuccess(Void data) {
        // The verify dialog is closed before the caller hears of success; the caller closes its own.
        if (owner.isViewAttached()) {
            owner.getView().hideLoading();
            owner.getView().dismissVerifyDialog();
        }

        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    @Override
    public void handleError(int error, String error_msg, Object payload) {
        if (owner.isViewAttached()) {
            owner.getView().hideLoading();
        }

        // A captcha error keeps the flow open; the caller gets no error until a non-captcha
        // failure.
        if (CaptchaHelper.isCaptchaError(error, payload)) {
            AccountApiClient.LoginResult data = (AccountApiClient.LoginResult) payload;
            if (owner.isViewAttached()) {
                owner.getView().showVerifyDialog(data.captchaUrl, error_msg, data.captchaKey, new BindRetryCallback(this));
            }
        } else {
            // On a non-captcha error the verify dialog closes and the caller gets the error unchanged.
            if (owner.isViewAttached()) {
                owner.getView().dismissVerifyDialog();
            }
            if (callback != null) {
                callback.onError(error, error_msg, payload);
            }
        }

    }
}
