/*
 * Binds comment rows for a RecyclerView through the ItemBinder base. createViewHolder inflates
 * update_comment_item into a CommentViewHolder set up with the adapter's context, topic id and
 * action listener, and bindViewHolder casts the item to Comment and passes it to bindComment. The
 * listener and topic id are read only when a holder is created, so setListener and setTopicId must
 * be called before rows are inflated; holders made earlier keep the old values. dividerPositions
 * is read on every bind, so a replaced list takes effect on the next bind.
 */
package com.ss.android.article.base.feature.update.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.article.base.feature.update.comment.CommentViewHolder;
import com.ss.android.article.base.feature.update.model.Comment;
import com.ss.android.article.videp.R;
import com.ss.android.common.ui.view.recyclerview.ItemBinder;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends ItemBinder {

    private Context context;
    private CommentViewHolder.CommentActionListener listener;
    /**
     * Positions that each have a divider after them; bindComment matches a row when its position
     * equals a divider position plus one.
     */
    private List<Integer> dividerPositions = new ArrayList<>();
    /**
     * Stays -1 until setTopicId is called; each new holder gets the value current when it is
     * created.
     */
    private long topicId = -1;

    public CommentListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createCommentHolder(inflater, parent, viewType);
    }

    public CommentViewHolder createCommentHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.update_comment_item, parent, false);
        CommentViewHolder holder = new CommentViewHolder(itemView, context, topicId);
        holder.bindViews(itemView);
        holder.setListener(listener);
        return holder;
    }

    /**
     * Binds the data first, then calls onUnbind on any row that directly follows a divider
     * position. For example, with dividers [3, 7], rows 4 and 8 get onUnbind. The loop stops at
     * the first match, so duplicate divider entries still cause a single call.
     */
    public void bindComment(CommentViewHolder holder, Comment item, int position) {
        holder.bindData(position, item);
        for (Integer divider : dividerPositions) {
            if (position == divider + 1) {
                holder.onUnbind();
                break;
            }
        }
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object item, int position) {
        bindComment((CommentViewHolder) viewHolder, (Comment) item, position);
    }

    /**
     * Returns the constant 1, while SectionAdapter returns 2 and DiggListAdapter returns the
     * UpdateUser class.
     */
    @Override
    public Object getData() {
        return 1;
    }

    public void setListener(CommentViewHolder.CommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * The list is kept as given, so later changes the caller makes to it show up in later binds.
     * It must not be null, because bindComment iterates over it.
     */
    public void setDividerPositions(List<Integer> dividerPositions) {
        this.dividerPositions = dividerPositions;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }
}
