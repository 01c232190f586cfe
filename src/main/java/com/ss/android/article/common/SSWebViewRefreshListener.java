package com.ss.android.article.common;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.newmedia.webview.SSWebView;

/**
 * A pull on the web view reloads its page.
 */
class SSWebViewRefreshListener implements PullToRefreshBase.OnRefreshListener<SSWebView> {

    @Override
    public void onRefresh(PullToRefreshBase<SSWebView> refreshView) {
        refreshView.getRefreshableView().reload();
    }
}
