/*
 * Runnable behind refreshAd's background thread; running it calls the owning manager's onRefresh.
 */
package com.ss.android.article.base.feature.feed.presenter;

class PullRefreshAdTask implements Runnable {

    final PullRefreshAdManager owner;

    PullRefreshAdTask(PullRefreshAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onRefresh();
    }
}
