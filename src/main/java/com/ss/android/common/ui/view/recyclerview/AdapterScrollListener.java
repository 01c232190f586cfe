/*
 * Forwards RecyclerView scroll events to the adapter's overridable scroll hooks.
 * ClickableItemAdapter registers and removes it only while its listening flag is on and a
 * RecyclerView is attached.
 */
package com.ss.android.common.ui.view.recyclerview;

import android.support.v7.widget.RecyclerView;

class AdapterScrollListener extends RecyclerView.OnScrollListener {

    final ClickableItemAdapter adapter;

    AdapterScrollListener(ClickableItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        adapter.onRecyclerScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        adapter.onRecyclerScrolled(recyclerView, dx, dy);
    }

}
