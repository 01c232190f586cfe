/*
 * Caps the publisher-name view's width after FeedCellBottomLayout lays out a child, so the name
 * ends 8dp before the watch-count view. It reads that layout's package-visible views directly.
 */
package com.ss.android.article.base.feature.feed.follow;

import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.ui.ChildLayoutListener;

/* package */ class BottomLayoutWidthListener implements ChildLayoutListener {
    final FeedCellBottomLayout layout;

    BottomLayoutWidthListener(FeedCellBottomLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onChildLayout(View view, int l, int t, int r, int b) {
        if (layout.watchCountView != null && layout.pgcNameView != null) {
        // pgcNameView 最大宽度：到 watchCountView 左边缘的距离减去 8dp
            int watchCountleftToRight = layout.watchCountView.getLeft() - layout.pgcNameView.getLeft();
            int distance = (int) UIUtils.dip2Px(layout.getContext(), 8f);
            watchCountleftToRight -= distance;
            // Example: watch count left 300px, name left 60px, density 2 gives 300 - 60 - 16 =
            // 224px. A zero or negative result leaves the old max width.
            if (watchCountleftToRight > 0) {
                layout.pgcNameView.setMaxWidth(watchCountleftToRight);
            }
        }
    }
}
