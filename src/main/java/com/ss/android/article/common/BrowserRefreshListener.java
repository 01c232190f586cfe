package com.ss.android.article.common;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.newmedia.webview.SSWebView;

/**
 * Pull listener that reloads the fragment's content unless a load is already running.
 */
class BrowserRefreshListener implements PullToRefreshBase.d<SSWebView> {
    final BaseBrowserFragment fragment;

    BrowserRefreshListener(BaseBrowserFragment webview) {
        this.fragment = webview;

    }

    @Override
    public void a(com.handmark.pulltorefresh.library.b_2 refreshView) {
        if (!fragment.loading) {
            fragment.initRefresh();
        }
    }

    @Override
    public void b(com.handmark.pulltorefresh.library.b_2 refreshView) {}
}
