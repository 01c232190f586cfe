/*
 * Adapts the share-panel callback for a feed ad holder. Only a dislike reaches the cell listener,
 * at the holder's current position; dismiss and follow changes do nothing.
 */
package com.ss.android.article.base.feature.feed.video;

import com.ss.android.article.base.feature.action.VideoActionHelper;

class ActionCallbackAdapter implements VideoActionHelper.ShareCallback{

    final FeedAdViewHolder owner;

    ActionCallbackAdapter(FeedAdViewHolder holder) {
        owner = holder;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onDislike() {
        owner.cellListener.onDislikeClick(owner.position, null, 10, null);
    }

    @Override
    public void onFollowChanged(boolean followed) {

    }
}
