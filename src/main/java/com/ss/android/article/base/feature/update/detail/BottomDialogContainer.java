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
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height of the content.
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(-1, -2);
        // Rule 12 is ALIGN_PARENT_BOTTOM and -1 is TRUE, so the dialog sits at the bottom of the
        // root.
        layout.addRule(12, -1);
        return layout;
    }
}
