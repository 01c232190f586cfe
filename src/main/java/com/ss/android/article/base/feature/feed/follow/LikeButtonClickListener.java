/*
 * Forwards a click on a VideoFollowCommentLayout's like area to its like button by simulating a
 * click on that button.
 */
package com.ss.android.article.base.feature.feed.follow;

import android.view.View;

class LikeButtonClickListener implements View.OnClickListener {
    final VideoFollowCommentLayout owner;

    LikeButtonClickListener(VideoFollowCommentLayout vfcl) {
        owner = vfcl;
    }

    @Override
    public void onClick(View view) {
        owner.likeButton.performClick();
    }
}
