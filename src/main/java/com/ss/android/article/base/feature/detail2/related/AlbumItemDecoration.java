/*
 * Item decoration for the album list that adds an 8dp gap above the first real item, after any
 * header views.
 */
package com.ss.android.article.base.feature.detail2.related;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.common.ui.view.recyclerview.ItemOffsetDecoration;

class AlbumItemDecoration extends ItemOffsetDecoration {
   final AlbumDialog dialog;

   AlbumItemDecoration(AlbumDialog dialog, int left, int top, int right, int bottom) {
      super(left, top, right, bottom);
      this.dialog = dialog;
   }

   @Override
   public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      // The base offsets come first; the dialog builds this decoration with all four sides set to
      // 0.
      super.getItemOffsets(outRect, view, parent, state);
      // Headers occupy the first positions, so the first real item sits at the header count.
      // Example: no headers gives position 0.
      if(parent.getChildLayoutPosition(view) == this.dialog.contentsView.getHeaderViewsCount()) {
         outRect.top = UIUtils.dpToPx(this.dialog.context, 8.0F);
      }

   }
}
