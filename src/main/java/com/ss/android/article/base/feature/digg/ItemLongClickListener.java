/*
 * Long press on a list row opens the delete menu. The header count is added here and subtracted
 * again in showDeleteMenu, so the menu acts on the pressed row; the method always returns false.
 */
package com.ss.android.article.base.feature.digg;

import android.support.v7.widget.RecyclerView;

import com.ss.android.common.ui.view.recyclerview.HolderEventInterceptor;

class ItemLongClickListener implements HolderEventInterceptor<RecyclerView.ViewHolder> {
    final DiggFragment fragment;

    ItemLongClickListener(DiggFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean interceptEvent(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, RecyclerView.ViewHolder holder, int position) {
        fragment.showDeleteMenu(fragment.recyclerView.getHeaderViewsCount() + position);
        return false;
    }
}
