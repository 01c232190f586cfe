package com.ss.android.article.base.feature.detail2;

import android.webkit.WebView;

import com.ss.android.account.user.FollowAction;

/**
 * Host side for the web detail view: WebView binding, follow listener and event logging.
 */
public interface WebDetailHost {
    void bindWebView(WebView webView);

    void setAccountListener(FollowAction onFollowListener);

    void logEvent(String event, String type, long articleId, int isMedia);

    void logClickEvent(String category, int clickType, int type, int section, int position, String label);

    void logPositionEvent(String category, int clickPosition, int activityRank, String label);
}
