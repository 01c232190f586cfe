package com.ss.android.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ss.android.account.activity.AuthorizeActivity;
import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.account.listener.ResultListener;
import com.ss.android.account.listener.StateListener;
import com.ss.android.account.listener.UpdateProfileRequest;
import com.ss.android.account.listener.UserInfoThread;
import com.ss.android.account.params.BundleParams;
import com.ss.android.account.params.LoginParams;
import com.ss.android.account.user.AccountIdHolder;
import com.ss.android.account.user.PlatformAccount;
import com.ss.android.account.v2.view.AccountLoginAssistActivity;
import com.ss.android.article.videp.R;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.common.util.UrlHelper;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.model.CommonUserAuthInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The signed-in user: who it is, its session and the platforms bound to it. It is kept in
 * preferences between runs; sign-in, profile and bind requests report back to it through its main
 * thread handler, and it tells the registered state and result listeners.
 */
public class AccountManager {

    public static final String USER_INFO_URL = UrlHelper.getIbUrl("/2/user/info/");
    public static final String PLATFORM_LOGIN_URL = UrlHelper.getIbUrl("/2/auth/login/");
    public static final String SESSION_LOGIN_URL = UrlHelper.getIbUrl("/2/auth/sso_callback/");
    public static final String LOGOUT_URL = UrlHelper.getIbUrl("/2/user/logout/");
    public static final String USER_UPDATE_URL = UrlHelper.getIbUrl("/2/user/update/");
    public static final String GENDER_UPDATE_URL = UrlHelper.getIbUrl("/2/user/update_gender/");
    public static final String FOLLOW_URL = UrlHelper.getIbUrl("/2/relation/follow/");
    public static final String UNFOLLOW_URL = UrlHelper.getIbUrl("/2/relation/unfollow/");
    public static final String BLOCK_URL = UrlHelper.getIbUrl("/2/user/block/create/");
    public static final String UNBLOCK_URL = UrlHelper.getIbUrl("/2/user/block/cancel/");
    public static final String ACTION_URL = UrlHelper.getIbUrl("/2/data/item_action/");
    public static final String COMMENT_ACTION_URL = UrlHelper.getIbUrl("/2/data/comment_action/");
    public static final String COMMENT_LIST_URL = UrlHelper.getIbUrl("/2/data/comment_list/");
    public static final String POST_MESSAGE_URL = UrlHelper.getIbUrl("/2/data/post_message/");
    public static final String HISTORY_URL = UrlHelper.getIbUrl("/2/user/history/");
    public static final String actionUrl = ACTION_URL;
    public static final String actionUrlV2 = UrlHelper.getIbUrl("/2/data/item_action/v2/");
    public static final String ACTION_V2_URL = actionUrlV2;
    public static final String ACTION_V3_URL = UrlHelper.getIbUrl("/2/data/item_action/v3/");
    public static final String RECOMMEND_URL = UrlHelper.getIbUrl("/2/relation/recommend_upon_auth/");
    public static final String photoUploadUrl = AccountUrls.UPLOAD_AVATAR_URL;
    private static final String AUTH_URL = UrlHelper.getIbUrl("/2/auth/authorize/");
    private static final String UNBIND_URL = UrlHelper.getIbUrl("/2/auth/unbind/");

    private static final String PREFS = "account_prefs";
    private static final int MSG_USER_INFO_OK = 1001;
    private static final int MSG_USER_INFO_ERROR = 1002;
    private static final int MSG_UPDATE_NAME_OK = 1007;
    private static final int MSG_UPDATE_NAME_ERROR = 1008;
    private static final int MSG_LOGOUT_RESULT = 1009;

    private static final String[] ACTION_NAMES = new String[20];

    static {
        ACTION_NAMES[1] = "digg";
        ACTION_NAMES[2] = "bury";
        ACTION_NAMES[3] = "share";
        ACTION_NAMES[4] = "like";
        ACTION_NAMES[5] = "unlike";
        // the shares that WeixinShareHelper and QQShareHelper report, named as the share sheet
        // names them
        ACTION_NAMES[11] = "share_weixin";
        ACTION_NAMES[12] = "share_weixin_moments";
        ACTION_NAMES[15] = "share_qq";
        ACTION_NAMES[17] = "share_qzone";
        ACTION_NAMES[18] = "repin";
        ACTION_NAMES[19] = "unrepin";
    }

