/*
 * Drives a dialog that binds a phone number. It asks the account API to send an SMS code, submits
 * the code with a password, or binds through a password-reset request, and it shows loading, input
 * errors and captcha dialogs on the attached view. Each request is wrapped in a callback object
 * held in sendTask, verifyTask or bindTask so that cancelTasks can cancel it. When the server asks
 * for a captcha, that callback opens the verify dialog, and a retry callback calls back into
 * requestCode, doSubmitCode or doRequestBind with the solved captcha. onViewCreated reads
 * shouldResend, and requestCode reads scene, mobile and withPassword, so the setters only affect
 * calls made after them.
 */
package com.ss.android.account.customview.dialog.mobile;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ss.android.account.activity.mobile.AccountApiClient;
import com.ss.android.account.customview.dialog.BindMobileView;
import com.ss.android.account.customview.dialog.CaptchaHelper;
import com.ss.android.account.listener.UserInfoThread;
import com.ss.android.account.user.PlatformAccount;
import com.ss.android.account.validation.SmsHelper;
import com.ss.android.account.validation.AccountUtils;
import com.ss.android.account.v2.callback.AbstractResultCallback;
import com.ss.android.account.v2.callback.ResultCallback;
import com.ss.android.account.v2.flow.BasePresenter;

public class MobileDialogPresenter extends BasePresenter<BindMobileView> {

    /**
     * Package-visible so SendCodeCallback can start it again once a code has been sent; the helper
     * reports errors through PresenterViewCallback.
     */
    SmsHelper smsHelper;
    private int scene;
    private boolean shouldResend;
    /**
     * Each field holds only the latest request of its kind, and a new request overwrites it
     * without cancelling the old one.
     */
    private AbstractResultCallback<Void> sendTask, bindTask, verifyTask;
    private String mobile;
    private boolean withPassword;
    /**
     * The login result is delivered at most once: onLoginSuccess and onLoginError clear it after
     * calling it, and cancelTasks clears it so nothing is reported after a cancel.
     */
    private ResultCallback<UserInfoThread.UserInfo> callback;

    public MobileDialogPresenter(Context context) {
        super(context);
        smsHelper = new SmsHelper(context, new PresenterViewCallback(this));
    }

    @Override
    public void onViewCreated(Bundle contentState, Bundle extras) {
        super.onViewCreated(contentState, extras);
        // With shouldResend a code is sent right away as a manual send, so loading shows, and the
        // helper is started later by SendCodeCallback on success instead of here.
        if (shouldResend) {
            resendCode(false);
        } else {
            smsHelper.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        smsHelper.stop();
    }

    @Override
    public void cancelTasks() {
        // Each pending request is cancelled and its reference dropped, so a late result from any
        // of the three is not delivered through a kept task.
        if (sendTask != null) {
            sendTask.cancel();
            sendTask = null;
        }
        if (bindTask != null) {
            bindTask.cancel();
            bindTask = null;
        }
        if (verifyTask != null) {
            verifyTask.cancel();
            verifyTask = null;
        }
        callback = null;
    }

    @Override
    protected void onLoginSuccess(String loginFrom, UserInfoThread.UserInfo session) {
        // Login success, close the verify dialog directly.
        if (isViewAttached()) {
            getView().dismissVerifyDialog();
        }
        if (callback != null) {
            callback.onSuccess(session);
            callback = null;
        }
    }

    @Override
    protected void onLoginError(String loginFrom, int error, String message, Object payload) {
        // A captcha error leaves callback set, and the solved captcha goes to SmsCodeCallback,
        // which requests a new code rather than repeating the login.
        if (CaptchaHelper.isCaptchaError(error, payload)) {
            AccountApiClient.LoginResult data = (AccountApiClient.LoginResult) payload;
            if (isViewAttached()) {
                getView().showVerifyDialog(data.captchaUrl, message, data.captchaKey, new SmsCodeCallback(this));
            }
        } else {
            // Close the verify dialog and deliver the error code to the callback.
            if (isViewAttached()) {
                getView().dismissVerifyDialog();
            }
            if (callback != null) {
                callback.onError(error, message, payload);
                callback = null;
            }
        }
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setWithPassword(boolean withPassword) {
        this.withPassword = withPassword;
    }

    public void setShouldResend(boolean shouldResend) {
        this.shouldResend = shouldResend;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        // For scene 13 the number comes from PlatformAccount.MOBILE and not from the value given
        // to setMobile.
        if (scene == 13) {
            return PlatformAccount.MOBILE.name;
        } else {
            return mobile;
        }
    }

    public void resendCode(boolean auto) {
        requestCode(null, auto);
    }

    void requestCode(String captcha, boolean auto) {
        // Automatic sends stay silent; only a manual send shows loading.
        if (!auto && isViewAttached()) {
            getView().showLoading();
        }

        sendTask = new SendCodeCallback(this, auto);

        // Each scene has an option code and, for automatic sends, the code after it.
        int option;
        // For example, scene 8 gives option 9 when auto is true and 8 when it is false; any other
        // scene, such as 5, sends 24 whatever auto is.
        switch (scene) {
            case 8:
                option = auto ? 9 : 8;
                break;
            case 13:
                option = auto ? 14 : 13;
                break;
            case 24:
                option = auto ? 25 : 24;
                break;
            default:
                option = 24;
        }
        // captcha is null on a first send and holds the solved string when SendCodeRetryCallback
        // or SmsCodeCallback calls back.
        accountApi.sendCodeOption(mobile, captcha, option, withPassword, sendTask);
    }

    public void submitCode(String mobile, String code, String password, ResultCallback<Void> callback) {
        doSubmitCode(mobile, code, password, null, callback);
    }

    void doSubmitCode(String mobile, String code, String password, String captchaStr, ResultCallback<Void> callback) {
        // The checks run before any request. An empty password shows the password error, and a
        // number AccountUtils does not accept shows the input error. In both cases no request is
        // made and the caller callback is never called.
        if (TextUtils.isEmpty(password)) {
            if (isViewAttached()) {
                getView().showPasswordError();
            }
            return;
        }
        if (!AccountUtils.isChinesePhone(mobile)) {
            // Input error
            if (isViewAttached()) {
                getView().showInputError();
            }
            return;
        }
        if (isViewAttached()) {
            getView().showLoading();
        }

        // The callback keeps mobile, code and password so that VerifyRetryCallback can resend the
        // same values with a solved captcha.
        verifyTask = new VerifyCodeCallback(this, callback, mobile, code, password);
        accountApi.bindPhone(mobile, code, password, captchaStr, withPassword, verifyTask);
    }

    public void requestBind(String phoneNumber, String password, ResultCallback<Void> callback) {
        doRequestBind(phoneNumber, password, null, callback);
    }

    /**
     * Makes the same checks as doSubmitCode, but binds through accountApi.resetPassword with no
     * SMS code.
     */
    void doRequestBind(String phoneNumber, String password, String captchaStr, ResultCallback<Void> callback) {
        if (TextUtils.isEmpty(password)) {
            if (isViewAttached()) {
                getView().showPasswordError();
            }
            return;
        }
        if (!AccountUtils.isChinesePhone(phoneNumber)) {
            // Input error
            if (isViewAttached()) {
                getView().showInputError();
            }
            return;
        }
        if (isViewAttached()) {
            getView().showLoading();
        }
        bindTask = new BindCallback(this, callback, phoneNumber, password);
        accountApi.resetPassword(phoneNumber, password, captchaStr, bindTask);
    }
}
