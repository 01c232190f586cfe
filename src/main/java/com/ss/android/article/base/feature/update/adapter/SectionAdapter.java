/*
 * Binds section header rows. createViewHolder inflates update_comment_section_item into a generic
 * ItemViewHolder, and bindViewHolder casts the item to Comment and writes its text field into
 * update_section_title. It keeps no state, so one instance can serve any number of rows.
 */
package com.ss.android.article.base.feature.update.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ss.android.article.base.feature.update.model.Comment;
import com.ss.android.article.base.ui.adapter.ItemViewHolder;
import com.ss.android.article.videp.R;
import com.ss.android.common.ui.view.recyclerview.ItemBinder;

public class SectionAdapter extends ItemBinder {

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createSectionHolder(inflater, parent, viewType);
    }

    public ItemViewHolder createSectionHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.update_comment_section_item, parent, false));
    }

    /**
     * Only item.text is used; position is ignored.
     */
    public void bindSection(ItemViewHolder holder, Comment item, int position) {
        holder.setText(R.id.update_section_title, item.text);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object item, int position) {
        bindSection((ItemViewHolder) viewHolder, (Comment) item, position);
    }

    /**
     * Returns the constant 2, distinct from CommentListAdapter's 1.
     */
    @Override
    public Object getData() {
        return 2;
    }
}
