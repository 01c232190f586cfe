package com.ss.android.account.activity.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.article.common.api.NetworkUtils2;
import com.ss.android.account.AccountDelegate;
import com.ss.android.account.AccountManager;
import com.ss.android.account.AccountUrls;
import com.ss.android.account.listener.UserInfoThread;
import com.ss.android.http.legacy.NameValuePair;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The mobile account API: send and check SMS codes, sign in, register, bind and reset passwords.
 * Each call runs on its own thread and answers through the handler it is given: what 10 with the
 * call's result on success, what 11 with a LoginResult that carries the error otherwise.
 */
public class AccountApiClient {

    static final int MSG_SUCCESS = 10;
    static final int MSG_ERROR = 11;

    private final Context context;

    public AccountApiClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A request's outcome: the error fields are set when it failed, the captcha fields when the
     * server wants a captcha before it goes on.
     */
    public static class LoginResult {
        public int errorCode;
        public String errorMessage;
        public String errorDescription;
        public String mobile;
        public int scenario;
        public String captchaData;
        public String captchaUrl;
        public int captchaKey;
        public String captchaToken;
        public String verifyTicket;
        public int verifyType;
        public String prompt;

        public LoginResult() {
        }

        public LoginResult(int errorCode) {
            this.errorCode = errorCode;
        }

        public boolean needsCaptcha() {
            return !TextUtils.isEmpty(captchaData) || !TextUtils.isEmpty(captchaUrl) || !TextUtils.isEmpty(verifyTicket);
        }

        public boolean needCaptcha() {
            return needsCaptcha();
        }
    }

    public static class SendCodeResult extends LoginResult {
        public int countdownSeconds = 60;
    }

    public static class CaptchaTicket extends LoginResult {
        public String ticket;
        public String newCaptchaData;
    }

    public static class MobileLoginResult extends LoginResult {
        public UserInfoThread.UserInfo userInfo;
    }

    public static class RegisterResult extends MobileLoginResult {
    }

    public static class CodeLoginResult extends MobileLoginResult {
    }

    public static class BindPhoneResult extends LoginResult {
    }

    public static class ResetPasswordResult extends LoginResult {
    }

    public static class PasswordResult extends LoginResult {
    }

    public static class ChangeMobileResult extends LoginResult {
    }

    public static class VerifyResult extends LoginResult {
        public String password;
    }

    public static class TicketError extends LoginResult {
        public String ticket;
    }

    public void sendCode(Handler handler, String mobile, String ticket, int type, int unbindExist) {
        sendCode(handler, mobile, ticket, type, unbindExist, new SendCodeResult());
    }

