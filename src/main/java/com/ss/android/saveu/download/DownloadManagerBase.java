/*
 * Runs each task's download on its own named thread and reports the outcome through the subclass's
 * callback. start spawns a DownloadTaskRunnable, which calls download on that thread. download
 * drops duplicates already in flight, already-downloaded tasks, incomplete tasks and Wi-Fi-only
 * tasks off Wi-Fi. It then fetches the file through HttpClientProxy, checks its md5 and calls
 * onDownloadSucceeded or onDownloadFailed. Tasks dropped before the fetch get no callback.
 */
package com.ss.android.saveu.download;

import android.content.Context;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.saveu.HttpClientProxy;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;

public abstract class DownloadManagerBase {

    /**
     * Static and created lazily, so the in-flight set is shared by every instance.
     */
    private static Queue<DownloadTask> sQueue;
    private Context mContext;
    private Object mLock = new Object();
    private DownloadTask mCurrentTask;

    public DownloadManagerBase(Context context) {
        mContext = context;
    }

    public void start(DownloadTask task) {
        if (task == null) {
            return;
        }
        // Records only the latest task; download clears it when it finishes.
        mCurrentTask = task;
        DownloadTaskRunnable thread = new DownloadTaskRunnable(this, "ttdownloader", task);
        thread.launch();
    }

    protected abstract boolean isAlreadyDownloaded(DownloadTask task);

    protected abstract DownloadCallback getCallback();

    void download(DownloadTask task) {
        if (task == null) {
            return;
        }
        synchronized (mLock) {
            if (sQueue == null) {
                sQueue = new LinkedList<>();
            }
            // contains relies on equals, which DownloadTask does not override, so only the same
            // object counts as a duplicate.
            if (sQueue.contains(task)) {
                return;
            }
        }
        if (isAlreadyDownloaded(task)) {
            return;
        }
        if (StringUtils.isEmpty(task.url) || StringUtils.isEmpty(task.fileName)
                || StringUtils.isEmpty(task.fileDir) || task.maxSize <= 0) {
            return;
        }
        boolean isWifiConnected = NetworkUtils.isWifi(mContext.getApplicationContext());
        // A Wi-Fi-only task on any other network is dropped, not kept for later.
        if (task.wifiOnly && !isWifiConnected) {
            return;
        }
        boolean success = false;
        synchronized (mLock) {
            // The task is added only once the fetch is certain to start, and removed after it
            // whatever the result.
            sQueue.add(task);
        }
        try {

            // The md5 is not passed to the HTTP layer; it is checked afterwards.
            success = HttpClientProxy.getInstance().downloadFile(task.maxSize,
                    task.url,
                    task.fileDir, null, task.fileName, null, null, null,
                    null, null, null);
            // With no md5 the download result is accepted as is; a mismatch deletes the file and
            // reports failure.
            if (!StringUtils.isEmpty(task.md5)) {
                File file = new File(task.fileDir, task.fileName);
                if (!com.bytedance.common.utility.Md5Util.fileMd5(file).equalsIgnoreCase(task.md5)) {
                    file.delete();
                    success = false;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            success = false;
        }
        synchronized (mLock) {
            sQueue.remove(task);
        }
        DownloadCallback callback = getCallback();
        if (callback != null) {
            if (success) {
                callback.onDownloadSucceeded(task);
            } else {
                callback.onDownloadFailed(task);
            }
        }
        mCurrentTask = null;
    }

    public interface DownloadCallback {
        void onDownloadFailed(DownloadTask task);
        void onDownloadSucceeded(DownloadTask task);
    }
}
