/*
 * Watches the adapter for full data changes and keeps the host OfflineActivity's edit controls and
 * the fragment's empty view in step with whether the finished list is empty.
 */
package com.ss.android.offline.offline;

import android.support.v7.widget.RecyclerView;

class OfflineEmptyStateObserver extends RecyclerView.AdapterDataObserver {
    final OfflineFragment fragment;

    OfflineEmptyStateObserver(OfflineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        if (fragment.getActivity() != null) {
            // An empty list passes (false, true) to updateEditState, a non-empty one (true,
            // false).
            if (fragment.items.size() <= 0) {
                ((OfflineActivity)fragment.getActivity()).updateEditState(false, true);
            } else {
                ((OfflineActivity)fragment.getActivity()).updateEditState(true, false);
            }
            fragment.updateEmptyView();
        }
    }
}
