/*
 * On click, refreshes the feed of an ArticleFeedFragment with position -1 and marks the refresh as
 * type 4. It then scrolls to the top, puts the pull view in its refreshing state and reports the
 * refresh_last_read source.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.view.View;

class RefreshLastReadClickListener implements View.OnClickListener {

    final ArticleFeedFragment activity;

    RefreshLastReadClickListener(ArticleFeedFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.refreshWithPosition(-1, true);
        activity.refreshType = 4;
        activity.recyclerView.scrollToPosition(0);
        activity.pullRefreshView.setRefreshing();
        activity.reportCategoryRefresh("refresh_last_read");
    }
}
