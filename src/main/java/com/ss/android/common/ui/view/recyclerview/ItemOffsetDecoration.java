/*
 * Item decoration giving every item fixed left, right and bottom insets, and only the item at
 * layout position 0 a top inset.
 */
package com.ss.android.common.ui.view.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private int left;
    private int top;
    private int right;
    private int bottom;

    public ItemOffsetDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Top goes only on the first item, so gaps between items come from bottom alone; with top
        // 16 and bottom 4, items sit 4 apart.
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.top = top;
        }

        outRect.bottom = bottom;
        outRect.left = left;
        outRect.right = right;
    }
}
