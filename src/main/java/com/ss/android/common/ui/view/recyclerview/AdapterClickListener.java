/*
 * Routes a click on an item view back to its adapter. The click goes through only when the adapter
 * has clicks enabled and ClickUtils allows it. The view is then resolved to its holder and
 * header-adjusted position, and onItemClick is called.
 */
package com.ss.android.common.ui.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.util.Pair;
import android.view.View;

import com.ss.android.common.util.ClickUtils;

class AdapterClickListener implements View.OnClickListener {

    final ClickableItemAdapter adapter;

    AdapterClickListener(ClickableItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if(adapter.clickEnabled && ClickUtils.isClickAllowed()) {
            Pair<ViewHolder, Integer> itemPair = adapter.findItemPair(view);
            // A null pair means the view is not inside a holder of the attached RecyclerView, and
            // NO_POSITION means the holder has no current adapter position; both are dropped
            // silently.
            if (itemPair != null && itemPair.second != RecyclerView.NO_POSITION) {
                adapter.onItemClick(itemPair.first, itemPair.second);
            }
        }
    }
}
