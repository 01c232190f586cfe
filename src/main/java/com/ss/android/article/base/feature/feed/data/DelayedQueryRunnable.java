/*
 * Starts a query task that FeedDataProvider postponed, then records it the same way the provider's
 * immediate path in startQuery does.
 */
package com.ss.android.article.base.feature.feed.data;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryTask;
import com.ss.android.article.base.settings.AppData;

import java.lang.ref.WeakReference;

class DelayedQueryRunnable implements Runnable {

    final FeedDataProvider provider;
    final ArticleQueryTask query;

    DelayedQueryRunnable(FeedDataProvider provider, ArticleQueryTask query) {
        this.provider = provider;
        this.query = query;
    }

    @Override
    public void run() {
        Logger.d("cell_style", "cell_style");
        query.startTask();
        // cancelPending cancels the task stored before this one, and the new task is stored next.
        // Swapping these two lines would make cancelPending cancel the task just started.
        provider.cancelPending();
        provider.pendingQuery = new WeakReference<ArticleQueryTask>(query);
        // A query for the __all__ category is reported to AppData, just as in startQuery.
        if ("__all__".equals(provider.categoryKey)) {
            AppData.getInstance().onAllCategoryQueried();
        }
    }
}
