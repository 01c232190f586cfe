/*
 * Event callback for the feed page that expects at least two arguments: a CellEvent first, then a
 * CellRef or null. Arguments of other types fail the casts.
 */
package com.ss.android.article.base.feature.feed.activity;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.feature.feedlist.CellEvent;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.common.callback.EventListener;
import com.ss.android.common.event.EventLogger;

class FeedEventListener implements EventListener {
    final ArticleListFragment feed;

    FeedEventListener(ArticleListFragment feed) {
        this.feed = feed;
    }

    @Override
    public Object onCallback(Object... args) {
        CellEvent e = (CellEvent) args[0];
        CellRef cellRef = (CellRef) args[1];
        // Logging happens only when the first argument is the very same object as the fragment,
        // compared by reference. The result is always null.
        if (e == this.feed) {
            EventLogger.onEvent(feed.getContext(), "new_list", feed.getCategoryName());
            if (cellRef == null) {
                Logger.alertErrorInfo("ref not valid!");
            }
        }
        return null;
    }
}
