/*
 * Item decoration for the diggers list that keeps the base offsets for each item and gives the
 * first item after the headers a 10dp top gap.
 */
package com.ss.android.article.base.feature.update.detail;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.common.ui.view.recyclerview.ItemOffsetDecoration;

class DiggersItemDecoration extends ItemOffsetDecoration {
    final DiggersView view;

    DiggersItemDecoration(DiggersView diggersView, int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
        view = diggersView;
    }

    @Override
    public void getItemOffsets(Rect rect, View target, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(rect, target, parent, state);
        int position = parent.getChildLayoutPosition(target);
        // The first real row's layout position equals the header count, so with one header the row
        // at position 1 gets the gap.
        if (position == view.recyclerView.getHeaderViewsCount())
            rect.top = (int) UIUtils.dipToPx(view.context, 10F);
    }
}
