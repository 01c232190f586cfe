/*
 * Scroll callback that asks the feed page to prepare loading more items when the list moves
 * forward.
 */
package com.ss.android.article.base.feature.feed.activity;

import com.ss.android.common.ui.view.recyclerview.ScrollCallback;

class LoadMoreListener implements ScrollCallback {
    final ArticleListFragment page;

    LoadMoreListener(ArticleListFragment page) {
        this.page = page;
    }

    @Override
    public void onScrollStarted(int dictance) {
        // Requires a positive distance, a pull-refresh scroll Y that is not negative, and a first
        // visible position past 1. An empty cell list skips the load.
        if (dictance > 0 && this.page.pullRefreshView.getScrollY() >= 0
                && this.page.recyclerView != null
                && this.page.recyclerView.getFirstVisiblePosition() > 1) {
            if (!this.page.getCellRefs().isEmpty()) {
                this.page.onPrepareLoad();
            }
        }
    }

    @Override
    public void onScrollEnded(int dictance) {

    }
}
