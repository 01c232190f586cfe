/*
 * Loads finished records from TaskDatabase once started by loadFinishedTasks. For each record
 * whose cover file is missing it starts a cover download, then posts the whole list to the
 * manager's main-looper handler for the callback.
 */
package com.ss.android.offline.download;

import com.bytedance.common.utility.JsonUtil;
import com.alvabex.storage.file.FileUtils;
import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.common.util.json.JsonUtils;

import java.util.List;

class LoadFinishedTasksThread extends DetailEventUtils {
    final DownloadManager manager;
    final DownloadManager.ResultCallback callback;

    LoadFinishedTasksThread(DownloadManager manager, String tag, DownloadManager.ResultCallback callback) {
        super(tag);
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        List<OfflineVideoRecord> tasks = TaskDatabase.getInstance().getFinishedTasks();
        for (OfflineVideoRecord task : tasks) {
            if (!FileUtils.fileExists(this.manager.coverDir + task.videoId)) {
                String coverUrl = JsonUtil.optString(JsonUtils.parseJsonObject(task.other), "cover_url", "");
                // Cover downloads run on their own, so the callback can receive the list before
                // these covers exist on disk.
                this.manager.downloadCover(coverUrl, task.videoId);
            }
        }
        this.manager.mainHandler.post(new FinishedTasksCallback(this, tasks));
    }
}
