/*
 * Window for AlbumDialog, laid out inside a RelativeLayout container. It spans the full width,
 * wraps its content height and sits against the bottom edge.
 */
package com.ss.android.article.base.feature.detail2.related;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ss.android.common.dialog.ViewGroupDialog;

class AlbumLayoutDialog extends ViewGroupDialog {
   final AlbumDialog dialog;

   AlbumLayoutDialog(AlbumDialog dialog, Context context, ViewGroup container) {
      super(context, container);
      this.dialog = dialog;
   }

   @Override
   public ViewGroup.LayoutParams createLayoutParams() {
      // The wrap-content height is later replaced by the dialog height in setupRootView.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      // Pins the dialog to the container's bottom.
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      return params;
   }
}
