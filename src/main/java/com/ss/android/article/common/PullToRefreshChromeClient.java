package com.ss.android.article.common;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Ends the pull refresh once the page has fully loaded.
 */
class PullToRefreshChromeClient extends WebChromeClient {
    final PullToRefreshSSWebView refreshView;

    PullToRefreshChromeClient(PullToRefreshSSWebView refreshView) {
        this.refreshView = refreshView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            refreshView.onRefreshComplete();
        }
    }
}
