package com.bytedance.article.auth.sso;

/**
 * Outcome of a single sign-on through a platform's own app.
 */
public interface SsoCallback {
    void onSuccess(String authPlatform, String model, String code);

    void onError(String authPlatform, String errMsg);

    void onCancel();
}
