/*
 * Binds the date-header rows of the follow list. Each section cell shows a relative date label
 * that TabFollowUtils builds from its article time, and the top divider is hidden for the first
 * row.
 */
package com.ss.android.article.base.feature.concern.tab;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.ui.adapter.ItemViewHolder;
import com.ss.android.article.videp.R;
import com.ss.android.common.ui.view.recyclerview.ItemBinder;

public class FollowSectionDelegate extends ItemBinder {

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object data, int position) {
        bindSectionItem((ItemViewHolder) holder, (CellRef) data, position);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createHolder(inflater, parent, viewType);
    }

    @Override
    public Object getData() {
        return 7;
    }

    /**
     * Cells without an article are left as they were bound before. Position 0 hides the divider so
     * the list doesn't start with a line.
     */
    public void bindSectionItem(ItemViewHolder holder, CellRef data, int position) {
        if (data.article != null) {
            holder.setText(R.id.follow_section_item_text, TabFollowUtils.getDateLabel(data.article.behotTime));
            holder.setVisible(R.id.follow_section_item_divider_h, position != 0);
        }
    }

    /**
     * Always inflates the section layout. The parent is passed only so layout params are
     * generated, and attaching the view is left to the RecyclerView.
     */
    public ItemViewHolder createHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
        return new ItemViewHolder(inflater.inflate(R.layout.tab_follow_section_item, parent, false));
    }

}
