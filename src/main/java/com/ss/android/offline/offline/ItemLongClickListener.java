/*
 * Routes a long press on a list row to OfflineFragment.onItemLongClick with the position the
 * adapter supplies.
 */
package com.ss.android.offline.offline;

import android.support.v7.widget.RecyclerView;

import com.ss.android.common.ui.view.recyclerview.HolderEventInterceptor;

class ItemLongClickListener implements HolderEventInterceptor<RecyclerView.ViewHolder> {
    final OfflineFragment fragment;

    ItemLongClickListener(OfflineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean interceptEvent(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, RecyclerView.ViewHolder holder, int position) {
        fragment.onItemLongClick(position);
        // Returns true for every position, after the fragment has shown or skipped its dialog.
        return true;
    }
}
