package com.ss.android.article.base.feature.user.ugc;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh hook for the video list.
 */
class PullToRefreshListener implements PullToRefreshBase.d {

    final UgcVideoFragment host;

    PullToRefreshListener(UgcVideoFragment host) {
        this.host = host;
    }

    @Override
    public void a(com.handmark.pulltorefresh.library.b_2 refreshView) {
        // Ignored while a load is already running, so refreshes never overlap.
        if (!host.loading) {
            host.refreshing = true;
            host.onDataChanged();
        }
    }

    /**
     * The second callback is deliberately left empty.
     */
    @Override
    public void b(com.handmark.pulltorefresh.library.b_2 refreshView) {
    }
}
