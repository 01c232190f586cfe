package com.ss.android.article.base.feature.video;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.ss.android.article.base.feature.feed.presenter.BundleHandler;
import com.ss.android.common.ui.view.recyclerview.ActionCallback;
import com.ss.android.common.ui.view.recyclerview.ExtendRecyclerView;

/**
 * The scroll to the next video that was off screen: once the list has had the scroll's duration
 * to bring it in, the item at the target position is told to play on.
 */
class AutoPlayTarget implements ActionCallback, Runnable {

    final ExtendRecyclerView recyclerView;
    final int position;
    final long duration;

    AutoPlayTarget(ExtendRecyclerView recyclerView, int position, long duration) {
        this.recyclerView = recyclerView;
        this.position = position;
        this.duration = duration;
    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onExecute() {
        recyclerView.postDelayed(this, duration);
    }

    @Override
    public void run() {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof BundleHandler) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("auto_play_next", true);
            ((BundleHandler) holder).handleBundle(bundle);
        }
    }
}
