/*
 * Keeps the counts on comment rows up to date when CallbackCenter broadcasts a digg or reply
 * change. The adapter registers one instance for the comment-extra-info event and removes it in
 * release. Each callback first writes the new counts into every matching cell of the adapter's
 * list. It then redraws the digg text, selected state and reply count of any attached row whose
 * holder shows that comment. Rows on screen change without a rebind, and rows bound later read the
 * updated cell.
 */
package com.ss.android.article.base.feature.detail2.comment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ss.android.article.base.feature.detail.cache.CommentCell;
import com.ss.android.article.base.utils.ViewUtils;
import com.ss.android.common.callback.CallbackCenter;
import com.ss.android.common.callback.EventListener;
import com.ss.android.newmedia.BaseAppData;

class CommentNotifyListener implements EventListener {

    final DetailCommentAdapter adapter;

    CommentNotifyListener(DetailCommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Object onCallback(Object... params) {
        // Expects five arguments: event type, comment id (long), reply count, digg count, and
        // whether the current user has digged. With null or fewer arguments, or another event
        // type, the call does nothing and returns null.
        if(params != null && params.length >= 5) {
            CallbackCenter.ThemeEventType eventType = (CallbackCenter.ThemeEventType) params[0];
            if(BaseAppData.TYPE_COMMENT_EXTRA_INFO_CHANGED.equals(eventType)) {
                long id = (long) params[1];
                int replyCount = (int) params[2];
                int diggCount = (int) params[3];
                boolean userDigg = (boolean) params[4];
                // Every cell with this id is updated, not just the first one found.
                for(CommentCell ccell : adapter.commentCells) {
                    if(ccell != null && ccell.comment != null && ccell.comment.id == id) {
                        // A negative count leaves that value unchanged, and the digg flag is
                        // applied only together with a valid digg count. For example, digg -1 and
                        // reply 4 changes just the reply count.
                        if(diggCount >= 0) {
                            ccell.comment.diggCount = diggCount;
                            ccell.comment.userDigg = userDigg;
                        }
                        if(replyCount >= 0) {
                            ccell.comment.replyCount = replyCount;
                        }
                    }
                }
                RecyclerView rv = adapter.getRecyclerView();
                if(rv != null) {
                    int count = rv.getChildCount();
                    for(int i = 0; i < count; i++) {
                        View v = rv.getChildAt(i);
                        // The row's holder (its view's tag holds the adapter's binder). Rows are
                        // updated in place without notifying the adapter. They assume each
                        // holder's cell and comment are non-null.
                        Object viewHolder = rv.getChildViewHolder(v);
                        if(viewHolder instanceof CommentViewHolder){
                            CommentViewHolder holder = (CommentViewHolder) viewHolder;
                            if(holder.commentCell.comment.id == id) {
                                // Reads the values back from the cell, not from the callback, so a
                                // skipped negative count redraws the stored number.
                                holder.diggLayout.setText(ViewUtils.formatCount(holder.commentCell.comment.diggCount));
                                holder.diggLayout.setSelected(holder.commentCell.comment.userDigg);
                                holder.setReplyCount(holder.commentCell.comment.replyCount);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
}
