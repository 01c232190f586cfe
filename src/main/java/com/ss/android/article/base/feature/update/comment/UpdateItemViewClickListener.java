/*
 * On click, passes the clicked view and the bound comment to the listener's onViewClick, and does
 * nothing when no listener is set.
 */
package com.ss.android.article.base.feature.update.comment;

import android.view.View;

import com.ss.android.article.base.feature.update.model.Comment;

class UpdateItemViewClickListener implements View.OnClickListener {
    final Comment item;
    final CommentViewHolder viewHolder;

    UpdateItemViewClickListener(CommentViewHolder commentViewHolder, Comment item) {
        this.viewHolder = commentViewHolder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (this.viewHolder.listener != null) {
            this.viewHolder.listener.onViewClick(v, this.item);
        }
    }
}
