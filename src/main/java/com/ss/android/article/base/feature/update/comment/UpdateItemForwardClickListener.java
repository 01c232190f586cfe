/*
 * On click, passes the comment author's userId and the comment id to onItemClick; item.user must
 * be non-null when a listener is set.
 */
package com.ss.android.article.base.feature.update.comment;

import android.view.View;

import com.ss.android.article.base.feature.update.model.Comment;

class UpdateItemForwardClickListener implements View.OnClickListener {
    final Comment item;
    final CommentViewHolder viewHolder;

    UpdateItemForwardClickListener(CommentViewHolder commentViewHolder, Comment item) {
        this.viewHolder = commentViewHolder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (this.viewHolder.listener != null) {
            this.viewHolder.listener.onItemClick(this.item.user.userId, this.item.id);
        }
    }
}
