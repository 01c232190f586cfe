package com.bytedance.article.auth.sso;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.article.auth.callback.AuthStateListener;

/**
 * Single sign-on to Weibo through the Weibo app: the app is asked for an authorization code, and
 * when it is missing or fails the screen falls back to the web authorization.
 */
public class SsoAuthHelper {

    public static final String PLATFORM = "sina_weibo";
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final String WEIBO_SSO_ACTIVITY = "com.sina.weibo.SSOActivity";
    private static final int DEFAULT_REQUEST = 32973;

    private static SsoAuthHelper instance;

    private SsoCallback callback;
    private AuthStateListener stateListener;

    public static synchronized SsoAuthHelper getInstance() {
        if (instance == null) {
            instance = new SsoAuthHelper();
        }
        return instance;
    }

    /**
     * The screen that hears the outcome; passing nulls lets go of a finished screen.
     */
    public void bind(Activity activity, SsoCallback callback, AuthStateListener stateListener) {
        this.callback = callback;
        this.stateListener = stateListener;
    }

    public void authorize(Activity activity) {
        if (!authorizeForResult(activity, DEFAULT_REQUEST) && callback != null) {
            callback.onError(PLATFORM, "sso unavailable");
        }
    }

    /**
     * Tells the bound screen that it may start the authorization now.
     */
    public void requestAuth(Activity activity) {
        if (stateListener != null) {
            stateListener.onAuthRequest();
        }
    }

    /**
     * Starts the Weibo app's sign-on screen; false when the Weibo app can't take the request.
     */
    public boolean authorizeForResult(Activity activity, int requestCode) {
        if (activity == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(WEIBO_PACKAGE, WEIBO_SSO_ACTIVITY));
        PackageManager pm = activity.getPackageManager();
        if (pm.resolveActivity(intent, 0) == null) {
            return false;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        onAuthResult(resultCode, data);
    }

    /**
     * Hands the Weibo app's answer to the bound callback: a code on success, else why it failed.
     */
    public void onAuthResult(int resultCode, Intent data) {
        if (callback == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
            return;
        }
        String code = data != null ? data.getStringExtra("code") : null;
        if (TextUtils.isEmpty(code)) {
            String error = data != null ? data.getStringExtra("error") : null;
            callback.onError(PLATFORM, error);
        } else {
            callback.onSuccess(PLATFORM, data.getStringExtra("model"), code);
        }
    }
}
