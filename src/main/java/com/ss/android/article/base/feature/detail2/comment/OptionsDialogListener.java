/*
 * Acts on the long-press option the user picked. Index 0 copies the main comment text to the
 * clipboard with an empty label, and index 1 raises delete event 9 with the view that was
 * long-pressed. Any other index does nothing.
 */
package com.ss.android.article.base.feature.detail2.comment;

import android.content.DialogInterface;
import android.view.View;

import com.bytedance.common.utility.clipboard.ClipboardUtils;

class OptionsDialogListener implements DialogInterface.OnClickListener {
    final CommentViewHolder holder;
    final View view;

    OptionsDialogListener(CommentViewHolder holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                if (holder.contentView != null) {
                    // This copies contentView's text even when the long press was on the row
                    // rather than on the content.
                    ClipboardUtils.copyText(holder.context, "", holder.contentView.getText());
                }
                break;
            case 1: {
                if (holder.listener != null) {
                    holder.listener.onCallback(9, view, holder);
                }
            }
        }
    }
}