    private static AccountManager instance;

    Context appContext;
    /**
     * The platform whose authorization runs out soon; the expiry dialog asks to authorize it again.
     */
    PlatformAccount expiredPlatform;

    private final Handler handler = new Handler(Looper.getMainLooper(), new HandlerCallback());
    private final Set<StateListener> stateListeners =
            Collections.newSetFromMap(new WeakHashMap<StateListener, Boolean>());
    private final Set<ResultListener> resultListeners =
            Collections.newSetFromMap(new WeakHashMap<ResultListener, Boolean>());

    private boolean isLogin;
    private long userId;
    private String sessionKey = "";
    private String userName = "";
    private String screenName = "";
    private boolean isVerified;
    private String avatarUrl = "";
    private String description = "";
    private int gender;
    private long mediaId;
    private CommonUserAuthInfo userInfo;
    /**
     * Off while the host app switches the account features off.
     */
    private boolean accountEnabled = true;

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    private AccountManager() {
    }

    // ---- state ----

    public boolean isLogin() {
        return isLogin;
    }

    public boolean isLoggedIn() {
        return isLogin;
    }

    public long getUserId() {
        return userId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getUserName() {
        return userName;
    }

    public String getScreenName() {
        return screenName;
    }

    public boolean isVerified() {
        return isVerified;
    }

    /**
     * The name shown before the user picks one: the server's screen name, else the user name.
     */
    public String getDefaultName() {
        return TextUtils.isEmpty(screenName) ? userName : screenName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void updateAvatar(String avatarUrl) {
        setAvatarUrl(avatarUrl);
        saveSettings(appContext);
    }

    public String getDescription() {
        return description;
    }

    public String getDesc() {
        return description;
    }

    public String getUserDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getMediaId() {
        return mediaId;
    }

    public CommonUserAuthInfo getUserInfo() {
        return userInfo;
    }

    public PlatformAccount[] getPlatforms() {
        return PlatformAccount.ALL;
    }

    /**
     * The bound platforms, the ones an action can also be shared to.
     */
    public List<PlatformAccount> getPlatformAccounts() {
        List<PlatformAccount> list = new ArrayList<>();
        for (PlatformAccount account : PlatformAccount.ALL) {
            if (account.bound) {
                list.add(account);
            }
        }
        return list;
    }

    public boolean isPlatformBound(String platform) {
        PlatformAccount account = PlatformAccount.getByName(platform);
        return isLogin && account != null && account.bound;
    }

    public boolean isBoundTo(String platform) {
        return isPlatformBound(platform);
    }

    public boolean hasBindAnyPlatform() {
        for (PlatformAccount account : PlatformAccount.ALL) {
            if (account.bindable && isPlatformBound(account.name)) {
                return true;
            }
        }
        return false;
    }

    public boolean isPlatformSupported(String platform) {
        return PlatformAccount.getByName(platform) != null;
    }

    /**
     * Authorizing a platform while signed in binds it to the account instead of signing in.
     */
    public boolean isBindingPlatform(String platform) {
        return isLogin && isPlatformSupported(platform);
    }

    public static String getActionName(int actionType) {
        return actionType > 0 && actionType < ACTION_NAMES.length ? ACTION_NAMES[actionType] : null;
    }

    public static String getActionTypeName(int actionType) {
        return getActionName(actionType);
    }

    /**
     * The action type of an action name, or 0 for a name that is no item action.
     */
    public static int getActionType(String actionName) {
        for (int i = 1; i < ACTION_NAMES.length; i++) {
            if (ACTION_NAMES[i] != null && ACTION_NAMES[i].equals(actionName)) {
                return i;
            }
        }
        return 0;
    }

    public static String getAuthUrl(String platform) {
        return AUTH_URL + "?platform=" + Uri.encode(platform);
    }

    public static String getSessionAuthUrl(String platform, String session) {
        return getAuthUrl(platform) + "&session_key=" + Uri.encode(session);
    }

    public static String getUnbindUrl(String platform) {
        return UNBIND_URL + "?platform=" + Uri.encode(platform);
    }

    // ---- listeners ----

    public void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    public void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public void addResultListener(ResultListener listener) {
        resultListeners.add(listener);
    }

    public void removeResultListener(ResultListener listener) {
        resultListeners.remove(listener);
    }

    public void addListener(StateListener listener) {
        addStateListener(listener);
    }

    public void addListener(ResultListener listener) {
        addResultListener(listener);
    }

    public void removeListener(StateListener listener) {
        removeStateListener(listener);
    }

    public void removeListener(ResultListener listener) {
        removeResultListener(listener);
    }

    private void notifyState(boolean success, int code) {
        for (StateListener listener : new ArrayList<>(stateListeners)) {
            listener.onFinish(success, code);
        }
    }

    private void notifyResult(boolean success, int code, String message) {
        for (ResultListener listener : new ArrayList<>(resultListeners)) {
            listener.onFinishWithMessage(success, code, message);
        }
    }

    // ---- sign-in ----

    /**
     * Hands a sign-in result to this manager: what 1001 carries the user info of a finished sign-in,
     * 1002 a failure.
     */
    public void sendMessage(Message msg) {
        Message copy = Message.obtain();
        copy.copyFrom(msg);
        handler.sendMessage(copy);
    }

    public void login(Activity activity, AccountLoginDialog.Source source, AccountLoginDialog.Position position) {
        login(activity, source, position, null, null);
    }

    /**
     * Opens the sign-in screens; the callback hears whether the user is signed in when they close.
     */
    public void login(Activity activity, AccountLoginDialog.Source source, AccountLoginDialog.Position position,
                      Runnable postAction, AccountLoginAssistActivity.LoginResultCallback callback) {
        if (!accountEnabled) {
            return;
        }
        handler.post(new LoginAssistRunnable(this, activity, source, position, postAction, callback));
    }

    public void showLogin(Activity activity, AccountLoginDialog.Source source, AccountLoginDialog.Position position) {
        login(activity, source, position);
    }

    public void showLoginDialog(Context context, AccountLoginDialog.Source source, AccountLoginDialog.Position position) {
        showLoginDialog(context, source, position, null, null);
    }

    /**
     * The sign-in that a comment dialog's words need before they are sent: a signed-out user is
     * asked to sign in over the dialog's screen, a signed-in one is asked nothing.
     */
    public void showDialog(Dialog dialog) {
        if (!isLogin) {
            login(dialog.getOwnerActivity(), AccountLoginDialog.Source.COMMENT, AccountLoginDialog.Position.DETAIL);
        }
    }

    public void showLoginDialog(Context context, AccountLoginDialog.Source source, AccountLoginDialog.Position position,
                                Runnable postAction, AccountLoginAssistActivity.LoginResultCallback callback) {
        if (!accountEnabled) {
            return;
        }
        AccountLoginAssistActivity.start(context, source, position, postAction, callback);
    }

    /**
     * Signs in or binds with an authorization code from a platform's own app (weixin's SSO).
     */
    public void authWithSession(Activity activity, String platform, String code) {
        new UserInfoThread(activity, handler, 0, platform, code, 0, null, true).start();
    }

    public void startAuth(Activity activity, String platform, String code, String authToken, boolean sessionLogin) {
        new UserInfoThread(activity, handler, 0, platform, code, 0, authToken, sessionLogin).start();
    }

    /**
     * Signs in with a code for a platform that takes app settings of its own along.
     */
    public void startAuth(Activity activity, String platform, String code, String appId, String settingParams) {
        Map<String, String> extra = new HashMap<>();
        if (!TextUtils.isEmpty(code)) {
            extra.put("code", Uri.encode(code));
        }
        if (!TextUtils.isEmpty(appId)) {
            extra.put("live_appid", Uri.encode(appId));
        }
        if (!TextUtils.isEmpty(settingParams)) {
            extra.put("live_setting_params", Uri.encode(settingParams));
        }
        new UserInfoThread(activity, handler, 0, platform, null, null, null, 0, null, false, extra).start();
    }

    public void startPlatformAuth(Activity activity, String platform, String accessToken, String expiresIn,
                                  String uid, String authToken, boolean sessionLogin) {
        new UserInfoThread(activity, handler, 0, platform, accessToken, expiresIn, uid, 0, authToken,
                sessionLogin, null).start();
    }

    /**
     * After the web authorization set the session cookie: fetch who signed in.
     */
    public void loginWithPlatform(Activity activity, String platform, boolean newPlatform) {
        PlatformAccount account = PlatformAccount.getByName(platform);
        int platformType = newPlatform && account != null ? indexOf(account) : 0;
        new UserInfoThread(activity, handler, 0, platformType).start();
    }

    /**
     * True when the web authorization reports that the platform account is already bound to another
     * user, so the caller offers to give that binding up.
     */
    public boolean handleResult(int resultCode, Intent data) {
        if (data == null || data.getStringExtra("callback") == null) {
            return false;
        }
        Uri uri = Uri.parse(data.getStringExtra("callback"));
        return "connect_switch".equals(uri.getQueryParameter("error_name"))
                || !TextUtils.isEmpty(uri.getQueryParameter("auth_token"));
    }

    /**
     * The authorize screen for a platform that the server just asked to bind, by its index in
     * PlatformAccount.ALL; null when there is none.
     */
    public Intent buildAuthIntent(Activity activity, int platformType) {
        if (platformType <= 0 || platformType >= PlatformAccount.ALL.length) {
            return null;
        }
        PlatformAccount account = PlatformAccount.ALL[platformType];
        if (isPlatformBound(account.name)) {
            return null;
        }
        Intent intent = new Intent(activity, AuthorizeActivity.class);
        intent.putExtra("platform", account.name);
        return intent;
    }

    public void authorizePlatform(String platform, Context context) {
        if (!isPlatformSupported(platform) || context == null) {
            return;
        }
        Intent intent = new Intent(context, AuthorizeActivity.class);
        intent.putExtra("platform", platform);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void showBindDialog(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        SSAlertDialog.Builder builder = AccountDelegate.getInstance().createDialog(context);
        if (builder == null) {
            return;
        }
        builder.setTitle(R.string.bind_third_dlg_title)
                .setPositiveButton(R.string.bind_third_dlg_btn, null)
                .create().show();
    }

    public void refreshUserInfo(Context context) {
        if (context != null) {
            new UserInfoThread(context, handler, 0, 0).start();
        }
    }

    public void refreshAccount(Context context) {
        refreshUserInfo(context);
    }

    public void refresh(Context context) {
        refreshUserInfo(context);
    }

    public void updateUserName(Context context, String name) {
        new UpdateProfileRequest(context, handler, name, 0, 1).start();
    }

    /**
     * Asks the server to recommend the friends the user has on a platform just authorized.
     */
    public void requestRecommend(Context context, final PlatformAccount platform) {
        if (platform == null) {
            return;
        }
        new Thread("account-recommend") {
            @Override
            public void run() {
                try {
                    com.bytedance.article.common.api.NetworkUtils2.executeGet(4096,
                            RECOMMEND_URL + "?platform=" + Uri.encode(platform.name));
                } catch (Throwable ignored) {
                }
            }
        }.start();
    }

    /**
     * Keeps the avatar that a new user's profile step uploaded (AvatarUploadCallback hands on its
     * url before the name is sent).
     */
    public void saveName(String avatarUrl) {
        if (!TextUtils.isEmpty(avatarUrl)) {
            updateAvatar(avatarUrl);
        }
    }

    /**
     * Asks the server to sign out; once it agrees the session is cleared here. Either way the
     * outcome is posted on the message bus as LoginParams (a refused sign-out carries the server's
     * error, 1037 when the account must set a password first).
     */
    public void logout() {
        new Thread("account-logout") {
            @Override
            public void run() {
                LoginParams params = new LoginParams();
                try {
                    JSONObject obj = new JSONObject(
                            com.bytedance.article.common.api.NetworkUtils2.executeGet(4096, LOGOUT_URL));
                    params.success = "success".equals(obj.optString("message"));
                    JSONObject data = obj.optJSONObject("data");
                    if (!params.success && data != null) {
                        params.errorCode = data.optInt("error_code");
                        params.errorMessage = data.optString("description", null);
                    }
                } catch (Throwable e) {
                    params.errorCode = 18;
                }
                handler.obtainMessage(MSG_LOGOUT_RESULT, params).sendToTarget();
            }
        }.start();
    }

    public void clearSession() {
        isLogin = false;
        userId = 0;
        sessionKey = "";
        userName = "";
        screenName = "";
        isVerified = false;
        avatarUrl = "";
        description = "";
        gender = 0;
        mediaId = 0;
        userInfo = null;
        for (PlatformAccount account : PlatformAccount.ALL) {
            account.clear();
        }
        saveSettings(appContext);
    }

    /**
     * The server said the session expired: sign out here and tell the listeners.
     */
    public void invalidateSession() {
        if (isLogin) {
            clearSession();
            notifyState(false, R.string.ss_states_fail_session_expire);
        }
    }

    void updateAccountState(boolean enabled) {
        accountEnabled = enabled;
    }

    // ---- the duplicate-bind dialog ----

    /**
     * The platform account was bound to another user already: say so, and offer the account screen.
     */
    public static void showRepeatBindDialog(Activity activity, boolean allowLogin, boolean allowRegister) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        SSAlertDialog.Builder builder = AccountDelegate.getInstance().createDialog(activity);
        if (builder == null) {
            return;
        }
        builder.setMessage(R.string.ss_states_fail_bind_account)
                .setPositiveButton(R.string.ss_hint, new LoginDupHelpListener(activity, allowLogin, allowRegister))
                .setNegativeButton(R.string.ss_cancel, new LoginDupCloseListener(activity))
                .create().show();
    }

    // ---- lifecycle and settings ----

    /**
     * Warns once a day about a bound platform whose authorization runs out within the configured
     * number of days.
     */
    public void onActivityResumed(Activity activity) {
        if (!isLogin || activity == null || activity.isFinishing() || expiredPlatform != null) {
            return;
        }
        long now = System.currentTimeMillis();
        long period = PlatformExpiredConfig.getInstance().getExpiredPeriod() * 24L * 3600L * 1000L;
        for (PlatformAccount account : PlatformAccount.ALL) {
            if (account.bound && account.expireTime > 0 && account.expireTime - now < period
                    && now - account.lastNotifyTime > 24L * 3600L * 1000L) {
                showExpiredDialog(activity, account);
                return;
            }
        }
    }

    /**
     * The server answered that the authorization of a bound platform expired: offer to authorize it
     * again, unless that offer is already showing.
     */
    public void handlePlatformExpired(String platform, Context context) {
        PlatformAccount account = PlatformAccount.getByName(platform);
        if (account == null || !(context instanceof Activity) || ((Activity) context).isFinishing()
                || expiredPlatform != null) {
            return;
        }
        showExpiredDialog(context, account);
    }

    private void showExpiredDialog(Context context, PlatformAccount account) {
        SSAlertDialog.Builder builder = AccountDelegate.getInstance().createDialog(context);
        if (builder == null) {
            return;
        }
        expiredPlatform = account;
        Dialog dialog = builder.setMessage(context.getString(R.string.expire_platform_dlg_content,
                context.getString(account.titleRes)))
                .setPositiveButton(R.string.expire_platform_dlg_ok, new AuthorizeDialogListener(this, context))
                .setNegativeButton(R.string.expire_platform_dlg_cancel, new LoginDialogDismissListener(this))
                .create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // Backing out counts as the cancel button: the next warning waits a day.
                account.lastNotifyTime = System.currentTimeMillis();
                expiredPlatform = null;
            }
        });
        dialog.show();
    }

    public void onExit(Activity activity) {
        saveSettings(activity);
    }

    public void loadSettings(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        SharedPreferences sp = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        isLogin = sp.getBoolean("is_login", false);
        userId = sp.getLong("user_id", 0);
        sessionKey = sp.getString("session_key", "");
        userName = sp.getString("user_name", "");
        screenName = sp.getString("screen_name", "");
        isVerified = sp.getBoolean("user_verified", false);
        avatarUrl = sp.getString("avatar_url", "");
        description = sp.getString("user_description", "");
        gender = sp.getInt("user_gender", 0);
        mediaId = sp.getLong("media_id", 0);
        for (PlatformAccount account : PlatformAccount.ALL) {
            account.bound = isLogin && sp.getBoolean("bound_" + account.name, false);
            account.screenName = sp.getString("screen_name_" + account.name, null);
            account.expireTime = sp.getLong("expire_" + account.name, 0);
        }
        AccountIdHolder.setUserId(String.valueOf(userId));
    }

    public void saveSettings(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        SharedPreferences.Editor editor = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_login", isLogin);
        editor.putLong("user_id", userId);
        editor.putString("session_key", sessionKey);
        editor.putString("user_name", userName);
        editor.putString("screen_name", screenName);
        editor.putBoolean("user_verified", isVerified);
        editor.putString("avatar_url", avatarUrl);
        editor.putString("user_description", description);
        editor.putInt("user_gender", gender);
        editor.putLong("media_id", mediaId);
        for (PlatformAccount account : PlatformAccount.ALL) {
            editor.putBoolean("bound_" + account.name, account.bound);
            editor.putString("screen_name_" + account.name, account.screenName);
            editor.putLong("expire_" + account.name, account.expireTime);
        }
        editor.apply();
    }

    private static int indexOf(PlatformAccount account) {
        for (int i = 0; i < PlatformAccount.ALL.length; i++) {
            if (PlatformAccount.ALL[i] == account) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Takes over a signed-in user the server returned.
     */
    private void applyUserInfo(UserInfoThread.UserInfo info) {
        isLogin = true;
        userId = info.userId;
        if (!TextUtils.isEmpty(info.sessionKey)) {
            sessionKey = info.sessionKey;
        }
        userName = info.name;
        screenName = info.screenName;
        isVerified = info.isVerified;
        avatarUrl = info.avatarUrl;
        description = info.description;
        gender = info.gender;
        mediaId = info.mediaId;
        userInfo = info.authInfo;
        for (PlatformAccount account : PlatformAccount.ALL) {
            PlatformAccount connection = info.connections.get(account.name);
            if (connection == null) {
                account.clear();
            } else if (connection != account) {
                account.copyFrom(connection);
            } else {
                account.bound = true;
            }
        }
        AccountIdHolder.setUserId(String.valueOf(userId));
        saveSettings(appContext);
    }

    private static int errorToast(int errorCode) {
        switch (errorCode) {
            case 12:
                return R.string.ss_states_fail_no_connection;
            case 14:
                return R.string.ss_states_fail_network_timeout;
            case 15:
                return R.string.ss_states_fail_network_error;
            case 105:
                return R.string.ss_states_fail_session_expire;
            default:
                return R.string.ss_states_fail_unknown;
        }
    }

    private class HandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_USER_INFO_OK:
                    if (msg.obj instanceof UserInfoThread.UserInfo) {
                        applyUserInfo((UserInfoThread.UserInfo) msg.obj);
                        notifyState(true, msg.arg1);
                    } else {
                        // A finished step that carries no user (a bound mobile, a new password):
                        // fetch the user as it stands now.
                        refreshUserInfo(appContext);
                    }
                    return true;
                case MSG_USER_INFO_ERROR:
                    if (msg.arg1 == 111) {
                        // The platform account belongs to another user: the authorize screen asks
                        // whether to give that binding up.
                        MessageBus.post(new BundleParams(msg.getData()));
                        return true;
                    }
                    if (msg.arg1 == 105) {
                        clearSession();
                    }
                    notifyState(false, errorToast(msg.arg1));
                    return true;
                case MSG_UPDATE_NAME_OK:
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        userName = (String) msg.obj;
                        saveSettings(appContext);
                    }
                    notifyResult(true, 0, (String) msg.obj);
                    return true;
                case MSG_LOGOUT_RESULT:
                    LoginParams params = (LoginParams) msg.obj;
                    if (params.success) {
                        clearSession();
                        notifyState(true, 0);
                    } else if (TextUtils.isEmpty(params.errorMessage) && appContext != null) {
                        params.errorMessage = appContext.getString(errorToast(params.errorCode));
                    }
                    MessageBus.post(params);
                    return true;
                case MSG_UPDATE_NAME_ERROR:
                    notifyResult(false, msg.arg1, msg.obj != null ? msg.obj.toString() : null);
                    return true;
                default:
                    return false;
            }
        }
    }
}
