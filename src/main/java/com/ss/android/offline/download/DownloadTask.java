/*
 * Holds one video's download record and its worker. setState is the single switch: it stores the
 * state in both the task and its record, saves the record through DownloadWorker.saveTask, and
 * then runs the action for that state. The worker reports through a TaskMessageHandler, whose
 * messages call back into setState. Listener calls go to the DownloadCallback set by
 * setTaskListener.
 */
package com.ss.android.offline.download;

import com.bytedance.common.utility.collection.MessageHandler;
import com.ss.android.article.base.offlinecache.OfflineVideoRecord;

public class DownloadTask {
    DownloadWorker downloader;
    MessageHandler.Callback downloadListener;
    DownloadCallback taskListener;
    /**
     * Starts at 0 even for tasks built from saved records; getState returns 0 until setState is
     * called.
     */
    public int state = 0;
    public OfflineVideoRecord info;

    public DownloadTask(OfflineVideoRecord info) {
        this.info = info;
    }

    public void startDownload() {
        // Each start builds a new handler and worker, so a restart never reuses a cancelled
        // worker.
        this.downloadListener = new TaskMessageHandler(this);
        this.downloader = new DownloadWorker(this.info, this.downloadListener);
        this.downloader.start();
    }

    public void pauseDownload() {
        // Without a worker there is nothing to cancel, so the listener is told directly.
        if (this.downloader != null) {
            this.downloader.cancel();
        } else if (this.taskListener != null) {
            this.taskListener.onPause();
        }
    }

    public void stopDownload() {
        pauseDownload();
        if (this.taskListener != null) {
            this.taskListener.onCancel();
        }
    }

    public void notifyWaiting() {
        if (this.taskListener != null) {
            this.taskListener.onComplete();
        }
    }

    public void completeDownload() {
        // finishTime is set before saving so the stored record carries it. The manager call then
        // removes this task from its map and starts the next queued task.
        this.info.finishTime = System.currentTimeMillis();
        DownloadWorker.saveTask(this.info);
        DownloadManager.getInstance().onTaskRemoved(this.info.videoId);
        if (this.taskListener != null) {
            this.taskListener.onStart();
        }
    }

    public void notifyStarted() {
        if (this.taskListener != null) {
            this.taskListener.onError(0);
        }
    }

    public void restartDownload() {
        if (this.taskListener != null) {
            this.taskListener.onPause();
        }
        if (this.downloader != null) {
            this.downloader.cancel();
        }
    }

    public void setTaskListener(DownloadCallback listener) {
        this.taskListener = listener;
    }

    public void setState(int state) {
        this.state = state;
        this.info.state = this.state;
        // Saving before the switch keeps the stored state current even if the action below throws.
        DownloadWorker.saveTask(this.info);
        switch (this.state) {
            case 1:
                startDownload();
                return;
            case 2:
                pauseDownload();
                return;
            case 3:
                notifyWaiting();
                return;
            case 4:
                stopDownload();
                return;
            case 5:
                completeDownload();
                return;
            case 6:
                notifyStarted();
                return;
            case 7:
                restartDownload();
                pauseDownload();
                return;
            default:
                return;
        }
    }

    public int getState() {
        return this.state;
    }
}
