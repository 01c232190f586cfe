/*
 * Scroll listener for the update detail list that asks the presenter for the next page of comments
 * once the end of the list scrolls into view.
 */
package com.ss.android.article.base.feature.update.detail;

import android.support.v7.widget.RecyclerView;

import com.bytedance.article.common.network.NetworkMonitor;

class DetailScrollListener extends RecyclerView.OnScrollListener {
    final UpdateDetailPresenter presenter;

    DetailScrollListener(UpdateDetailPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recycler, int state) {
    }

    @Override
    public void onScrolled(RecyclerView recycler, int dx, int dy) {
        if (presenter.adapter == null || presenter.recyclerView == null)
            return;
        int lastItemPos = presenter.recyclerView.getLastVisiblePosition();
        int itemCount = presenter.adapter.getItemCount();
        // All four must hold: the last visible position has reached the adapter count, the count
        // covers at least the header and footer views, the network is up, and more comments
        // remain; then loadComments(false) runs.
        if (lastItemPos >= itemCount && itemCount >= presenter.recyclerView.getHeaderViewsCount() + presenter.recyclerView.getFooterViewsCount() && NetworkMonitor.isNetworkAvailable() && presenter.hasMoreComments)
            presenter.loadComments(false);
    }
}
