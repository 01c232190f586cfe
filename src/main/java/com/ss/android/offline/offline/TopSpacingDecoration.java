/*
 * Item decoration installed by OfflineFragment.setHeaderSpacing: it keeps the base offsets of
 * ItemOffsetDecoration and overrides the top offset of the first data row, the one right after any
 * header views, with a configurable dp gap.
 */
package com.ss.android.offline.offline;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.common.ui.view.recyclerview.ItemOffsetDecoration;

class TopSpacingDecoration extends ItemOffsetDecoration {
    final int firstRowTop;
    final OfflineFragment fragment;

    /**
     * The four base offsets go to the superclass; firstRowTop is the dp gap applied above the first
     * non-header row.
     */
    TopSpacingDecoration(OfflineFragment fragment, int left, int top, int right, int bottom, int firstRowTop) {
        super(left, top, right, bottom);
        this.fragment = fragment;
        this.firstRowTop = firstRowTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildLayoutPosition(view);
        // A layout position equal to the header count marks the first data row; with no header
        // that is position 0.
        if (position == fragment.listView.getHeaderViewsCount()) {
            Context context = fragment.getContext();
            if (context == null) {
                return;
            }
            // The gap is converted to pixels with the display density, so 16dp at density 2.0
            // becomes 32px; without a context the base offset stays.
            outRect.top = (int)UIUtils.dip2Px(context, (float)firstRowTop);
        }
    }
}
