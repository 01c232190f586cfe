/*
 * Shows the offline count on the main thread after OfflineCountLoader has stored it. Zero hides
 * the count text; any other value shows as the number followed by the mine_item_offline_count
 * string, so 3 becomes "3" plus that suffix.
 */
package com.ss.android.article.base.feature.mine;

import android.view.View;

import com.ss.android.article.videp.R;

class OfflineCountUpdater implements Runnable {
     final OfflineCountLoader task;

     OfflineCountUpdater(OfflineCountLoader task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.fragment.offlineCount == 0) {
            task.fragment.offlineCountText.setVisibility(View.GONE);
        } else {
            task.fragment.offlineCountText.setVisibility(View.VISIBLE);
            task.fragment.offlineCountText.setText(task.fragment.offlineCount + task.fragment.activity.getString(R.string.mine_item_offline_count));
        }

    }
}
