/*
 * When a video detail page removes a cell, this callback stores that cell as the fragment's
 * pendingRef. Half a second later, on the main handler, ShowPanelRunnable runs to handle the
 * dislike.
 */
package com.ss.android.article.base.feature.feed.activity;

import com.ss.android.article.base.feature.detail2.VideoDetailPage;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.common.app.AppContext;

class ShowPanelCallback implements VideoDetailPage.CellRemovedListener {

    final ArticleListFragment activity;

    ShowPanelCallback(ArticleListFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onCellRemoved(CellRef ref) {
        activity.pendingRef = ref;
        AppContext.getMainHandler().postDelayed(new ShowPanelRunnable(this), 500L);
    }
}
