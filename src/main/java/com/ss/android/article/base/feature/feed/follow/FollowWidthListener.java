/*
 * Whenever a child lays out, caps the title width of a VideoFollowCommentView so the name stops
 * before the like area; it does nothing until the title, more button and like area all exist.
 */
package com.ss.android.article.base.feature.feed.follow;

import android.view.View;

import com.ss.android.article.base.ui.ChildLayoutListener;

class FollowWidthListener implements ChildLayoutListener {
    final VideoFollowCommentView owner;

    FollowWidthListener(VideoFollowCommentView vfcl) {
        owner = vfcl;
    }

    @Override
    public void onChildLayout(View view, int l, int t, int r, int b) {
        if (owner.titleView == null || owner.moreButton == null || owner.likeLayout == null) {
            return;
        }
        int titleLeft = owner.titleView.getLeft();
        int likeLeft = owner.likeLayout.getLeft();
        int pad = (int)(0.05 * owner.screenWidth);
        // Gap is 5% of screen width, e.g. 1080 px gives pad 54; title at 100 and like at 700 give
        // 546, and non-positive results are ignored.
        int maxWidth = likeLeft - titleLeft - pad;
        if (maxWidth > 0) {
            owner.titleView.setMaxWidth(maxWidth);
        }
    }
}
