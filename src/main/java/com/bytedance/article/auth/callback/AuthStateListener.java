package com.bytedance.article.auth.callback;

/**
 * Told when the single sign-on helper is ready for the screen to start an authorization.
 */
public interface AuthStateListener {
    void onAuthRequest();
}
