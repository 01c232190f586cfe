/*
 * Event callback that schedules the pull-refresh guide through a DelayedLoadRunnable on the
 * activity's main handler.
 */
package com.ss.android.article.base.feature.main;

import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.common.callback.EventListener;

import java.util.List;

class FeedLoadTask implements EventListener {
    final ArticleMainActivity owner;

    FeedLoadTask(ArticleMainActivity articleMainActivity) {
        owner = articleMainActivity;
    }


    @Override
    public Object onCallback(Object... params) {
        List<CellRef> feedList = owner.getCellRefs();
        // A null or empty feed waits 3000 ms before the guide is shown; a non-empty feed posts it
        // with no delay.
        long delay = (feedList == null || feedList.isEmpty()) ? 3000 : 0;
        owner.mainHandler.postDelayed(new DelayedLoadRunnable(this), delay);
        return null;
    }
}
