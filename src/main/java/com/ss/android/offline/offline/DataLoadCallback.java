/*
 * Receives the finished-download list that DownloadManager loads after OfflineFragment.onResume,
 * then hides the loading view and gives the list to the adapter.
 */
package com.ss.android.offline.offline;

import android.view.View;

import java.util.List;

import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.offline.download.DownloadManager;

class DataLoadCallback implements DownloadManager.ResultCallback<List<OfflineVideoRecord>> {
    final OfflineFragment fragment;

    DataLoadCallback(OfflineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(List<OfflineVideoRecord> infoList) {
        fragment.loadingView.hide();
        fragment.loadingView.setVisibility(View.GONE);
        // The fragment's list is replaced outright, and updateItems hands the adapter this same
        // list, so later removals from fragment.items show in the adapter.
        fragment.items = infoList;
        fragment.adapter.updateItems(fragment.items);
    }
}
