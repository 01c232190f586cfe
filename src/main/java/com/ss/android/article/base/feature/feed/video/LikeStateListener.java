/*
 * Forwards both like and unlike events from the like button to the owner's toggleLike, so the
 * holder, not this listener, decides the resulting state.
 */
package com.ss.android.article.base.feature.feed.video;

import com.ss.android.article.base.ui.like.LikeButton;
import com.ss.android.article.base.ui.like.LikeListener;

class LikeStateListener implements LikeListener {
    final FeedVideoViewHolder owner;

    LikeStateListener(FeedVideoViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onLike(LikeButton likeButton) {
        owner.toggleLike();
    }

    @Override
    public void onUnlike(LikeButton likeButton) {
        owner.toggleLike();
    }
}
