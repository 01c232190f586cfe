package com.ss.android.article.base.feature.video;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.ss.android.article.base.feature.feed.presenter.BundleHandler;

/**
 * Hands the auto-play bundle to the next list item once the scroll has settled, so it starts playing.
 */
class PresenterBindRunnable implements Runnable {

    final AutoPlayCoordinator owner;
    final RecyclerView.ViewHolder holder;
    final Bundle bundle;

    PresenterBindRunnable(AutoPlayCoordinator owner, RecyclerView.ViewHolder holder, Bundle bundle) {
        this.owner = owner;
        this.holder = holder;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        if (holder instanceof BundleHandler) {
            ((BundleHandler) holder).handleBundle(bundle);
        }
    }
}
