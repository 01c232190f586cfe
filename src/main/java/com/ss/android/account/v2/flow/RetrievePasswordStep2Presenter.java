/*
 * Presenter for the second password-reset step: it can request a new SMS code and submit that code
 * with a new password. SendCodeCallback and SubmitCodeCallback report back. A captcha error on
 * either request opens a verify dialog whose listener calls sendCode with a ticket. The countdown
 * starts in onCreate and after each successful send, and its ticks reach the view through
 * ResendTickListener.
 */
package com.ss.android.account.v2.flow;

import android.content.Context;
import android.os.Bundle;

import com.ss.android.account.presenter.BasePresenter;
import com.ss.android.account.v2.callback.AbstractResultCallback;
import com.ss.android.account.v2.callback.AccountApi;
import com.ss.android.account.v2.view.RetrievePasswordStep2View;
import com.ss.android.account.validation.AccountUtils;
import com.ss.android.account.validation.CountdownHelper;
import com.ss.android.account.validation.EventLogger;
import com.ss.android.article.videp.R;

public class RetrievePasswordStep2Presenter extends BasePresenter<RetrievePasswordStep2View> {

    CountdownHelper countdown;

    private String mobileNum;

    private boolean promptedByLaunch;

    /**
     * Field initializers run after super(context) returns, so getContext() is already set here.
     */
    private AccountApi accountApi = new AccountApi(getContext());

    private AbstractResultCallback<Void> sendCodeCallback;

    private AbstractResultCallback<Void> submitCallback;

    public RetrievePasswordStep2Presenter(Context context) {
        super(context);
        countdown = new CountdownHelper(context, new ResendTickListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle fragmentArguments) {
        promptedByLaunch = savedInstanceState != null && savedInstanceState.getBoolean("extra_prompted_by_launch");
        // Empty when there is no saved state. With saved state but no key, getString gives null.
        mobileNum = savedInstanceState == null ? "" :
                savedInstanceState.getString("extra_mobile_num");
        // Ticks start reaching the view through ResendTickListener as soon as the presenter is
        // created.
        countdown.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelPendingTasks();
        countdown.stop();
        if (isViewAttached()) {
            getView().hideLoading();
        }
    }

    public void sendCode(boolean resend) {
        sendCode(null, resend);
    }

    /**
     * Package-private so the captcha listeners can call it with a ticket. Only resends report
     * reset_password_retry. The request uses send type 4, and SendCodeCallback keeps isResend so
     * that a captcha retry keeps it too.
     */
    void sendCode(String verifyTicket, boolean isResend) {
        if(isResend) {
            reportEvent("reset_password_retry");
        }
        if (isViewAttached()) {
            getView().showLoading();
        }
        sendCodeCallback = new SendCodeCallback(this, isResend);
        accountApi.sendCode(mobileNum, verifyTicket, 4, sendCodeCallback);
    }

    public void submit(String authCode, String password) {
        submit(authCode, password, null);
    }

    /**
     * Both checks report the same reset_password_next_error event. The code is checked before the
     * password, so a bad code hides a missing password.
     */
    public void submit(String authCode, String password, String verifyTicket) {
        if (!AccountUtils.isCodeValid(authCode)) {
            reportEvent("reset_password_next_error");
            if (isViewAttached()) {
                getView().showAuthCodeError(getContext().getString(R.string.account_auth_code_error));
            }
            return;
        }

        if (!AccountUtils.isNotEmpty(password)) {
            reportEvent("reset_password_next_error");
            if (isViewAttached()) {
                getView().showPasswordError(getContext().getString(R.string.account_password_error));
            }
            return;
        }

        if (isViewAttached()) {
            getView().showLoading();
        }
        submitCallback = new SubmitCodeCallback(this);
        accountApi.resetPassword(mobileNum, authCode, password, verifyTicket, submitCallback);
    }

    /**
     * Cancels both requests and clears the fields, so a second call does nothing.
     */
    public void cancelPendingTasks() {
        if (sendCodeCallback != null) {
            sendCodeCallback.cancel();
            sendCodeCallback = null;
        }
        if (submitCallback != null) {
            submitCallback.cancel();
            submitCallback = null;
        }
    }

    /**
     * Reports a register-flow event, noting whether the flow was prompted by launch.
     *
     * @param tag event tag
     */
    public void reportEvent(String tag) {
        EventLogger.logRegisterEvent(getContext(), tag, promptedByLaunch);
    }
}
