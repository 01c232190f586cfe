/*
 * A long press counts as handled only when the listener's canDelete returns true. Without a
 * listener it returns false, leaving the press unconsumed.
 */
package com.ss.android.article.base.feature.update.comment;

import android.view.View;

import com.ss.android.article.base.feature.update.model.Comment;

class UpdateItemLongClickListener implements View.OnLongClickListener {
    final Comment item;
    final CommentViewHolder viewHolder;

    UpdateItemLongClickListener(CommentViewHolder commentViewHolder, Comment item) {
        this.viewHolder = commentViewHolder;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View v) {
        return this.viewHolder.listener == null ? false : this.viewHolder.listener.canDelete(this.item);
    }
}
