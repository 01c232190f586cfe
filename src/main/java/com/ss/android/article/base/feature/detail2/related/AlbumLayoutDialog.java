package com.ss.android.article.base.feature.detail2.related;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ss.android.common.dialog.ViewGroupDialog;

/**
 * Window whose content is laid out full width and wrap height.
 */
class AlbumLayoutDialog extends ViewGroupDialog {
   final AlbumDialog dialog;

   AlbumLayoutDialog(AlbumDialog dialog, Context context, ViewGroup container) {
      super(context, container);
      this.dialog = dialog;
   }

   @Override
   public ViewGroup.LayoutParams createLayoutParams() {
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
      // Rule 12 is ALIGN_PARENT_BOTTOM and -1 is TRUE, pinning the dialog to the container's
      // bottom.
      params.addRule(12, -1);
      return params;
   }
}
