/*
 * Routes a long press on an item view to the adapter's onItemLongClick. The handler's result
 * becomes the return value, which tells the view whether the press was consumed.
 */
package com.ss.android.common.ui.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.util.Pair;
import android.view.View;

class AdapterLongClickListener implements View.OnLongClickListener {

    final ClickableItemAdapter adapter;

    AdapterLongClickListener(ClickableItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves the press unconsumed, so a disabled or unresolvable long click
        // gets the view's normal long-press handling.
        if(!adapter.longClickEnabled) {
            return false;
        }
        Pair<ViewHolder, Integer> itemPair = adapter.findItemPair(view);
        if (itemPair != null && itemPair.second != RecyclerView.NO_POSITION) {
            return adapter.onItemLongClick(itemPair.first, itemPair.second);
        }
        return false;
    }
    
}
