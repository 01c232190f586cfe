/*
 * Binds comment cells to recycled row views in a comment list. createCommentHolder takes the
 * enclosing DetailCommentAdapter from itemCallback on first use, inflates the row and attaches a
 * CommentAdapterCallback so row events reach that adapter's handleAction. bindItem fills the row,
 * registers an impression for the comment and plays a highlight once when the row's position
 * matches the adapter's selected position.
 */
package com.ss.android.article.base.feature.detail2.comment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.action.comment.model.CommentModel;
import com.ss.android.action.impression.ActionItem;
import com.ss.android.action.impression.ItemUtils;
import com.ss.android.article.base.feature.detail.cache.CommentCell;
import com.ss.android.article.videp.R;
import com.ss.android.common.ui.view.recyclerview.ItemBinder;

public class CommentAdapter extends ItemBinder {
    /**
     * Typed view of itemCallback, set when the first holder is created. bindItem and
     * CommentAdapterCallback both read article, uiCallback, selectedPosition and handleAction
     * through it.
     */
    DetailCommentAdapter callback;

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object item, int position) {
        bindItem((CommentViewHolder) holder, (CommentCell) item, position);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        return createCommentHolder(inflater, parent, position);
    }

    public CommentViewHolder createCommentHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        // The typed callback is read lazily from itemCallback on first creation; if it is not a
        // DetailCommentAdapter, callback stays null and the next line fails.
        if (callback == null && itemCallback instanceof DetailCommentAdapter) {
            callback = (DetailCommentAdapter) itemCallback;
        }
        View view = inflater.inflate(R.layout.new_comment_item, parent, false);
        // callback.uiCallback is handed to the holder as its DiggAnimationView.
        CommentViewHolder holder = new CommentViewHolder(inflater.getContext(), callback.uiCallback, view);
        holder.setListener(new CommentAdapterCallback(this));
        return holder;
    }

    public void bindItem(CommentViewHolder holder, CommentCell item, int position) {
        holder.bind(callback.article, item);

        CommentModel comment = item.comment;
        ActionItem actionItem = ItemUtils.asItem(holder);

        if (actionItem != null) {
            // The impression is keyed by the fixed value 20 and the comment id as text, so id 42
            // becomes "42".
            actionItem.setup(20, String.valueOf(comment.id));

            if (callback.canResumeImpression(position, actionItem)) {
                callback.startImpression(actionItem);
            }
        }

        // The highlight fires only once. Resetting selectedPosition to -1 stops a later rebind
        // from replaying it.
        if (position == callback.selectedPosition) {
            holder.playHighlight();
            callback.setSelectedPosition(-1);
        }
    }

    /**
     * Reports CommentCell as the item class, which matches the cast in bindViewHolder.
     */
    @Override
    public Object getData() {
        return CommentCell.class;
    }
}
