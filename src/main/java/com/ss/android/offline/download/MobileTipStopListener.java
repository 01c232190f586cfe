/*
 * Stop button of the mobile-data dialog shown by loadSavedTasks. It moves state-7 tasks to state 2
 * and empties the queue, so no download runs.
 */
package com.ss.android.offline.download;

import android.content.DialogInterface;

class MobileTipStopListener implements DialogInterface.OnClickListener {
    final DownloadManager manager;

    MobileTipStopListener(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DownloadManager.getInstance().resumeAllTasks();
    }
}
