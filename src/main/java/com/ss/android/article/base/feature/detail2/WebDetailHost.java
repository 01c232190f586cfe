package com.ss.android.article.base.feature.detail2;

import android.webkit.WebView;

import com.ss.android.account.user.FollowAction;

/**
 * Host side for the web detail view: WebView binding, follow listener and event logging.
 */
public interface WebDetailHost {
    void bindWebView(WebView webView);

    void setAccountListener(FollowAction onFollowListener);

    /**
     * The overloads differ in argument order and types, so check which one a call resolves to.
     */
    void logEvent(String event, String type, long articleId, int isMedia);

    void logEvent(String event, int articleId, int isMedia, int noImage, int comment, String type);

    void logEvent(String event, int articleId, int isMedia, String type);
}
