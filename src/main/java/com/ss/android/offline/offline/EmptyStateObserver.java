/*
 * After each full adapter refresh, tells the host activity whether editing is possible. An empty
 * list disables the button, resets edit mode and shows the empty view; a non-empty list enables
 * the button.
 */
package com.ss.android.offline.offline;

import android.support.v7.widget.RecyclerView;

class EmptyStateObserver extends RecyclerView.AdapterDataObserver {
    final CacheListFragment fragment;

    EmptyStateObserver(CacheListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {

        if (this.fragment.getActivity() != null) {

            if (this.fragment.items.size() <= 0) {
                ((OffliningActivity) this.fragment.getActivity()).updateEditState(false,true);
                this.fragment.showEmptyView();

            } else {

                ((OffliningActivity) this.fragment.getActivity()).updateEditState(true,false);
            }
        }

    }
}