    private void sendCode(Handler handler, String mobile, String ticket, int type, int unbindExist, LoginResult result) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("mobile", mobile));
        addIfSet(params, "captcha", ticket);
        params.add(new NameValuePair("type", String.valueOf(type)));
        params.add(new NameValuePair("unbind_exist", String.valueOf(unbindExist)));
        post(handler, AccountUrls.SEND_CODE_URL, params, result, mobile, type);
    }

    /**
     * The change-number flow's code: its state holds the new number, which the code goes to, as
     * countryCode (the old one as mobile).
     */
    public void sendCode(Handler handler, String countryCode, String mobile, String captcha, int type) {
        sendCode(handler, TextUtils.isEmpty(countryCode) ? mobile : countryCode, captcha, type, 0);
    }

    /**
     * The password change's code to the bound number; its success is a PasswordResult, which opens
     * the new-password page.
     */
    public void verifyMobile(Handler handler, String mobile, String captcha, int type) {
        sendCode(handler, mobile, captcha, type, 0, new PasswordResult());
    }

    public void verifyMobile(Handler handler, int scenario) {
        refreshCaptcha(handler, scenario);
    }

    public void refreshCaptcha(Handler handler, int scenario) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("scenario", String.valueOf(scenario)));
        post(handler, AccountUrls.REFRESH_CAPTCHA_URL, params, new CaptchaTicket(), null, scenario);
    }

    public void fetchByType(Handler handler, int type) {
        refreshCaptcha(handler, type);
    }

    /**
     * The sign-in with a number and the SMS code sent to it (the code flow's AccountApi.login).
     */
    public void login(Handler handler, String mobile, String code, String captcha) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("mobile", mobile));
        params.add(new NameValuePair("code", code));
        addIfSet(params, "captcha", captcha);
        post(handler, AccountUrls.QUICK_LOGIN_URL, params, new CodeLoginResult(), mobile, 0);
    }

    /**
     * The sign-in with a number and a password (the password flow's AccountApi.register).
     */
    public void register(Handler handler, String mobile, String password, String captcha) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("mobile", mobile));
        params.add(new NameValuePair("password", password));
        addIfSet(params, "captcha", captcha);
        // A refused password sign-in comes back as a VerifyResult, so that it can be sent again
        // with the captcha the server asks for.
        VerifyResult failure = new VerifyResult();
        failure.password = password;
        post(handler, AccountUrls.MOBILE_LOGIN_URL, params, new RegisterResult(), mobile, 0, failure);
    }

    public void loginWithCode(Handler handler, String mobile, String code, String password, String ticket) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("mobile", mobile));
        params.add(new NameValuePair("code", code));
        addIfSet(params, "password", password);
        addIfSet(params, "captcha", ticket);
        post(handler, AccountUrls.RESET_PASSWORD_URL, params, new CodeLoginResult(), mobile, 0);
    }

    public void bindPhone(Handler handler, String mobile, String code, String password, String ticket, int unbindExist) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("mobile", mobile));
        params.add(new NameValuePair("code", code));
        addIfSet(params, "password", password);
        addIfSet(params, "captcha", ticket);
        params.add(new NameValuePair("unbind_exist", String.valueOf(unbindExist)));
        post(handler, AccountUrls.BIND_MOBILE_URL, params, new BindPhoneResult(), mobile, 0);
    }

    public void resetPassword(Handler handler, String mobile, String code, String password, String captcha) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("mobile", mobile));
        params.add(new NameValuePair("code", code));
        params.add(new NameValuePair("password", password));
        addIfSet(params, "captcha", captcha);
        post(handler, AccountUrls.RESET_PASSWORD_URL, params, new ResetPasswordResult(), mobile, 0);
    }

    public void verifyCode(Handler handler, String mobile, String code, String captcha) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("mobile", mobile));
        params.add(new NameValuePair("code", code));
        addIfSet(params, "captcha", captcha);
        post(handler, AccountUrls.CHANGE_MOBILE_URL, params, new ChangeMobileResult(), mobile, 0);
    }

    public void requestUnbindMobile(Handler handler) {
        post(handler, AccountUrls.UNBIND_MOBILE_URL, new ArrayList<NameValuePair>(), new LoginResult(), null, 0);
    }

    /**
     * What the app does with any failed result: an expired session signs the user out.
     */
    public void handleResult(Context context, LoginResult result) {
        if (result != null && result.errorCode == 105) {
            AccountManager.getInstance().invalidateSession();
        }
    }

    public void handleLoginResult(Context context, LoginResult result) {
        handleResult(context, result);
    }

    private static void addIfSet(List<NameValuePair> params, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.add(new NameValuePair(name, value));
        }
    }

    private void post(Handler handler, String url, List<NameValuePair> params,
                      LoginResult result, String mobile, int scenario) {
        post(handler, url, params, result, mobile, scenario, new LoginResult());
    }

    private void post(final Handler handler, final String url, final List<NameValuePair> params,
                      final LoginResult result, final String mobile, final int scenario, final LoginResult failure) {
        new Thread("account-api") {
            @Override
            public void run() {
                result.mobile = mobile;
                result.scenario = scenario;
                failure.mobile = mobile;
                failure.scenario = scenario;
                LoginResult answer = request(url, params, result, failure);
                if (handler != null) {
                    Message msg = handler.obtainMessage(answer == result && answer.errorCode == 0 ? MSG_SUCCESS : MSG_ERROR,
                            answer);
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Posts the request and fills the result from the answer; a failure comes back as the given
     * failure result, with its error code and what the server wants to go on (a captcha).
     */
    LoginResult request(String url, List<NameValuePair> params, LoginResult result, LoginResult failure) {
        try {
            String response = NetworkUtils2.executePost(-1, url, params);
            if (TextUtils.isEmpty(response)) {
                return error(failure, 18, null);
            }
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            if (!"success".equals(json.optString("message"))) {
                int code = data != null ? data.optInt("error_code", 18) : 18;
                LoginResult failed = error(failure, code, data != null ? data.optString("description", null) : null);
                if (data != null) {
                    failed.errorDescription = data.optString("description", null);
                    failed.captchaData = data.optString("captcha", null);
                    failed.captchaUrl = data.optString("captcha_url", null);
                    failed.verifyTicket = data.optString("verify_ticket", null);
                    failed.verifyType = data.optInt("verify_type");
                    failed.captchaToken = data.optString("captcha_token", null);
                    failed.captchaKey = data.optInt("captcha_key");
                }
                return failed;
            }
            fill(result, data != null ? data : new JSONObject());
            return result;
        } catch (Throwable t) {
            return error(failure, AccountDelegate.getInstance().handleError(context, t), null);
        }
    }

    private static LoginResult error(LoginResult failed, int code, String message) {
        failed.errorCode = code == 0 ? 18 : code;
        failed.errorMessage = message;
        return failed;
    }

    private static void fill(LoginResult result, JSONObject data) throws Exception {
        if (result instanceof MobileLoginResult) {
            ((MobileLoginResult) result).userInfo = UserInfoThread.parseUserInfo(data);
        } else if (result instanceof SendCodeResult) {
            ((SendCodeResult) result).countdownSeconds = data.optInt("retry_time", 60);
        } else if (result instanceof CaptchaTicket) {
            CaptchaTicket ticket = (CaptchaTicket) result;
            ticket.newCaptchaData = data.optString("captcha", null);
            ticket.captchaUrl = data.optString("captcha_url", null);
            ticket.ticket = data.optString("ticket", ticket.newCaptchaData);
        }
    }
}
