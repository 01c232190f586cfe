/*
 * Bridges row clicks from ClickableItemAdapter to PlayHistoryAdapter.onItemClick, passing the
 * clicked position and holder. It reports every click as handled by returning true.
 */
package com.ss.android.article.base.feature.history;

import android.support.v7.widget.RecyclerView;

import com.ss.android.common.ui.view.recyclerview.HolderEventHandler;

class ItemClickListener implements HolderEventHandler<RecyclerView.ViewHolder> {
    final PlayHistoryAdapter adapter;

    ItemClickListener(PlayHistoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean handleEvent(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, RecyclerView.ViewHolder holder, int position) {
        this.adapter.onItemClick(position, holder);
        return true;
    }
}
