package com.ss.android.article.base.feature.user.ugc;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * On pull-down, starts a reload of the video fragment and marks it as a refresh; pulling up does
 * nothing.
 */
class PullToRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

    final UgcVideoFragment host;

    PullToRefreshListener(UgcVideoFragment host) {
        this.host = host;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull made while a load is running is ignored, so the refresh flag and the reload are
        // not started twice.
        if (!host.loading) {
            host.refreshing = true;
            host.onDataChanged();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }
}
