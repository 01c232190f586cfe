/*
 * Presenter for logging in with a mobile number and an SMS auth code. sendAuthCode requests the
 * code, and MobileLoginCallback then starts the resend countdown, whose ticks reach the view
 * through MobileTickListener. loginWithCode validates the input and hands off to the shared login
 * request. A captcha error on either request opens a verify dialog whose result calls sendAuthCode
 * again with a ticket. Third-party choices are recorded by platform name so that a successful
 * onFinish can log a platform-specific event.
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
import com.ss.android.account.listener.UserInfoThread;
import com.ss.android.account.v2.AccountLoginService;
import com.ss.android.account.v2.callback.AbstractResultCallback;
import com.ss.android.account.v2.view.MobileLoginView;
import com.ss.android.account.v2.view.PasswordLoginFragment;
import com.ss.android.account.validation.AccountUtils;
import com.ss.android.account.validation.CountdownHelper;
import com.ss.android.account.validation.ThirdPartyLoginViews;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.messagebus.MessageBus;

import org.json.JSONObject;

public class MobileLoginPresenter extends AbstractLoginPresenter<MobileLoginView> {

    /**
     * Set to false by MobileLoginCallback after the first successful code send. It chooses the
     * send type and whether a retry event is reported.
     */
    boolean firstAttempt = true;

    /**
     * Created in the constructor and stopped in onDestroy. MobileLoginCallback starts it after
     * each successful send.
     */
    CountdownHelper countdown;

    /**
     * Callback of the latest code send, kept so cancelPendingTasks can cancel it along with the
     * login callback.
     */
    private AbstractResultCallback<Void> codeCallback;

    /**
     * Short platform name set by onPlatformSelected and appended to the onFinish event name. It is
     * null until a known platform is chosen.
     */
    private String platform;

    /**
     * Extra fields sent with the login events. It is null until setEventParams is called.
     */
    private JSONObject eventParams;

    public MobileLoginPresenter(Context context) {
        super(context);
        this.countdown = new CountdownHelper(context, new MobileTickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelPendingTasks();
        // Stops countdown ticks from reaching a view that is going away.
        countdown.stop();
        if (isViewAttached()) {
            getView().hideLoading();
        }
    }

    public void openPasswordLogin(String mobileNum) {
        reportEvent("login_account");
        // Password login opens only with a ready SIM and a logged-in service. Otherwise
        // TriggerParams (back to the password login below) is posted.
        if (AccountUtils.isSimReady(getContext())
                && ServiceManager.get(AccountLoginService.class).isLoggedIn()) {
            Bundle args = new Bundle();
            args.putString("extra_mobile_num", mobileNum);
            MessageBus.post(new FragmentParams(PasswordLoginFragment.newInstance(args)));
        } else {
            MessageBus.post(new TriggerParams());
        }
    }

    /**
     * Returns false only when the number fails the format check. A true result means a request was
     * started, not that a code was sent.
     */
    public boolean sendAuthCode(String mobileNum, String verifyTicket) {
        // firstAttempt flips only on a successful send. A failed first send is therefore retried
        // with type 24 and reports no retry event.
        if (!firstAttempt) {
            reportEvent("login_auth_retry");
        }

        if (!AccountUtils.isChinesePhone(mobileNum)) {
            if (isViewAttached()) {
                getView().showMobileNumError();
            }
            return false;
        }

        if (isViewAttached()) {
            getView().showLoading();
        }
        codeCallback = new MobileLoginCallback(this, mobileNum);
        // Send type 24 on the first send, 25 once a send has succeeded.
        accountApi.sendCode(mobileNum, verifyTicket, firstAttempt ? 24 : 25, codeCallback);

        return true;
    }

    public void loginWithCode(String mobileNum, String authCode) {
        validateAndLogin(mobileNum, authCode, null);
    }

    /**
     * Checks run in order and stop at the first failure, each reporting its own event: empty
     * number, bad number, empty code, bad code. For example, an empty number reports
     * login_mobile_none and never reaches the format check.
     */
    private void validateAndLogin(String mobileNum, String authCode, String verifyTicket) {
        if (TextUtils.isEmpty(mobileNum)) {
            reportEvent("login_mobile_none");
            if (isViewAttached()) {
                getView().showMobileNumError();
            }
            return;
        }

        if (!AccountUtils.isChinesePhone(mobileNum)) {
            reportEvent("login_mobile_error");
            if (isViewAttached()) {
                getView().showMobileNumError();
            }
            return;
        }

        if (TextUtils.isEmpty(authCode)) {
            reportEvent("login_auth_none");
            if (isViewAttached()) {
                getView().showAuthCodeError(getContext().getString(R.string.account_auth_code_error));
            }
            return;
        }

        if (!AccountUtils.isCodeValid(authCode)) {
            reportEvent("login_auth_error");
            if (isViewAttached()) {
                getView().showAuthCodeError(getContext().getString(R.string.account_auth_code_error));
            }
            return;
        }

        // Hands off to the shared login request, whose LoginCallback calls onLoginSuccess or
        // onLoginError here.
        super.login(mobileNum, authCode, verifyTicket);

    }

    @Override
    public void cancelPendingTasks() {
        // Cancels the login callback first, then the code-send callback.
        super.cancelPendingTasks();
        if (codeCallback != null) {
            codeCallback.cancel();
            codeCallback = null;
        }
    }

    @Override
    public void onPlatformSelected(String platform) {
        // Maps the incoming name to the short form used in the onFinish event: qzone_sns becomes
        // qq and sina_weibo becomes sinaweibo. Other names report nothing and leave any earlier
        // platform in place. A null name throws here.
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

        // Without WeChat the authorize screen is not started and no state listener is added, so no
        // onFinish follows.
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
        // Runs after the base class may have posted BooleanParams(false). With platform qq the
        // event is password_login_success_qq.
        if (success && awaitingFinish && !TextUtils.isEmpty(platform)) {
            EventLogger.logEvent(getContext(), "register_new", "password_login_success_" + platform, 0L, 0L, eventParams);
        }
    }

    @Override
    protected void onLoginSuccess(String mobileNum, UserInfoThread.UserInfo userInfo) {
        reportEvent("login_success");
        ToastHelper.showToast(getContext(), getContext().getResources().getString(R.string.account_login_success));
        EventLogger.logEvent(getContext(), "register_new", "mobile_login_success", 0L, 0L, eventParams);
    }

    @Override
    protected void onLoginError(String mobileNum, int errorCode, String errorMessage, Object data) {
        // Codes 1202 and 1203 are shown as an auth code error and return before the captcha check.
        switch (errorCode) {
            case 1202:
            case 1203:
                reportEvent("login_auth_error");
                if (isViewAttached()) {
                    getView().showAuthCodeError(errorMessage);
                    getView().dismissVerifyDialog();
                }
                return;
            default:
                break;
        }

        // As in MobileLoginCallback, the cast assumes that a captcha error carries a LoginResult.
        if (CaptchaHelper.isCaptchaError(errorCode, data)) {
            AccountApiClient.LoginResult result = (AccountApiClient.LoginResult) data;
            if (isViewAttached()) {
                // Completing this captcha goes through MobileRetryCaptchaListener to sendAuthCode
                // with the new ticket.
                getView().showVerifyDialog(
                        result.verifyTicket, errorMessage, result.verifyType, new MobileRetryCaptchaListener(this, mobileNum));
            }
            return;
        }

        // Any other error becomes a toast, and an open verify dialog is dismissed.
        if (isViewAttached()) {
            getView().showToast(errorMessage);
            getView().dismissVerifyDialog();
        }
    }

    public void setEventParams(JSONObject params) {
        this.eventParams = params;
    }
}
