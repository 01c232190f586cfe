/*
 * Runnable that, each time it runs, only hides the feed page's loading indicator.
 */
package com.ss.android.article.base.feature.feed.activity;

class DelayedRefreshTask implements Runnable {
    final ArticleListFragment page;

    DelayedRefreshTask(ArticleListFragment page) {
        this.page = page;
    }

    @Override
    public void run() {
        this.page.hideLoading();
    }
}
