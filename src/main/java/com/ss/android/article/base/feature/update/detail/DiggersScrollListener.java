/*
 * Scroll listener that calls DiggersView.loadMore when the last loaded digger scrolls into view.
 */
package com.ss.android.article.base.feature.update.detail;

import android.support.v7.widget.RecyclerView;

class DiggersScrollListener extends RecyclerView.OnScrollListener {
    final DiggersView view;

    DiggersScrollListener(DiggersView diggersView) {
        super();
        view = diggersView;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recycler, int newState) {

    }

    @Override
    public void onScrolled(RecyclerView recycler, int dx, int dy) {
        if (view.recyclerView == null)
            return;
        int count = view.diggLoader.getItems().size();
        if (count <= 1)
            return;
        // Lists of one item or fewer never page; with 20 items, a last visible position of 19
        // gives 20 and calls loadMore.
        int lastPos = 1 + view.recyclerView.getLastVisiblePosition();
        if (count == lastPos)
            view.loadMore();
    }
}
