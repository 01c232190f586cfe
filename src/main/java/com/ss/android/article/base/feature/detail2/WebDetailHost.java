package com.ss.android.article.base.feature.detail2;

import android.webkit.WebView;

import com.ss.android.account.user.FollowAction;

/**
 * Host side for the web detail view: WebView binding, follow listener and event logging.
 */
public interface WebDetailHost {
    void bindWebView(WebView webView);

    /** The article page's DOM is ready. */
    void onDomReady(WebView webView);

    /** The page asks to write a comment (a reply to the named user's comment when commentId > 0). */
    void onComment(String userName, String text, long commentId, int commentSeq);

    /** The page asks to play a video of the site over its frame (alpha, top, left in page units). */
    void playNativeVideo(String videoId, int sp, int alpha, int top, int left, String callbackId);

    void playVideo(String url, int alpha, int top, String callbackId);

    void setAccountListener(FollowAction onFollowListener);

    void logEvent(String event, String type, long articleId, int isMedia);

    void logClickEvent(String category, int clickType, int type, int section, int position, String label);

    void logPositionEvent(String category, int clickPosition, int activityRank, String label);
}
