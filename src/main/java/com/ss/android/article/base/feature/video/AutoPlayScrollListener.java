package com.ss.android.article.base.feature.video;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.ss.android.article.base.feature.feed.presenter.BundleHandler;
import com.ss.android.common.ui.view.recyclerview.ActionCallback;
import com.ss.android.common.ui.view.recyclerview.ExtendRecyclerView;

/**
 * In fullscreen, the next related video plays from the current feed cell: once the list has
 * scrolled that cell into view, it gets the bundle naming the related item.
 */
class AutoPlayScrollListener implements ActionCallback {

    final ExtendRecyclerView recyclerView;
    final int position;
    final Bundle bundle;

    AutoPlayScrollListener(ExtendRecyclerView recyclerView, int position, Bundle bundle) {
        this.recyclerView = recyclerView;
        this.position = position;
        this.bundle = bundle;
    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onExecute() {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof BundleHandler) {
            ((BundleHandler) holder).handleBundle(bundle);
        }
    }
}
