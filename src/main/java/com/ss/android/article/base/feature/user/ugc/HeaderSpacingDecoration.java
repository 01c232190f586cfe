/*
 * Keeps the base item offsets of a list with header views and adds an extra 16dp top gap to the
 * first item after those headers.
 */
package com.ss.android.article.base.feature.user.ugc;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.common.ui.view.recyclerview.ItemOffsetDecoration;

class HeaderSpacingDecoration extends ItemOffsetDecoration {

    final UgcVideoFragment host;

    HeaderSpacingDecoration(UgcVideoFragment host, int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
        this.host = host;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Header views take layout positions 0 up to count minus one, so a position equal to the
        // header count is the first content item; with one header, position 1 gets the gap.
        if (parent.getChildLayoutPosition(view) == host.recyclerView.getHeaderViewsCount()) {
            // The gap replaces the top offset the base class set, rather than adding to it.
            outRect.top = (int) UIUtils.dip2Px(host.context, 16f);
        }
    }
}
