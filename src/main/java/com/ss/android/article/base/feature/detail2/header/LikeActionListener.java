/*
 * Passes like button taps from the video info header to its callback. Liking and unliking both
 * call the same onLikeToggled, which takes no argument saying which way it went. Nothing happens
 * while no callback is set.
 */
package com.ss.android.article.base.feature.detail2.header;

import com.ss.android.article.base.ui.like.LikeButton;
import com.ss.android.article.base.ui.like.LikeListener;

class LikeActionListener implements LikeListener {

    final VideoInfoHolder owner;

    LikeActionListener(VideoInfoHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onLike(LikeButton likeButton) {
        if (owner.callback != null) owner.callback.onLikeToggled();
    }

    @Override
    public void onUnlike(LikeButton likeButton) {
        if (owner.callback != null) owner.callback.onLikeToggled();
    }
}
