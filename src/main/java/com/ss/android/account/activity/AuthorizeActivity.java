/*
 * Runs a third-party sign-in or account-binding flow for the platform named in the launching
 * intent, and returns the outcome to the caller as the activity result. Setup happens in
 * initViews, and the first onResume picks a route: the Weibo SSO helper, the QQ login, a Weixin
 * auth request, or a web page in AuthActivity. Results come back through onActivityResult, the
 * Weixin onResult callback, or the message bus, and lead to AccountManager calls. AccountManager
 * then reports through onFinish, which sets the result and finishes. The needsAuth, authRequested
 * and awaitingAuth flags keep each step from starting more than once.
 */
package com.ss.android.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.article.auth.sso.ActionListener;
import com.bytedance.article.auth.callback.AuthStateListener;
import com.bytedance.article.auth.sso.SsoCallback;
import com.bytedance.article.auth.sso.SsoAuthHelper;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.CallbackHandler;
import com.ss.android.account.AccountDelegate;
import com.ss.android.account.AccountManager;
import com.ss.android.account.params.BundleParams;
import com.ss.android.account.customview.dialog.AccountDialogs;
import com.ss.android.account.listener.StateListener;
import com.ss.android.account.sso.QqShareHelper;
import com.ss.android.account.sso.WeixinAuthHelper;
import com.ss.android.account.validation.EventLogger;
import com.ss.android.article.videp.R;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.messagebus.Subscriber;
import com.ss.android.newmedia.activity.TitleBarActivity;
import com.ss.android.theme.DialogHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AuthorizeActivity extends TitleBarActivity implements AuthStateListener,
        CallbackHandler.IHandler, StateListener, WeixinAuthHelper.WeixinAuthCallback {

    /**
     * Holds what parseCallback pulls from a successful web callback, so onCallbackParsed can start
     * the platform login.
     */
    class CallbackData {
        String sessionKey;
        String platform;
        boolean newPlatform;
    }

    /**
     * Request codes that route onActivityResult; they only need to differ from each other.
     */
    private static final int REQ_AUTH = 32973;
    private static final int REQ_AUTH_WEB = 32972;
    private static final int REQ_AUTH_QQ = 32974;

    private boolean useAnim;

    /**
     * Set by beginAuth and cleared when onFinish or a bind-exist event arrives; while set, a
     * non-binding onFinish restarts the web authorize instead of closing.
     */
    private boolean awaitingAuth = false;
    /**
     * True until the first onResume launches auth; onActivityResult clears it too, so returning to
     * the activity never relaunches the flow.
     */
    private boolean needsAuth = true;

    /**
     * Weixin outcome: -1 means no onResult yet, 1 means success, 0 means failure.
     */
    private int authResult = -1;

    CallbackHandler handler = new CallbackHandler(this);

    String platform;
    AccountManager authManager;
    boolean binding;

    /**
     * Shared by onAuthRequest and handleMessage, so only the first of them starts an authorize
     * attempt.
     */
    boolean authRequested = false;

    private IWXAPI wxApi;

    SsoCallback authCallback = new SsoAuthCallback(this);
    QqShareHelper.LoginListener qzoneCallback = new QzoneSsoCallback(this);
    ActionListener authListener = new ShareActionListener(this);

    @Override
    protected int getLayoutId() {
        return R.layout.ss_authorize_activity;
    }

    @Override
    protected void initViews() {
        super.initViews();

        titleView.setText(R.string.ss_authorize_title);

        // Binding the SSO callbacks before any request is sent lets the helper reach this
        // activity; onDestroy undoes it by binding nulls.
        SsoAuthHelper.getInstance().bind(this, authCallback, this);

        authManager = AccountManager.getInstance();

        Intent intent = getIntent();
        platform = intent.getStringExtra("platform");

        // The Weixin API is created only when an app id is available; otherwise wxApi stays null
        // and onResume treats Weixin as not installed.
        if ("weixin".equals(platform)) {
            String appId = AccountDelegate.getInstance().getAppName();
            if (!StringUtils.isEmpty(appId)) {
                wxApi = WXAPIFactory.createWXAPI(this, appId, true);
                wxApi.registerApp(appId);
            }
        }

        useAnim = intent.getBooleanExtra("use_anim", false);

        // An unsupported platform finishes at once, before the bus and state listener are
        // registered.
        if (!authManager.isPlatformSupported(platform)) {
            finish();
            return;
        }

        MessageBus.register(this);
        authManager.addStateListener(this);
        needsAuth = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When Weixin returns to this screen with no onResult callback, the request was dropped,
        // so the screen closes.
        if ("weixin".equals(platform) && !needsAuth && authResult == -1) {
            onBackPressed();
            return;
        }
        if (needsAuth) {
            needsAuth = false;

            // Weibo uses SSO directly when the delegate is enabled; otherwise it asks for auth and
            // posts timeoutTask, so a missing reply is caught after 5000 ms.
            if ("sina_weibo".equals(platform)) {
                if (AccountDelegate.getInstance().isEnabled()) {
                    SsoAuthHelper.getInstance().authorize(this);
                } else {
                    SsoAuthHelper.getInstance().requestAuth(this);
                    handler.removeCallbacks(timeoutTask);
                    handler.postDelayed(timeoutTask, 5000L);
                }
                return;
            } else if ("qzone_sns".equals(platform)) {
                // The QQ login is tried with the last flag false and then true; if both calls
                // return false, control falls through to the web authorize below.
                if (QqShareHelper.loginWithQq(this, REQ_AUTH_QQ, "get_simple_userinfo,get_user_info,add_share,add_t,add_pic_t,add_topic,get_info,get_other_info,get_fanslist,get_idollist,add_idol," +
                        "get_repost_list", false)) {
                    return;
                } else if (QqShareHelper.loginWithQq(this, REQ_AUTH_QQ, "get_simple_userinfo,get_user_info,add_share,add_t,add_pic_t,add_topic,get_info,get_other_info,get_fanslist,get_idollist,add_idol," +
                        "get_repost_list", true)) {
                    return;
                }
            } else if ("weixin".equals(platform)) {
                // With no Weixin client, the caller gets a canceled result carrying the
                // not-installed message.
                if (wxApi == null || !wxApi.isWXAppInstalled()) {
                    setErrorResult(R.string.toast_weixin_not_install, null);
                    finish();
                    return;
                }

                if (WeixinAuthHelper.sendAuthRequest(this, wxApi, "snsapi_userinfo", "wx_state")) {
                    return;
                } else {
                    finish();
                    return;
                }
            }

            // Every platform not handled above, and QQ when both login attempts fail, uses the web
            // authorize page.
            startAuthorize();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        needsAuth = false;

        // SSO results go to the helper method that matches the route onResume chose for the same
        // delegate state.
        if (requestCode == REQ_AUTH) {
            if (AccountDelegate.getInstance().isEnabled()) {
                SsoAuthHelper.getInstance().onActivityResult(requestCode, resultCode, data);
            } else {
                SsoAuthHelper.getInstance().onAuthResult(resultCode, data);
            }
        } else if (requestCode == REQ_AUTH_QQ) {
            QqShareHelper.handleLoginResult(resultCode, data, qzoneCallback);
        } else if (requestCode == REQ_AUTH_WEB) {
            // A true result from handleResult marks the bind-exist case: the callback URI supplies
            // the dialog text and the auth token handed to the dialog callback.
            if (authManager.handleResult(resultCode, data)) {
                Uri uri = Uri.parse(data
                        .getStringExtra("callback"));
                String errorTip = uri.getQueryParameter
                        ("error_description");
                String emailTips = uri.getQueryParameter("dialog_tips");
                String authToken = uri.getQueryParameter("auth_token");
                showBindExistDialog(this, errorTip, emailTips,
                        new BindingDialogCallback(this, authToken));
                return;
            }
            // A null parse result covers a cancel, a wrong scheme or a missing session key, and
            // the screen closes.
            CallbackData callbackData = parseCallback(resultCode, data);
            if (callbackData != null) {
                onCallbackParsed(callbackData);
            } else {
                onBackPressed();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
    }

    private void onCallbackParsed(CallbackData callbackData) {
        authManager.loginWithPlatform(this, callbackData.platform, callbackData.newPlatform);
    }

    private void authWithWeixinCode(String code) {
        authManager.authWithSession(this, "weixin", code);
    }

    private void authWithPlatform(String code, String live_appid, String live_setting_params) {
        authManager.startAuth(this, platform, code, live_appid, live_setting_params);
    }

    /**
     * Returns data only for RESULT_OK with a "callback" extra whose scheme starts with "snssdk"
     * and whose session_key is non-empty. For example, a callback with session_key=abc and
     * new_platform=1 gives newPlatform true. A missing key with an error_description sets that
     * text as the canceled result. Parse exceptions are logged and give null.
     */
    private CallbackData parseCallback(int resultCode,
                                       Intent data) {
        CallbackData out = null;
        if (resultCode == RESULT_OK && data != null) {
            Bundle extras = data.getExtras();
            if (extras != null && extras.containsKey("callback")) {
                String callback = extras
                        .getString("callback");
                String platform = extras
                        .getString("platform");

                Logger.d("snssdk", "callback: " + callback);

                try {
                    Uri uri = Uri.parse(callback);
                    String scheme = uri.getScheme();
                    if (scheme != null && scheme.startsWith("snssdk")) {
                        String sessionKey = uri
                                .getQueryParameter("session_key");
                        if (TextUtils.isEmpty(sessionKey)) {
                            String errorDescription = uri
                                    .getQueryParameter("error_description");
                            if (errorDescription != null) {
                                // A resource id of 0 makes setErrorResult use the tip text.
                                setErrorResult(0,
                                        errorDescription);
                            }
                        } else {
                            out = new CallbackData();
                            out.sessionKey = sessionKey;
                            out.platform = platform;
                            out.newPlatform = "1".equals(uri.getQueryParameter("new_platform"));
                        }
                    }
                } catch (Exception e) {
                    Logger.d("snssdk", "exception when parsing callback url " + callback);
                }
            }
        }

        return out;
    }

    // weixin
    @Override
    public void onResult(boolean success, String code) {
        // A success hands the Weixin code to AccountManager, whose answer comes back through
        // onFinish.
        if (success) {
            authResult = 1;
            authWithWeixinCode(code);
        } else {
            authResult = 0;
            onBackPressed();
        }
    }

    void startAuthorize() {
        startAuthWithSession(null);
    }

    /**
     * An empty or null session opens the plain auth URL; otherwise the session-specific URL is
     * opened. The page's result returns under REQ_AUTH_WEB.
     */
    void startAuthWithSession(String session) {
        String url = TextUtils.isEmpty(session)
                ? AccountManager.getAuthUrl(platform)
                : AccountManager.getSessionAuthUrl(platform, session);
        Intent intent = new Intent(this, AuthActivity.class);

        intent.setData(Uri.parse(url));
        startActivityForResult(intent,
                REQ_AUTH_WEB);
    }

    void beginAuth(String code, String live_appid, String live_setting_params) {
        awaitingAuth = true;
        authWithPlatform(code, live_appid, live_setting_params);
    }

    @Override
    public void onFinish(boolean success, int toast) {
        // For a binding platform the caller always gets RESULT_OK, and auth_ext_value is added
        // only on success.
        if (authManager.isBindingPlatform(platform)) {
            if (binding) {
                reportEvent("binding_third_abandon_success");
            }

            Intent data = new Intent();
            if (success) {
                data.putExtra("auth_ext_value", toast);
            }
            setResult(RESULT_OK, data);
            onBackPressed();
            return;
        }

        // A pending beginAuth means this finish ends the platform auth step, so the flow goes on
        // to the web authorize.
        if (awaitingAuth) {
            awaitingAuth = false;
            startAuthorize();
        } else {
            if (!success) {
                // A session-expire failure on a mobile connection (neither NONE nor WIFI) shows
                // the message that suggests trying Wi-Fi.
                if (toast == R.string.ss_states_fail_session_expire) {
                    NetworkUtils.NetworkType nt = NetworkUtils.getNetworkType(this);
                    if (nt != NetworkUtils.NetworkType.NONE
                            && nt != NetworkUtils.NetworkType.WIFI) {
                        toast = R.string.ss_states_fail_session_expire_try_wifi;
                    }
                }

                setErrorResult(toast, null);
            }
            onBackPressed();
        }
    }

    /**
     * Fires when a bind-exist event is posted to the message bus; it stops any pending auth chain
     * and shows the dialog with the token from the bundle.
     */
    @Subscriber
    public void onBindExistEvent(BundleParams params) {
        awaitingAuth = false;
        String auth_token = params.bundle.getString("extra_auth_token");
        String errorTip = params.bundle.getString("bundle_error_tip");
        String emailTips = params.bundle.getString("extra_confirm_bind_exist_tips");
        showBindExistDialog(this, errorTip, emailTips,
                new ThirdPartyBindCallback(this, auth_token));
    }

    /**
     * Logs binding_third_error and then shows the abandon-or-cancel dialog; a null activity makes
     * it do nothing.
     */
    private void showBindExistDialog(final Activity thisActivity, String errorTip, String emailTips,
                                     final AccountDialogs.DialogCallback dialogCallback) {
        if (thisActivity == null) {
            return;
        }
        reportEvent("binding_third_error");
        SSAlertDialog dialog = DialogHelper.createAlertDialogBuilder(thisActivity)
                .setMessage(errorTip)
                .setPositiveButton(thisActivity.getString(R.string.account_give_up_original_account),
                        new AbandonBindingListener(this, thisActivity, emailTips, dialogCallback))
                .setNegativeButton(thisActivity.getString(R.string.cancel),
                        new CancelClickListener(this)
                ).create();

        // The cancel listener also gets the dialog callback, so a back-key dismiss is reported to
        // it as well.
        dialog.setOnCancelListener(new BindingCancelDialogListener(this, dialogCallback));
        dialog.show();
    }


    /**
     * Shows a confirm/cancel dialog for the tip; a null activity makes it do nothing.
     */
    void showConfirmDialog(final Activity thisActivity, final String tip, final AccountDialogs.DialogCallback dialogCallback) {
        if (thisActivity == null) {
            return;
        }
        SSAlertDialog dialog = DialogHelper.createAlertDialogBuilder(thisActivity)
                .setMessage(tip)
                .setPositiveButton(thisActivity.getString(R.string.confirm),
                        new AbandonConfirmListener(this, dialogCallback))
                .setNegativeButton(thisActivity.getString(R.string.cancel),
                        new DismissCancelListener(this)
                ).create();

        dialog.setOnCancelListener(new BindingCancelListener(this, dialogCallback));
        dialog.show();
    }


    /**
     * Several paths can call this in a row, and the isFinishing check keeps finish from running
     * twice.
     */
    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onAuthRequest() {
        if (!authRequested) {
            authRequested = true;
            // When SSO cannot start, the web authorize is used instead.
            if (!SsoAuthHelper.getInstance().authorizeForResult(this, REQ_AUTH)) {
                startAuthorize();
            }
        }
    }

    private final Runnable timeoutTask = new DelayedMessageRunnable(this);

    @Override
    public void handleMessage(Message message) {
        // Messages that arrive after the views are no longer valid are dropped.
        if (!isViewValid()) {
            return;
        }

        switch (message.what) {
            // Uses the same authRequested guard as onAuthRequest, so the web fallback starts once
            // at most.
            case AuthorizeActivity.AUTH_REQUEST:
                if (!authRequested) {
                    authRequested = true;
                    startAuthorize();
                }
                break;
        }
    }

    private static final int AUTH_REQUEST = 13;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageBus.unregister(this);

        if (authManager != null) {
            authManager.removeStateListener(this);
        }

        // Binding nulls stops the shared SSO helper from calling back into this destroyed
        // activity.
        SsoAuthHelper.getInstance().bind(this, null, null);
    }

    void reportEvent(String event) {
        EventLogger.logRegisterEvent(this, event, false);
    }

    /**
     * A positive id puts its string under "content"; otherwise the tip goes there, and the result
     * is RESULT_CANCELED either way.
     */
    private void setErrorResult(int res, String tip) {
        Intent data = new Intent();

        data.putExtra("content", res > 0 ? getResources().getString(res) : tip);
        setResult(RESULT_CANCELED, data);
    }
}
