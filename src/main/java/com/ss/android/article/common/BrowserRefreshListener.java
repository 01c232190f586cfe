/*
 * Connects pull-down gestures to BaseBrowserFragment.initRefresh, which reloads the content. A
 * pull is ignored while the fragment's inherited loading flag is true, and pulling up does
 * nothing.
 */
package com.ss.android.article.common;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.newmedia.webview.SSWebView;

class BrowserRefreshListener implements PullToRefreshBase.OnRefreshListener2<SSWebView> {
    final BaseBrowserFragment fragment;

    BrowserRefreshListener(BaseBrowserFragment webview) {
        this.fragment = webview;

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SSWebView> refreshView) {
        if (!fragment.loading) {
            fragment.initRefresh();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SSWebView> refreshView) {}
}
