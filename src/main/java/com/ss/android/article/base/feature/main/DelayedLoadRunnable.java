/*
 * Runnable posted by FeedLoadTask that shows the activity's pull-refresh guide when it runs.
 */
package com.ss.android.article.base.feature.main;

class DelayedLoadRunnable implements Runnable {
    final FeedLoadTask owner;

    DelayedLoadRunnable(FeedLoadTask feedLoadTask) {
        owner = feedLoadTask;
    }


    @Override
    public void run() {
        owner.owner.showPullRefreshGuide(true);
    }
}
