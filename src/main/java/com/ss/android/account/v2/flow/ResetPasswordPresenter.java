/*
 * Second step of password recovery: it resends the code to mobileNum and submits that code with a
 * new password. A CountdownHelper, started in onCreate and again after each successful send,
 * drives the resend countdown through ResetCaptchaListener. Sends use ResetPasswordSendCallback
 * and the reset uses loginWithCode with ResetPasswordSubmitCallback. Either callback may open a
 * captcha dialog whose answer comes back into requestCode. onDestroy cancels both requests, stops
 * the countdown and hides loading.
 */
package com.ss.android.account.v2.flow;

import android.content.Context;
import android.os.Bundle;

import com.ss.android.account.listener.UserInfoThread;
import com.ss.android.account.v2.callback.AbstractResultCallback;
import com.ss.android.account.v2.callback.AccountApi;
import com.ss.android.account.v2.view.RetrievePasswordStep2View;
import com.ss.android.account.validation.AccountUtils;
import com.ss.android.account.validation.CountdownHelper;
import com.ss.android.account.validation.EventLogger;
import com.ss.android.article.videp.R;
import com.ss.android.account.presenter.BasePresenter;

public class ResetPasswordPresenter extends BasePresenter<RetrievePasswordStep2View> {

    /**
     * Field initializers run after super(context) returns, so getContext() here sees what the base
     * constructor set.
     */
    private AccountApi accountApi = new AccountApi(getContext());
    private boolean promptedByLaunch;

    private AbstractResultCallback<Void> sendTask;
    private AbstractResultCallback<UserInfoThread.UserInfo> resetTask;

    /**
     * Target number for every send and reset; package-private so ResetPasswordSubmitCallback can
     * pass it to AccountDelegate.showMessage.
     */
    String mobileNum;
    CountdownHelper captchaHelper;

    public ResetPasswordPresenter(Context context) {
        super(context);
        captchaHelper = new CountdownHelper(context, new ResetCaptchaListener(this));
    }

    @Override
    public void onCreate(Bundle args, Bundle savedInstanceState) {
        promptedByLaunch = args != null && args.getBoolean("extra_prompted_by_launch");
        // Null args give an empty string, while args without the key give null.
        mobileNum = args == null ? "" : args.getString("extra_mobile_num");
        // The countdown starts at once because the first step has just sent a code.
        captchaHelper.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.cancelPendingTasks();
        captchaHelper.stop();
        if (isViewAttached()) {
            getView().hideLoading();
        }
    }

    public void sendCode(boolean isResend) {
        requestCode(null, isResend);
    }

    /**
     * captcha is null on a plain send and holds the answer when a captcha listener calls in;
     * isResend only adds the retry event.
     */
    void requestCode(String captcha, boolean isResend) {
        if (isResend) {
            trackEvent("reset_password_retry");
        }

        if (isViewAttached()) {
            getView().showLoading();
        }
        sendTask = new ResetPasswordSendCallback(this, isResend);
        accountApi.sendCode(mobileNum, captcha, 4, sendTask);
    }

    public void submitPasswordReset(String authCode, String password) {
        resetPasswordWithCode(authCode, password, null);
    }

    public void resetPasswordWithCode(String authCode, String password, String captcha) {
        // The code is checked before the password, so when both are invalid only the code error
        // shows.
        if (!AccountUtils.isCodeValid(authCode)) {
            trackEvent("reset_password_next_error");
            if (isViewAttached()) {
                getView().showAuthCodeError(
                        getContext().getString(R.string.account_auth_code_error));
            }
        } else if (!AccountUtils.isNotEmpty(password)) {
            trackEvent("reset_password_next_error");
            if (isViewAttached()) {
                getView().showPasswordError(
                        getContext().getString(R.string.account_password_error));
            }
        } else {
            if (isViewAttached()) {
                getView().showLoading();
            }
            resetTask = new ResetPasswordSubmitCallback(this);
            // The captcha is null when called from submitPasswordReset.
            accountApi.loginWithCode(mobileNum, authCode, password, captcha, resetTask);
        }
    }

    public void cancelPendingTasks() {
        if (sendTask != null) {
            sendTask.cancel();
            sendTask = null;
        }
        if (resetTask != null) {
            resetTask.cancel();
            resetTask = null;
        }
    }

    public void trackEvent(String action) {
        EventLogger.logRegisterEvent(getContext(), action, promptedByLaunch);
    }

}
