/*
 * On click, passes both the holder and the bound comment to the listener's onItemAction, and is
 * ignored when no listener is set.
 */
package com.ss.android.article.base.feature.update.comment;

import android.view.View;

import com.ss.android.article.base.feature.update.model.Comment;

class UpdateItemHeaderClickListener implements View.OnClickListener {
    final Comment item;
    final CommentViewHolder viewHolder;

    UpdateItemHeaderClickListener(CommentViewHolder commentViewHolder, Comment item) {
        this.viewHolder = commentViewHolder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (this.viewHolder.listener != null) {
            this.viewHolder.listener.onItemAction(this.viewHolder, this.item);
        }
    }
}
