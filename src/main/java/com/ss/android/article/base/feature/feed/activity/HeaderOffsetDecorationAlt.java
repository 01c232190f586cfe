/*
 * Applies the divider spacing of DividerItemDecoration to the feed list of an ArticleFeedFragment,
 * zeroing only the bottom offset of header rows so no gap appears beneath them.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

import com.ss.android.common.ui.view.recyclerview.DividerItemDecoration;

class HeaderOffsetDecorationAlt extends DividerItemDecoration {

    final ArticleFeedFragment activity;

    HeaderOffsetDecorationAlt(ArticleFeedFragment activity, Context context, int orientation, int dp) {
        super(context, orientation, dp);
        this.activity = activity;
    }

    @Override
    public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
        super.getItemOffsets(outRect, position, parent);
        // With a header count of 1 only position 0 is affected. A count of 0 gives the bound -1,
        // so every row keeps the offset the superclass set.
        if (position <= activity.recyclerView.getHeaderViewsCount() - 1) {
            outRect.bottom = 0;
        }
    }
}
