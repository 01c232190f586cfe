/*
 * Forwards a click on a VideoFollowCommentView's like area to its like button, so the whole area
 * toggles the like.
 */
package com.ss.android.article.base.feature.feed.follow;

import android.view.View;

class FollowLikeButtonClickListener implements View.OnClickListener {
    final VideoFollowCommentView owner;

    FollowLikeButtonClickListener(VideoFollowCommentView vfcv) {
        owner = vfcv;
    }

    @Override
    public void onClick(View view) {
        owner.likeButton.performClick();
    }
}
