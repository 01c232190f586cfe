package com.ss.android.offline.offline;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.common.ui.view.recyclerview.ItemOffsetDecoration;

class TopSpacingDecoration extends ItemOffsetDecoration {
    final int topOffset;
    final OfflineFragment fragment;

    /**
     * The base topOffset goes to the superclass; topOffset2 is the dp gap applied above the first
     * non-header row.
     */
    TopSpacingDecoration(OfflineFragment fragment, int offset, int topOffset, int rightOffset, int bottomOffset, int topOffset2) {
        super(offset, topOffset, rightOffset, bottomOffset);
        this.fragment = fragment;
        this.topOffset = topOffset2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildLayoutPosition(view);
        if (position == fragment.listView.getHeaderViewsCount()) {
            Context context = fragment.getContext();
            if (context == null) {
                return;
            }
            // dp to pixels, e.g. 16dp at density 2.0 gives 32px.
            outRect.top = (int)UIUtils.dip2Px(context, (float)topOffset);
        }
    }
}
