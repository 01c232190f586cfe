/*
 * Feed template for view type 0 that renders a cell as an empty, hidden Space view. The holder
 * reports no impression item, and binding ignores the cell and position and only sets the view to
 * GONE.
 */
package com.ss.android.article.base.feature.feed.template;

import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.action.impression.ActionItem;
import com.ss.android.article.base.feature.cell.BaseTemplate;
import com.ss.android.article.base.feature.feedlist.CellViewHolder;
import com.ss.android.article.base.feature.model.CellRef;

public class SpaceTemplate extends BaseTemplate {

    static class SpaceHolder extends CellViewHolder {
        SpaceHolder(View itemView) {
            super(itemView);
        }

        @Override
        public ActionItem getItem() {
            // Returning null leaves this cell without an impression item.
            return null;
        }
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object data, int position) {
        bindSpace((SpaceHolder) viewHolder, (CellRef) data, position);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent,
            int viewType) {
        return createSpaceHolder(inflater, parent, viewType);
    }

    public Integer getViewType() {
        return 0;
    }

    @Override
    public Object getTypeKey() {
        return getViewType();
    }

    public SpaceHolder createSpaceHolder(LayoutInflater inflater,
            ViewGroup parent, int viewType) {

        // The Space is created in code, not inflated, so it gets no layout params from the parent
        // here.
        final Space topView = new Space(inflater.getContext());
        return new SpaceHolder(topView);
    }

    public void bindSpace(SpaceHolder holder, CellRef cellRef, int position) {
        // GONE takes the view out of layout, so this cell takes up no space in the list.
        UIUtils.setViewVisibility(holder.itemView, View.GONE);
    }
}
