/*
 * Forwards RecyclerView scroll events to the feed page: each state change is passed on as is, and
 * each scroll reports positions for paging.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.support.v7.widget.RecyclerView;

class ScrollListener extends RecyclerView.OnScrollListener {
    final ArticleListFragment page;

    ScrollListener(ArticleListFragment page) {
        this.page = page;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        this.page.setScrollState(newState);
    }

    /**
     * dx and dy are ignored; the first visible position, child count and item count come from the
     * page's own list view, not from the recyclerView argument.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        this.page.onListScroll(this.page.recyclerView.getFirstVisiblePosition(),
                this.page.recyclerView.getChildCount(),
                this.page.recyclerView.getCount());
    }
}
