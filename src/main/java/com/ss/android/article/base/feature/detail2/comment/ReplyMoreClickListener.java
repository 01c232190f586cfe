/*
 * Raises event 10 when the view-all-replies link is tapped, but only after the holder has been
 * bound and has a listener.
 */
package com.ss.android.article.base.feature.detail2.comment;

import android.view.View;

class ReplyMoreClickListener implements View.OnClickListener {
    final CommentViewHolder holder;

    ReplyMoreClickListener(CommentViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.status == 1) {
            if (holder.listener != null) {
                holder.listener.onCallback(10,
                        v, holder);
            }
        }
    }
}
