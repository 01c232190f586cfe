/*
 * Runnable that, when run, updates the list state of an ArticleFeedFragment, passing true and then
 * false.
 */
package com.ss.android.article.base.feature.feed.activity;

class LoadFeedRunnable implements Runnable {

    final ArticleFeedFragment activity;

    LoadFeedRunnable(ArticleFeedFragment activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateListState(true, false);
    }
}
