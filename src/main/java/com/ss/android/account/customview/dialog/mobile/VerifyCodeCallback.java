package com.ss.android.account.customview.dialog.mobile;

import com.ss.android.account.activity.mobile.AccountApiClient;
import com.ss.android.account.customview.dialog.CaptchaHelper;
import com.ss.android.account.v2.callback.AbstractResultCallback;
import com.ss.android.account.v2.callback.ResultCallback;

/**
 * Result of a verify-and-bind request; keeps number, code and password so a captcha retry verifies
 * with the same values. The caller callback may be null and is then skipped.
 */
class VerifyCodeCallback extends AbstractResultCallback<Void> {

    final ResultCallback<Void> callback;
    final MobileDialogPresenter owner;
    final String mobile;
    final String code;
    final String password;

    VerifyCodeCallback(MobileDialogPresenter owner, ResultCallback<Void> callback, String mobile, String code, String password) {
        this.owner = owner;
        this.callback = callback;
        this.mobile = mobile;
        this.code = code;
        this.password = password;
    }

    @Override
    public void handleSuccess(Void data) {
        onVerifySuccess(data);
    }

    public void onVerifySuccess(Void data) {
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
    public void handleError(int error, String message, Object payload) {
        if (owner.isViewAttached()) {
            owner.getView().hideLoading();
        }

        // A captcha error keeps the flow open; the caller gets no error until a non-captcha
        // failure.
        if (CaptchaHelper.isCaptchaError(error, payload)) {
            AccountApiClient.LoginResult data = (AccountApiClient.LoginResult) payload;
            if (owner.isViewAttached()) {
                owner.getView().showVerifyDialog(data.captchaUrl, message, data.captchaKey, new VerifyRetryCallback(this));
            }
        } else {
            // On a non-captcha error the verify dialog closes and the caller gets the error unchanged.
            if (owner.isViewAttached()) {
                owner.getView().dismissVerifyDialog();
            }
            if (callback != null) {
                callback.onError(error, message, payload);
            }
        }

    }

}
