/*
 * Dialog container placed inside a given root view group for a comment detail dialog, whose layout
 * params make it full width and as tall as its content.
 */
package com.ss.android.article.base.feature.update.detail;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

class BottomDialogContainer extends com.ss.android.common.dialog.ViewGroupDialog {
    final CommentDetailDialog view;

    BottomDialogContainer(CommentDetailDialog dialog, Context context, ViewGroup root) {
        super(context, root);
        view = dialog;
    }

    @Override
    public ViewGroup.LayoutParams createLayoutParams() {
        // The params are RelativeLayout ones, so the bottom rule only takes effect when the root
        // lays out its children as a RelativeLayout.
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dialog sits at the bottom of the root.
        layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        return layout;
    }
}
