/*
 * Front end for the mobile account requests: each public call pairs the caller's
 * AbstractResultCallback with a result handler for that request, registers the handler on the
 * callback and checks connectivity. It then hands a CallbackHandler wrapping the handler to
 * AccountApiClient or, for avatars, to a background upload thread. Handlers turn message what 10
 * into onSuccess and 11 into onError, with errorMessage filling in the text. When the network is
 * down nothing is sent and the handler gets a synthetic error synchronously instead.
 */
package com.ss.android.account.v2.callback;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.article.common.network.NetworkUtils;
import com.bytedance.common.utility.collection.CallbackHandler;
import com.ss.android.account.activity.mobile.AccountApiClient;
import com.ss.android.account.listener.UserInfoThread;
import com.ss.android.article.videp.R;

public class AccountApi {

    private final AccountApiClient mobileApi;
    /**
     * Application context taken from the one passed in; AvatarUploadTask reads it through its
     * owner to load error strings.
     */
    Context context;

    public AccountApi(Context context) {
        this.context = context.getApplicationContext();
        this.mobileApi = new AccountApiClient(context);
    }

    /**
     * 数据请求error_code是否为网络错误
     */
    public static boolean isNetworkError(int errorCode) {
        // Codes 1101 through 1103 count as network errors; the code 12 that checkNetwork sets when
        // offline is not among them, so this returns false for it.
        return errorCode == 1101
                || errorCode == 1102
                || errorCode == 1103;
    }

    public void sendCode(String mobile, String ticket, int type, AbstractResultCallback<Void> callback) {
        sendCodeOption(mobile, ticket, type, false, callback);
    }

    public void sendCodeOption(String mobile, String ticket, int type, boolean enforceTrailer, AbstractResultCallback<Void> callback) {
        SendCodeResultHandler handler = new SendCodeResultHandler(this, callback);
        // The handler is registered on the callback before the network check, so it is set even
        // when the request is refused.
        callback.setHandler(handler);
        // When offline the handler has already delivered the error on this thread, so the method
        // just returns.
        if (!checkNetwork(handler)) {
            return;
        }

        CallbackHandler hm = new CallbackHandler(
                Looper.getMainLooper(),
                handler
        );
        // The number loses a leading China code, and the boolean reaches the client as 1 or 0.
        mobileApi.sendCode(hm, stripChinaCode(mobile), ticket, type, enforceTrailer ? 1 : 0);
    }

    public void fetchByType(int type, AbstractResultCallback<String> callback) {
        LoginResultHandler handler = new LoginResultHandler(this, callback);
        callback.setHandler(handler);
        if (!checkNetwork(handler)) {
            return;
        }
        CallbackHandler hm = new CallbackHandler(
                handler
        );
        mobileApi.fetchByType(hm, type);
    }

    public void login(String mobile, String password, String captcha, AbstractResultCallback<UserInfoThread.UserInfo> callback) {
        ProfileResultHandler handler = new ProfileResultHandler(this, callback);
        callback.setHandler(handler);
        if (!checkNetwork(handler)) {
            return;
        }
        CallbackHandler hm = new CallbackHandler(
                Looper.getMainLooper(),
                handler
        );
        mobileApi.login(hm, stripChinaCode(mobile), password, captcha);
    }

    public void register(String mobile, String password, String captcha, AbstractResultCallback<UserInfoThread.UserInfo> callback) {
        UserInfoResultHandler handler = new UserInfoResultHandler(this, callback);
        callback.setHandler(handler);
        if (!checkNetwork(handler)) {
            return;
        }
        CallbackHandler hm = new CallbackHandler(
                Looper.getMainLooper(),
                handler
        );
        mobileApi.register(hm, stripChinaCode(mobile), password, captcha);
    }

    public void bindPhone(String mobile, String captcha, String password, String ticket, boolean forceBind, AbstractResultCallback<Void> callback) {
        VoidResultHandler handler = new VoidResultHandler(this, callback);
        callback.setHandler(handler);
        if (!checkNetwork(handler)) {
            return;
        }
        CallbackHandler hm = new CallbackHandler(
                handler
        );
        // Unlike sendCode, login and register, the number goes to the client as given, without
        // stripChinaCode; loginWithCode and resetPassword do the same.
        mobileApi.bindPhone(hm, mobile, captcha, password, ticket, forceBind ? 1 : 0);
    }

