/*
 * Window base for StructuredInfoDialog that places its content at the bottom of a RelativeLayout
 * container, full width and as tall as its content.
 */
package com.ss.android.article.base.feature.detail2.structured;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ss.android.common.dialog.ViewGroupDialog;

class BottomDialogViewHelper extends ViewGroupDialog {
    final StructuredInfoDialog owner;

    BottomDialogViewHelper(final StructuredInfoDialog owner, final Context context,
                           final ViewGroup contentView) {
        super(context, contentView);
        this.owner = owner;
    }

    @Override
    public ViewGroup.LayoutParams createLayoutParams() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which turns the bottom-alignment rule on; only a
        // RelativeLayout parent applies it.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        return lp;
    }
}
