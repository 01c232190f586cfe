/*
 * Applies a broadcast item update to the holder's article, but only when the article's group id
 * matches the id in the second parameter. The third parameter carries the update.
 */
package com.ss.android.article.base.feature.feed.video;

import com.ss.android.model.FeedItem;

class ItemCallback implements com.ss.android.common.callback.EventListener {

    final FeedCellHolder holder;

    ItemCallback(FeedCellHolder holder) {
        this.holder = holder;
    }

    @Override
    public Object onCallback(Object... params) {
        long groupId = (Long) params[1];
        FeedItem.ItemUpdate update = (FeedItem.ItemUpdate) params[2];
        if (holder.article != null && holder.article.groupId == groupId) {
            update.applyTo(holder.article);
        }
        return null;
    }
}