    public void loginWithCode(String mobile, String code, String password, String ticket, AbstractResultCallback<UserInfoThread.UserInfo> callback) {
        BindResultHandler handler = new BindResultHandler(this, callback);
        callback.setHandler(handler);
        if (!checkNetwork(handler)) {
            return;
        }
        CallbackHandler hm = new CallbackHandler(
                Looper.getMainLooper(),
                handler
        );
        mobileApi.loginWithCode(hm, mobile, code, password, ticket);
    }

    public void resetPassword(String mobile, String code, String password, AbstractResultCallback<Void> callback) {
        // Shorthand for a first attempt: the five-argument form is called with captcha null.
        resetPassword(mobile, code, password, null, callback);
    }

    /**
     * The reset with the ticket of a passed captcha (null before one is asked for).
     */
    public void resetPassword(String mobile, String code, String password, String captcha, AbstractResultCallback<Void> callback) {
        EmptyResultHandler handler = new EmptyResultHandler(this, callback);
        callback.setHandler(handler);
        if (!checkNetwork(handler)) {
            return;
        }
        CallbackHandler hm = new CallbackHandler(
                handler
        );
        mobileApi.resetPassword(hm, mobile, code, password, captcha);
    }

    public void uploadAvatar(String filePath, final AbstractResultCallback<String> callback) {
        StringResultHandler handler = new StringResultHandler(this, callback);
        callback.setHandler(handler);
        if (!checkNetwork(handler)) {
            return;
        }
        CallbackHandler hm = new CallbackHandler(
                Looper.getMainLooper(),
                handler
        );
        // The upload runs on its own thread, and its results reach the handler through hm, which
        // was given the main looper.
        new AvatarUploadTask(this, filePath, hm).start();
    }

    private boolean checkNetwork(CallbackHandler.Callback handler) {
        if (!NetworkUtils.isNetworkAvailable()) {
            if (handler != null) {
                // The synthetic failure looks like a client error, with errorCode 12 and the
                // no-network string, and is sent as what 11 so every result handler routes it to
                // onError.
                AccountApiClient.LoginResult loginResult = new NetworkErrorResult(this, 0);
                loginResult.errorCode = 12;
                loginResult.errorMessage = context.getString(R.string.error_no_network);
                Message msg = Message.obtain();
                msg.what = 11;
                msg.obj = loginResult;
                // The message is handled directly, not posted, so the callback's error path runs
                // before the public method returns.
                handler.handleMsg(msg);
            }
            return false;
        }
        return true;
    }

    /**
     * Picks the text for onError in this order: the server's message, then its description, then a
     * local string chosen by code. For example, an empty message and description with code 21 give
     * error_ssl, and code 12 gives error_no_network.
     */
    String errorMessage(AccountApiClient.LoginResult data) {
        String errorMessage = data.errorMessage;
        if (TextUtils.isEmpty(errorMessage)) {
            if (!TextUtils.isEmpty(data.errorDescription)) {
                errorMessage = data.errorDescription;
            } else if (data.errorCode == 12) {
                errorMessage = this.context.getString(R.string.error_no_network);
            } else if (data.errorCode == 21) {
                errorMessage = this.context.getString(R.string.error_ssl);
            } else {
                errorMessage = this.context.getString(R.string.error_unknown);
            }
        }
        return errorMessage;
    }

    /**
     * 去掉手机号开头的中国区号（+86 或 86）。
     */
    private String stripChinaCode(String mobile) {
        if (!TextUtils.isEmpty(mobile)) {
            // Only a prefix is removed, once: +8612345 and 8612345 both become 12345, while 12386
            // is unchanged; null or empty input is returned as is.
            return mobile.replaceFirst("^((\\+86)|(86))", "");
        }
        return mobile;
    }

}
