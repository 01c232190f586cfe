/*
 * Debounced click handler for a row's delete button: it finds the row's layout position and
 * forwards it to the adapter's OnItemDeleteListener.
 */
package com.ss.android.offline.offline;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.common.util.DebouncedClickListener;

class ItemClickListener extends DebouncedClickListener {
    final OfflineVideoAdapter adapter;

    ItemClickListener(OfflineVideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void doClick(View v) {
        // Only when the button's parent carries RecyclerView.LayoutParams is a position available;
        // that position still counts header rows.
        ViewGroup.LayoutParams lp = ((ViewGroup)v.getParent()).getLayoutParams();
        if (lp instanceof RecyclerView.LayoutParams) {
            int pos = ((RecyclerView.LayoutParams)lp).getViewLayoutPosition();
            if (adapter.listener != null) {
                adapter.listener.onItemDelete(pos);
            }
        }
    }
}
