/*
 * Continue button of the mobile-data dialog shown by loadSavedTasks. It restarts every task in
 * state 7: the first takes the slot and the rest queue.
 */
package com.ss.android.offline.download;

import android.content.DialogInterface;

class MobileTipContinueListener implements DialogInterface.OnClickListener {
    final DownloadManager manager;

    MobileTipContinueListener(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DownloadManager.getInstance().restartAllTasks();
    }
}
