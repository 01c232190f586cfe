/*
 * After a child layout pass, limits the title width of a VideoFollowCommentLayout so the name ends
 * 8 dp before the new like layout; it does nothing until both views exist.
 */
package com.ss.android.article.base.feature.feed.follow;

import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.ui.ChildLayoutListener;

class PgcWidthListener implements ChildLayoutListener {
    final VideoFollowCommentLayout owner;

    PgcWidthListener(VideoFollowCommentLayout vfcl) {
        owner = vfcl;
    }

    @Override
    public void onChildLayout(View view, int l, int t, int r, int b) {
        if (owner.newLikeLayout != null && owner.titleView != null) {
            int titleLeft = owner.titleView.getLeft();
            int likeLeft = owner.newLikeLayout.getLeft();
            int margin = (int) UIUtils.dip2Px(owner.getContext(), 8f);
            // E.g. title left 120, like left 600 and an 8 dp margin of 24 px give 456; a result at
            // or below zero leaves the width unchanged.
            int maxWidth = likeLeft - titleLeft - margin;
            if (maxWidth > 0) {
                owner.titleView.setMaxWidth(maxWidth);
            }

        }
    }
}
