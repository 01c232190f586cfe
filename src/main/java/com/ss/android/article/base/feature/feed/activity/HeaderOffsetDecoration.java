/*
 * Keeps the divider spacing of DividerItemDecoration for the list of an ArticleFeedFragment, but
 * removes the bottom offset under header rows.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

import com.ss.android.common.ui.view.recyclerview.DividerItemDecoration;

class HeaderOffsetDecoration extends DividerItemDecoration {

    final ArticleFeedFragment activity;

    HeaderOffsetDecoration(ArticleFeedFragment activity, Context context, int orientation, int dp) {
        super(context, orientation, dp);
        this.activity = activity;
    }

    @Override
    public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
        super.getItemOffsets(outRect, position, parent);
        // Headers occupy positions 0 through header count minus one. With 2 headers, positions 0
        // and 1 get bottom 0 and position 2 keeps the divider offset. With no headers the bound is
        // -1, so no row changes.
        if (position <= activity.recyclerView.getHeaderViewsCount() - 1) {
            outRect.bottom = 0;
        }
    }
}
