/*
 * Forwards change events from the wrapped adapter to the HeaderFooterAdapter, adding the header
 * count to each position so it points into the outer list; with 2 headers, an insert of 3 at 0
 * becomes an insert of 3 at 2.
 */
package com.ss.android.common.ui.view.recyclerview;

import android.support.v7.widget.RecyclerView;

class HeaderFooterDataObserver extends RecyclerView.AdapterDataObserver {

    final HeaderFooterAdapter adapter;
    HeaderFooterDataObserver(HeaderFooterAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        adapter.notifyItemRangeChanged(positionStart + adapter.getHeaderCount(), itemCount);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        adapter.notifyItemRangeInserted(positionStart + adapter.getHeaderCount(), itemCount);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        adapter.notifyItemRangeRemoved(positionStart + adapter.getHeaderCount(), itemCount);
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        // Adapters can only report single-item moves, so a move of several items becomes a full
        // refresh.
        if (itemCount == 1) {
            adapter.notifyItemMoved(fromPosition + adapter.getHeaderCount(), toPosition + adapter.getHeaderCount());
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
