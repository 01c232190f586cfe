/*
 * Gives the digg fragment's RecyclerView item offsets. The base decoration applies the four fixed
 * offsets, and the first item after the header views then gets a 16dp top offset.
 */
package com.ss.android.article.base.feature.digg;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ss.android.common.ui.view.recyclerview.ItemOffsetDecoration;

class HeaderSpacingDecoration extends ItemOffsetDecoration
{
    final DiggFragment host;

    HeaderSpacingDecoration(DiggFragment digg, int left, int top, int right, int bottom)
    {
        super(left, top, right, bottom);
        host = digg;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);
        // The header count equals the first real item's layout position, so with one header this
        // matches position 1. Only top is replaced.
        if(parent.getChildLayoutPosition(view) == host.recyclerView.getHeaderViewsCount())
            outRect.top = (int)com.bytedance.common.utility.UIUtils.dip2Px(host.context, 16F);
    }
}
