/*
 * Forwards a list refresh request to an ArticleFeedFragment by updating its list state with both
 * flags false, whereas LoadFeedRunnable passes true first.
 */
package com.ss.android.article.base.feature.feed.activity;

import com.ss.android.common.ui.view.ListRefreshCallback;

class ReloadCallback implements ListRefreshCallback {

    final ArticleFeedFragment activity;

    ReloadCallback(ArticleFeedFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.updateListState(false, false);
    }
}
