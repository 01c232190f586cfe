/*
 * Row click handler that the adapter installs; it passes the clicked position and holder to
 * OfflineVideoAdapter.playItem, which plays the local file and marks the record watched.
 */
package com.ss.android.offline.offline;

import android.support.v7.widget.RecyclerView;

import com.ss.android.common.ui.view.recyclerview.HolderEventHandler;

class ItemPlayListener implements HolderEventHandler<RecyclerView.ViewHolder> {
    final OfflineVideoAdapter adapter;

    ItemPlayListener(OfflineVideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean handleEvent(RecyclerView.Adapter<RecyclerView.ViewHolder> recyclerViewAdapter, RecyclerView.ViewHolder holder, int position) {
        adapter.playItem(position, holder);
        // Returns true whether or not playItem actually started playback, since playItem reports
        // no result.
        return true;
    }
}
