/*
 * Callbacks from a detail page's WebView to its host, covering page start, progress and finish,
 * errors, URL overriding, custom views, history updates and request interception, plus access to
 * the page's JS bridge.
 */
package com.ss.android.article.base.feature.detail2;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ss.android.article.base.feature.app.jsbridge.ArticleJsBridge;
import com.ss.android.newmedia.cache.CacheEntry;

public interface DetailWebViewListener {
    /**
     * Returns the page's ArticleJsBridge, not a WebSettings object.
     */
    ArticleJsBridge getWebViewSettings();

    void onWebPageReady();

    boolean shouldOverrideUrl(WebView webView, String url);

    void onShowCustomView(View customView, WebChromeClient.CustomViewCallback customViewCallback);

    void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

    CacheEntry interceptRequest(String url);

    void onPageStarted(WebView webView, String url);

    void onPageUpdateHistory(WebView webView, String old, boolean forward, boolean reload);

    void onPageFinished(WebView webView, String url);

    void onProgressChanged(WebView webView, int progress);

}
