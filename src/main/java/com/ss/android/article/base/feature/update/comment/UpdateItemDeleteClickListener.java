/*
 * On click, passes the bound comment to the holder's listener as onNameClick, and does nothing
 * when no listener is set.
 */
package com.ss.android.article.base.feature.update.comment;

import android.view.View;

import com.ss.android.article.base.feature.update.model.Comment;

class UpdateItemDeleteClickListener implements View.OnClickListener {
    final Comment item;
    final CommentViewHolder viewHolder;

    UpdateItemDeleteClickListener(CommentViewHolder commentViewHolder, Comment item) {
        this.viewHolder = commentViewHolder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (this.viewHolder.listener != null) {
            this.viewHolder.listener.onNameClick(this.item);
        }
    }
}
