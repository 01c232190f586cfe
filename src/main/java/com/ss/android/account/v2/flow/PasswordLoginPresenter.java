/*
 * Presenter for logging in with a mobile number and password. login validates the input and starts
 * the shared request through AbstractLoginPresenter.register, whose RegisterCallback calls
 * onLoginSuccess or onLoginError here. A captcha error opens a verify dialog whose result reruns
 * validateAndLogin with the server-returned password and a ticket. Other methods switch screens by
 * posting fragments on MessageBus, and third-party choices are recorded by platform name for the
 * onFinish event.
 */
package com.ss.android.account.v2.flow;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.module.container.ServiceManager;
import com.ss.android.account.activity.mobile.AccountApiClient;
import com.ss.android.account.params.TriggerParams;
import com.ss.android.account.params.FragmentParams;
import com.ss.android.account.customview.dialog.CaptchaHelper;
import com.ss.android.account.listener.StateListener;
import com.ss.android.account.listener.UserInfoThread;
import com.ss.android.account.v2.AccountLoginService;
import com.ss.android.account.v2.view.MobileLoginFragment;
import com.ss.android.account.v2.view.PasswordLoginView;
import com.ss.android.account.v2.view.RetrievePasswordFragment;
import com.ss.android.account.validation.AccountUtils;
import com.ss.android.account.validation.ThirdPartyLoginViews;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.messagebus.MessageBus;

import org.json.JSONObject;

public class PasswordLoginPresenter extends AbstractLoginPresenter<PasswordLoginView> implements StateListener, ThirdPartyLoginViews.Listener {

    /**
     * Short platform name from onPlatformSelected, appended to the onFinish event. It is null
     * until a known platform is chosen.
     */
    private String platform;

    /**
     * Extra fields sent with the login events. It is null until setEventParams is called.
     */
    private JSONObject eventParams;

    public PasswordLoginPresenter(Context context) {
        super(context);
    }

    @Override
    public void onDestroy() {
        // The base class cancels the pending request and removes the state listener, so only the
        // loading indicator is left to clear.
        super.onDestroy();
        if (isViewAttached()) {
            getView().hideLoading();
        }
    }

    public void openMobileLogin(String mobileNum) {
        reportEvent("account_fast");
        // The reverse of MobileLoginPresenter.openPasswordLogin. With a ready SIM and a logged-in
        // service it posts TriggerParams (back to the mobile login below), otherwise it opens mobile login.
        if (AccountUtils.isSimReady(getContext())
                && ServiceManager.get(AccountLoginService.class).isLoggedIn()) {
            MessageBus.post(new TriggerParams());
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("extra_mobile_num", mobileNum);
            MessageBus.post(new FragmentParams(MobileLoginFragment.newInstance(bundle)));
        }
    }

    /**
     * Passes the typed number on under extra_mobile_num, the same key that the presenters'
     * onCreate methods read.
     */
    public void openRetrievePassword(String mobileNum) {
        reportEvent("account_forget");
        Bundle bundle = new Bundle();
        bundle.putString("extra_mobile_num", mobileNum);
        MessageBus.post(new FragmentParams(RetrievePasswordFragment.newInstance(bundle)));
    }

    public void login(String mobileNum, String password) {
        validateAndLogin(mobileNum, password, null);
    }

    /**
     * Package-private so that PasswordRetryCaptchaListener can rerun it with a ticket. Checks stop
     * at the first failure: empty number, bad number, empty password. The password has no format
     * check, so any non-empty value is sent.
     */
    void validateAndLogin(String mobileNum, String password, String verifyTicket) {
        if (TextUtils.isEmpty(mobileNum)) {
            reportEvent("account_mobile_none");
            if (isViewAttached()) {
                getView().showMobileError();
            }
            return;
        }
        if (!AccountUtils.isChinesePhone(mobileNum)) {
            reportEvent("account_mobile_error");
            if (isViewAttached()) {
                getView().showMobileError();
            }
            return;
        }
        if (TextUtils.isEmpty(password)) {
            reportEvent("account_password_none");
            if (isViewAttached()) {
                getView().showPasswordError(getContext().getString(R.string.account_password_error));
            }
            return;
        }

        // Goes through RegisterCallback, which reports back through this class's onLoginSuccess
        // and onLoginError.
        super.register(mobileNum, password, verifyTicket);
    }

    @Override
    public void onPlatformSelected(String platform) {
        // Same mapping as in MobileLoginPresenter: qzone_sns is stored as qq and sina_weibo as
        // sinaweibo. Other names leave the earlier value in place.
        switch (platform) {
            case "weixin":
                reportEvent("login_weixin");
                this.platform = "weixin";
                break;
            case "qzone_sns":
                reportEvent("login_qzone_sns");
                this.platform = "qq";
                break;
            case "sina_weibo":
                reportEvent("login_sina_weibo");
                this.platform = "sinaweibo";
                break;
            default:
                break;
        }

        // Without WeChat the authorize screen is not started and no state listener is added.
        if ("weixin".equals(platform)
                && !ThirdPartyLoginViews.isWechatInstalled(getContext())) {
            if (isViewAttached()) {
                getView().showToast(getContext().getString(R.string.toast_weixin_not_install));
            }

        } else {
            super.onPlatformSelected(platform);
        }
    }

    @Override
    public void onFinish(boolean success, int from) {
        super.onFinish(success, from);
        // With platform sinaweibo this logs password_login_success_sinaweibo.
        if (success && awaitingFinish && !TextUtils.isEmpty(platform)) {
            EventLogger.logEvent(getContext(), "register_new", "password_login_success_" + platform, 0L, 0L, eventParams);
        }
    }

    @Override
    protected void onLoginSuccess(String mobileNum, UserInfoThread.UserInfo userInfo) {
        reportEvent("account_success");
        ToastHelper.showToast(getContext(), getContext().getResources().getString(R.string.account_login_success));
        EventLogger.logEvent(getContext(), "register_new", "password_login_success", 0L, 0L, eventParams);
        // A success may follow a captcha retry, so any open verify dialog is closed.
        if (isViewAttached()) {
            getView().dismissVerifyDialog();
        }
    }

    @Override
    protected void onLoginError(String mobileNum, int errorCode, String errorMessage, Object data) {
        // Only a VerifyResult is accepted, because the retry listener reuses its password field. A
        // captcha error with other data falls through to the code switch below.
        if (CaptchaHelper.isCaptchaError(errorCode, data) && data instanceof AccountApiClient.VerifyResult) {

            AccountApiClient.VerifyResult result = (AccountApiClient.VerifyResult) data;
            if (isViewAttached()) {
                getView().showVerifyDialog(
                        result.verifyTicket, errorMessage, result.verifyType, new PasswordRetryCaptchaListener(this, mobileNum, result));
            }
            return;
        }

        // Nothing is shown while no view is attached. 1008 opens the no-account dialog, 1033 opens
        // a confirm dialog with the server message, 1009 marks the password field and reports its
        // own event, and anything else becomes a toast.
        if (isViewAttached()) {
            switch (errorCode) {
                case 1008:
                    getView().showNoAccountDialog();
                    break;

                case 1033:
                    getView().showConfirmDialog(errorMessage);
                    break;

                case 1009:
                    reportEvent("account_password_error");
                    getView().showPasswordError(errorMessage);
                    break;

                default:
                    getView().showToast(errorMessage);
                    break;

            }
            // Every non-captcha error closes the verify dialog after the message is shown.
            getView().dismissVerifyDialog();
        }
    }

    public void setEventParams(JSONObject eventParams) {
        this.eventParams = eventParams;
    }

}
