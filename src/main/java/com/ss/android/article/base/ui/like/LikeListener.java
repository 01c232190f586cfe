package com.ss.android.article.base.ui.like;

/**
 * Told when the user turns a LikeButton on or off.
 */
public interface LikeListener {

    void onLike(LikeButton likeButton);

    void onUnlike(LikeButton likeButton);
}
