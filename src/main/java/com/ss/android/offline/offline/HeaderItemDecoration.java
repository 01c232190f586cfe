/*
 * Keeps the base offsets for every row and adds a 16dp top gap above the first row after the
 * list's header views.
 */
package com.ss.android.offline.offline;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.common.ui.view.recyclerview.ItemOffsetDecoration;

class HeaderItemDecoration extends ItemOffsetDecoration {


    HeaderItemDecoration(CacheListFragment fragment, int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
        this.fragment = fragment;
    }

    final CacheListFragment fragment;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildLayoutPosition(view);
        // Layout positions count header views too, so the first real row sits at the index equal
        // to the header count. For example, with one header it is position 1.
        if ((pos == this.fragment.recyclerView.getHeaderViewsCount())) {
            Context context = this.fragment.getContext();
            if (context != null) {
                outRect.top = ((int) UIUtils.dip2Px(context, 16.0F));
            }
        }
    }
}
