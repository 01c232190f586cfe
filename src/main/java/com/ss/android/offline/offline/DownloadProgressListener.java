/*
 * Receives download callbacks for whichever task the fragment's header is tracking, registered
 * through OfflineFragment.showItemState, and mirrors them into the header and list. Start inserts
 * the current record at the top of items, progress rewrites the percent and pending count, pause
 * switches the header to the stopped state, and an error re-picks which task the header shows.
 */
package com.ss.android.offline.offline;

import com.ss.android.article.videp.R;
import com.ss.android.offline.download.DownloadCallback;

class DownloadProgressListener  implements DownloadCallback {
    final OfflineFragment fragment;

    DownloadProgressListener(OfflineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        if (fragment.getContext() != null) {
            // Index 0 puts the started record first, and notifyDataSetChanged then lets the
            // empty-state observer update the edit controls.
            fragment.items.add(0, fragment.currentItem);
            fragment.updateSizeInfo();
            fragment.adapter.notifyDataSetChanged();
            fragment.refreshHeaderState();
        }
    }

    @Override
    public void onProgress(int percent, int extra) {
        if (fragment.headerView != null && fragment.progressText != null) {
            // Negative percentages are clamped before display, so -1 shows as 0%.
            if (percent < 0) {
                percent = 0;
            }
            if (fragment.getContext() != null) {
                fragment.progressText.setText(fragment.getString(fragment.appSettings.isDownloadWording() ? R.string.download_detail_had_cache_video : R.string.offline_detail_had_cache_video)
                        + percent + "%");
                fragment.numText.setText(fragment.getString(fragment.appSettings.isDownloadWording() ? R.string.download_state_downloading : R.string.offline_state_downloading) + " " + fragment.downloadMap.size());
                fragment.updateSizeInfo();
            }
        }
    }

    @Override
    public void onError(int code) {
        fragment.refreshHeaderState();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onPause() {
        // State 2 is the stopped case in showItemState, which re-registers this listener and
        // recomputes the percent from bytes already on disk.
        fragment.showItemState(fragment.currentItem, 2);
    }

    @Override
    public void onCancel() {

    }
}
