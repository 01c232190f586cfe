/*
 * Item decoration that keeps the base offsets from ItemOffsetDecoration and gives the first row
 * after any header views an 8dp top gap. OfflineFragment creates it as the initial decoration
 * before setHeaderSpacing replaces it with a TopSpacingDecoration.
 */
package com.ss.android.offline.offline;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.common.ui.view.recyclerview.ItemOffsetDecoration;

class HeaderSpacingDecoration extends ItemOffsetDecoration {
    final OfflineFragment fragment;

    HeaderSpacingDecoration(OfflineFragment fragment, int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
        this.fragment = fragment;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildLayoutPosition(view);
        // Header views take layout positions 0 to count-1, so a position equal to the header count
        // is the first data row.
        if (position == fragment.listView.getHeaderViewsCount()) {
            Context context = fragment.getContext();
            if (context == null) {
                return;
            }
            // The 8dp gap is converted with the display density; without a context the base top
            // offset is kept.
            outRect.top = (int)UIUtils.dip2Px(context, 8f);
        }
    }
}
