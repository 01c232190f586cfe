/*
 * Turns any row event the adapter passes to it into the fragment's delete dialog for that
 * position, and reports the event as handled by returning true.
 */
package com.ss.android.offline.offline;

import android.support.v7.widget.RecyclerView;

import com.ss.android.common.ui.view.recyclerview.HolderEventInterceptor;

class ItemClickCallback implements HolderEventInterceptor<RecyclerView.ViewHolder> {
    final CacheListFragment fragment;

    ItemClickCallback(CacheListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean interceptEvent(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, RecyclerView.ViewHolder viewHolder, int index) {

        this.fragment.showDeleteDialog(index);
        return true;
    }
}
