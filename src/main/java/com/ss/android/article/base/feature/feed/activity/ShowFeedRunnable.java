/*
 * Runnable that calls onDataChanged on an ArticleFeedFragment when run.
 */
package com.ss.android.article.base.feature.feed.activity;

class ShowFeedRunnable implements Runnable {

    final ArticleFeedFragment activity;

    ShowFeedRunnable(ArticleFeedFragment activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onDataChanged();
    }
}
