/*
 * ItemBinder that shows an item as an empty Space view hidden with GONE, so it takes no room in
 * the list; MultiTypeAdapter registers it as view type 0 for items without a template.
 */
package com.ss.android.common.ui.view.recyclerview;

import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.UIUtils;

/**
 * A template to display nothing.
 *
 * @param <DATA> Anything
 */
public class PlaceholderTemplate<DATA> extends ItemBinder {

    public PlaceholderTemplate() {
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder itemHolder, Object item, int position) {
        // The cast holds for holders made by createViewHolder here, which are always
        // SpaceViewHolder.
        bindPlaceholder((SpaceViewHolder) itemHolder, (DATA) item, position);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createPlaceholderHolder(inflater, parent, viewType);
    }

    public SpaceViewHolder createPlaceholderHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new SpaceViewHolder(new Space(inflater.getContext()));
    }

    public void bindPlaceholder(SpaceViewHolder itemHolder, DATA item, int position) {
        UIUtils.setViewVisibility(itemHolder.itemView, View.GONE);
    }

    /**
     * Object.class is the data key; as a key it matches only items whose class is exactly Object.
     */
    @Override
    public Object getData() {
        return Object.class;
    }

    static class SpaceViewHolder extends RecyclerView.ViewHolder {
        SpaceViewHolder(View itemView) {
            super(itemView);
        }
    }
}
