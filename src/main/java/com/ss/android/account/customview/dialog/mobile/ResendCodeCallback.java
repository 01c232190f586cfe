/*
 * Receives the result of a resend-code request made by ResendCodePresenter. It hides loading and
 * passes success, or a non-captcha error, to the caller callback. On a captcha error it opens the
 * verify dialog with a ResendRetryCallback, which repeats the request with the same mobile, scene
 * and resend flag plus the solved captcha.
 */
package com.ss.android.account.customview.dialog.mobile;

import com.ss.android.account.activity.mobile.AccountApiClient;
import com.ss.android.account.customview.dialog.CaptchaHelper;
import com.ss.android.account.v2.callback.AbstractResultCallback;
import com.ss.android.account.v2.callback.ResultCallback;

class ResendCodeCallback extends AbstractResultCallback<Void> {

    final ResultCallback<Void> callback;
    /**
     * Handed back to doRequestResend as its isAutoResend argument when a captcha retry runs.
     */
    final boolean forceResend;
    final ResendCodePresenter owner;
    final String mobile;
    final int scene;

    ResendCodeCallback(ResendCodePresenter owner, ResultCallback<Void> callback, String mobile, int scene, boolean forceResend) {
        this.owner = owner;
        this.callback = callback;
        this.mobile = mobile;
        this.scene = scene;
        this.forceResend = forceResend;
    }

    @Override
    public void handleSuccess(Void data) {
        onResendSuccess(data);
    }

    /**
     * The number dialog stays open behind the code dialog; only its verify dialog closes before
     * the caller callback, which may be null.
     */
    public void onResendSuccess(Void data) {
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
        // Loading is hidden first in every error case, including a captcha error, where the verify
        // dialog takes its place.
        if (owner.isViewAttached()) {
            owner.getView().hideLoading();
        }

        // The payload is cast to LoginResult only after isCaptchaError accepts it; its captchaUrl
        // and captchaKey fill the verify dialog.
        if (CaptchaHelper.isCaptchaError(error, payload)) {
            AccountApiClient.LoginResult data = (AccountApiClient.LoginResult) payload;
            if (owner.isViewAttached()) {
                owner.getView().showVerifyDialog(data.captchaUrl, message, data.captchaKey, new ResendRetryCallback(this));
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
