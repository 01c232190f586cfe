/*
 * Coordinates offline video downloads as a process-wide singleton. Tasks live in a map keyed by
 * video id, the downloading flag marks whether one task holds the active slot, and other tasks
 * wait in a FIFO queue. Every state change goes through DownloadTask.setState, which saves the
 * record and starts, pauses or stops its worker. Tasks report back through onTaskRemoved,
 * onTaskPaused and onTaskFailed, which free the slot. downloadVideo applies the network rule: on
 * Wi-Fi it starts at once, on mobile data it needs one confirmation per process, and with no
 * network it only shows a message.
 */
package com.ss.android.offline.download;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteFullException;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.JsonUtil;
import com.bytedance.module.container.ServiceManager;
import com.alvabex.storage.file.FileUtils;
import com.alvabex.storage.file.StorageEnvironment;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.base.offlinecache.OfflineCacheService;
import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.ActivityStack;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.app.AppSettings;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.theme.DialogHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class DownloadManager {
    /**
     * Set by StartCacheConfirmListener when the user accepts downloading over mobile data. Once
     * true, later downloadVideo calls on mobile data skip the dialog until the process ends.
     */
    public static boolean mobileConfirmed = false;
    AppSettings appSettings;
    /**
     * Cover files are stored as coverDir + videoId. Null when external storage was unavailable
     * when the singleton was built.
     */
    public String coverDir;
    private OfflineNetworkReceiver eventListener;
    /**
     * Lets loadSavedTasks run its body only once.
     */
    private boolean initialized = false;
    Handler mainHandler;
    public String offlineDir;
    /**
     * Tasks in state 3 waiting for the active slot, served in insertion order by startNextTask.
     */
    private Queue<DownloadTask> waitingTasks = new LinkedList<>();
    /**
     * True while a task holds the active slot; while it is set, startTask queues new tasks instead
     * of starting them.
     */
    private volatile boolean downloading = false;
    /**
     * All tasks known in this process, keyed by video id; a task is removed when it completes or
     * is removed.
     */
    private HashMap<String, DownloadTask> tasks = new HashMap<>();

    private static class SingletonHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    public static DownloadManager getInstance() {
        // The holder class delays construction until the first call and relies on class
        // initialization to create a single instance.
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns <external storage>/Android/data/<package>/files/ and creates it with a .nomedia
     * marker the first time. Returns null when storage is not mounted or the directory cannot be
     * made; a failed marker is only logged.
     */
    public static File getExternalCacheDir(Context context) {
        if (StorageEnvironment.isExternalStorageMounted()) {
            File dataDir = new File(StorageEnvironment.getExternalStoragePath() + "/Android/data/" + context.getPackageName() + "/files/");
            if (!dataDir.exists()) {
                if (dataDir.mkdirs()) {
                    try {
                        new File(dataDir, ".nomedia").createNewFile();
                    } catch (IOException e) {
                        Log.i("DownloadManager", "Can't create \".nomedia\" file in application external cache directory");
                    }
                } else {
                    Log.w("DownloadManager", "Unable to create external cache directory");
                    return null;
                }
            }
            return dataDir;
        }
        return null;
    }

    private DownloadManager() {
        // dir is null without external storage, which leaves both paths null; startTask,
        // loadSavedTasks and deleteTask check offlineDir for this case.
        File dir = getExternalCacheDir(AppContext.getAppContext());
        this.mainHandler = new Handler(Looper.getMainLooper());
        if (dir != null) {
            this.offlineDir = dir.getAbsolutePath() + "/ttvideo_offline/";
            this.coverDir = dir.getAbsolutePath() + "/ttvideo_offline_covers/";
        }
        this.eventListener = new OfflineNetworkReceiver();
        NetworkUtils2.registerListener(this.eventListener);
        this.appSettings = ServiceManager.get(AppSettings.class);
    }

    public boolean isDownloaded(String vid) {
        return this.tasks.containsKey(vid) || TaskDatabase.getInstance().hasTask(vid);
    }

    public HashMap<String, DownloadTask> getTasks() {
        // Returns the live map, so callers see, and can change, the manager's own entries.
        return this.tasks;
    }

    public void startTask(OfflineVideoRecord ti) {
        // Without storage no task is created, and a toast explains why.
        if (getInstance().offlineDir == null) {
            ToastHelper.showToast(AppContext.getAppContext(), R.string.offline_sd_disable);
            return;
        }
        DownloadTask task;
        // An existing task for the same video id is reused, so repeated requests for one video
        // share an entry.
        if (this.tasks.containsKey(ti.videoId)) {
            task = this.tasks.get(ti.videoId);
        } else {
            task = new DownloadTask(ti);
            this.tasks.put(ti.videoId, task);
        }
        // Example: with A active, startTask(B) adds B to the queue in state 3 and returns. When A
        // is paused or removed, startNextTask polls B and sets it to state 1. A task already in
        // state 1 is left untouched.
        if (task.getState() != 1) {
            if (this.downloading) {
                if (!this.waitingTasks.contains(task)) {
                    this.waitingTasks.add(task);
                }
                task.setState(3);
                return;
            }
            // A task started directly must leave the queue, or startNextTask would start it a
            // second time later.
            if (task.getState() == 3 && this.waitingTasks.contains(task)) {
                this.waitingTasks.remove(task);
            }
            task.setState(1);
            this.downloading = true;
        }
    }

    public void setTaskListener(String vid, DownloadCallback listener) {
        DownloadTask task = this.tasks.get(vid);
        if (task != null) {
            task.setTaskListener(listener);
        }
    }

    public void pauseTask(String vid) {
        // A waiting task only leaves the queue. For the active task, the slot is freed and the
        // next queued task starts before this one is set to state 2, which cancels its worker.
        DownloadTask task = this.tasks.get(vid);
        if (task != null) {
            if (task.getState() == 3 && this.waitingTasks.contains(task)) {
                this.waitingTasks.remove(task);
            } else if (task.getState() == 1) {
                this.downloading = false;
                startNextTask();
            }
            task.setState(2);
        }
    }

    public void addPausedTask(OfflineVideoRecord ti) {
        // Used when the user declines downloading over mobile data. The task is recorded in state
        // 2 without joining the queue, and it replaces any entry under the same id.
        DownloadTask task = new DownloadTask(ti);
        this.tasks.put(ti.videoId, task);
        task.setState(2);
    }

    public void pauseAllTasks() {
        for (String vid : this.tasks.keySet()) {
            DownloadTask task = this.tasks.get(vid);
            // Every task not already in state 2, 6 or 7 moves to state 7, which cancels its
            // worker. The queue and the slot are then reset, so no task is started.
            if (!(task == null || task.info.state == 7 || task.info.state == 2 || task.info.state == 6)) {
                task.setState(7);
            }
        }
        this.waitingTasks.clear();
        this.downloading = false;
    }

    /**
     * Moves state-7 tasks to state 2 and empties the queue; it starts no download.
     */
    public void resumeAllTasks() {
        for (String vid : this.tasks.keySet()) {
            DownloadTask task = this.tasks.get(vid);
            if (task != null && task.info.state == 7) {
                task.setState(2);
            }
        }
        this.waitingTasks.clear();
    }

    public void restartAllTasks() {
        if (!this.tasks.isEmpty()) {
            for (String vid : this.tasks.keySet()) {
                DownloadTask task = this.tasks.get(vid);
                // Each state-7 task goes through startTask: the first takes the slot, and the
                // later ones queue in state 3 in map iteration order.
                if (task != null && task.info.state == 7) {
                    startTask(task.info);
                }
            }
        }
    }

    /**
     * Rebuilds the in-memory tasks from unfinished database records, once per process. A new
     * DownloadTask keeps 0 in its own state field, while its record keeps the saved state, so the
     * record states drive the branches below. Each record in list is the same object as task.info,
     * so setState on a task also changes that record.
     */
    public void loadSavedTasks() {
        if (!this.initialized) {
            this.initialized = true;
            if (getInstance().offlineDir != null) {
                List<OfflineVideoRecord> list = TaskDatabase.getInstance().getUnfinishedTasks();
                if (list != null) {
                    for (OfflineVideoRecord ti : list) {
                        DownloadTask dt = new DownloadTask(ti);
                        this.tasks.put(ti.videoId, dt);
                        // A record saved as active claims the slot, so tasks restarted later queue
                        // behind it.
                        if (ti.state == 1) {
                            this.downloading = true;
                        }
                    }
                    AppContext.getAppContext();
                    // No network: every loaded task is set to state 7.
                    if (!NetworkUtils2.isNetworkAvailable()) {
                        pauseAllTasks();
                    } else if (NetworkUtils2.isNetworkAvailable() && !NetworkUtils2.isWifi()) {
                        // Mobile data: the tasks are set to state 7, and if any record ends up in
                        // state 7 the user is asked whether to continue on mobile data. Without a
                        // top activity no dialog appears and the tasks stay in state 7.
                        pauseAllTasks();
                        boolean hasStopped = false;
                        for (OfflineVideoRecord ti2 : list) {
                            if (ti2.state == 7) {
                                hasStopped = true;
                                break;
                            }
                        }
                        if (hasStopped) {
                            Activity action = ActivityStack.getTopActivity();
                            if (action != null) {
                                SSAlertDialog.Builder builder = DialogHelper.createAlertDialogBuilder((Context) action);
                                builder.setMessage(this.appSettings.isDownloadFeature() ? R.string.download_mobile_tip_title : R.string.offline_mobile_tip_title);
                                builder.setPositiveButton(this.appSettings.isDownloadFeature() ? R.string.download_mobile_tip_continue : R.string.offline_mobile_tip_continue, new MobileTipContinueListener(this));
                                builder.setNegativeButton(this.appSettings.isDownloadFeature() ? R.string.download_mobile_tip_stop : R.string.offline_mobile_tip_stop, new MobileTipStopListener(this));
                                builder.setCancelable(false);
                                builder.show();
                            } else {
                                return;
                            }
                        }
                        return;
                    } else {
                        // Wi-Fi: records saved as waiting rejoin the queue in list order, and a
                        // record saved as active restarts its worker. State-7 tasks are restarted
                        // only when no record was waiting or active.
                        boolean allDownloadedAndPaused = true;
                        for (OfflineVideoRecord ti3 : list) {
                            DownloadTask task = this.tasks.get(ti3.videoId);
                            if (task != null) {
                                if (ti3.state == 3) {
                                    this.waitingTasks.add(task);
                                    allDownloadedAndPaused = false;
                                } else if (ti3.state == 1) {
                                    task.setState(1);
                                    allDownloadedAndPaused = false;
                                }
                            }
                        }
                        if (allDownloadedAndPaused) {
                            restartAllTasks();
                        }
                    }
                }
            }
        }
    }

    public void removeTask(String vid) {
        boolean needStartNext = false;
        DownloadTask task = this.tasks.get(vid);
        if (task != null) {
            // For the active task, the slot is freed, and the next queued task starts only after
            // this task has left the map and been set to state 4. State 4 stops its worker and
            // sends the listener onCancel.
            switch (task.getState()) {
                case 1:
                    needStartNext = true;
                    this.downloading = false;
                    break;
                case 3:
                    if (this.waitingTasks.contains(task)) {
                        this.waitingTasks.remove(task);
                        break;
                    }
                    break;
            }
            this.tasks.remove(vid);
            task.setState(4);
            if (needStartNext) {
                startNextTask();
            }
        }
    }

    /**
     * Returns true only when the database row was deleted and storage is available; in that case
     * the files at offlineDir + vid and coverDir + vid are deleted. A full database gives false,
     * with the in-memory task already removed.
     */
    public boolean deleteTask(String vid) {
        boolean ret = false;
        removeTask(vid);
        try {
            if (TaskDatabase.getInstance().deleteTask(vid)) {
                if (getInstance().offlineDir == null) {
                    ToastHelper.showToast(AppContext.getAppContext(), R.string.offline_sd_disable);
                } else {
                    FileUtils.deleteFile(getInstance().offlineDir + vid);
                    FileUtils.deleteFile(getInstance().coverDir + vid);
                    ret = true;
                }
            }
        } catch (SQLiteFullException e) {
        }
        return ret;
    }

    /**
     * Called by DownloadTask.completeDownload after the finished record is saved. The task leaves
     * the map and the next queued task starts.
     */
    protected void onTaskRemoved(String videoId) {
        this.downloading = false;
        this.tasks.remove(videoId);
        startNextTask();
    }

    private void startNextTask() {
        if (!this.waitingTasks.isEmpty()) {
            // Polling before setState(1) takes the task out of the queue before its worker starts.
            this.waitingTasks.poll().setState(1);
            this.downloading = true;
        }
    }

    /**
     * TaskMessageHandler calls this before moving the task to state 6, so the state is still 1
     * here and the slot is handed on.
     */
    protected void onTaskPaused(String videoId) {
        DownloadTask task = this.tasks.get(videoId);
        if (task != null && task.getState() == 1) {
            this.downloading = false;
            startNextTask();
        }
    }

    /**
     * Only frees the slot; no queued task is started here.
     */
    protected void onTaskFailed(String videoId) {
        this.downloading = false;
    }

    public List<OfflineVideoRecord> getFinishedTasks() {
        return TaskDatabase.getInstance().getFinishedTasks();
    }

    public void loadFinishedTasks(ResultCallback callback) {
        // The callback receives the finished records through mainHandler, on the main looper.
        new LoadFinishedTasksThread(this, "DownloadManagerGetFinishTaskThread", callback).start();
    }

    public void downloadVideo(Activity activity, final OfflineVideoRecord task, final OfflineCacheService.ArticleActionListener callback) {
        // A null activity or task does nothing; any exception in the steps below is printed and
        // not rethrown.
        if (activity != null && task != null) {
            try {
                if (NetworkUtils2.isNetworkAvailable()) {
                    // cover_url is read from the record's JSON in other and defaults to an empty
                    // string.
                    final String coverUrl = JsonUtil.optString(JsonUtils.parseJsonObject(task.other), "cover_url", "");
                    if (NetworkUtils2.isWifi()) {
                        ToastHelper.showToast(AppContext.getAppContext(), this.appSettings.isDownloadFeature() ? R.string.download_start_cache_video : R.string.offline_start_cache_video);
                        // The Wi-Fi path and the dialog buttons call ensureOfflineSetting; the
                        // mobile path with an earlier confirmation does not.
                        ensureOfflineSetting();
                        if (callback != null) {
                            callback.onComplete();
                        }
                        downloadCover(coverUrl, task.videoId);
                        getInstance().startTask(task);
                    } else if (NetworkUtils2.isNetworkAvailable() && !NetworkUtils2.isWifi()) {
                        if (mobileConfirmed) {
                            ToastHelper.showToast(AppContext.getAppContext(), this.appSettings.isDownloadFeature() ? R.string.download_start_cache_video : R.string.offline_start_cache_video);
                            if (callback != null) {
                                callback.onComplete();
                            }
                            downloadCover(coverUrl, task.videoId);
                            getInstance().startTask(task);
                        } else {
                            // The dialog cannot be dismissed without a choice. Continue starts the
                            // task the same way as on Wi-Fi; stop records the task as paused.
                            SSAlertDialog.Builder builder = DialogHelper.createAlertDialogBuilder((Context) activity);
                            builder.setMessage(this.appSettings.isDownloadFeature() ? R.string.download_mobile_tip_title : R.string.offline_mobile_tip_title);
                            builder.setPositiveButton(this.appSettings.isDownloadFeature() ? R.string.download_mobile_tip_continue : R.string.offline_mobile_tip_continue, new StartCacheConfirmListener(this, callback, coverUrl, task));
                            builder.setNegativeButton(this.appSettings.isDownloadFeature() ? R.string.download_mobile_tip_stop : R.string.offline_mobile_tip_stop, new StopCacheConfirmListener(this, callback, task));
                            builder.setCancelable(false);
                            builder.show();
                        }
                    }
                } else {
                    ToastHelper.showToast(AppContext.getAppContext(), R.string.offline_no_network);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void downloadCover(String coverUrl, String vid) {
        new CoverDownloadThread(this, "DownloadManagercoverdownloadThread", coverUrl, vid).start();
    }

    void ensureOfflineSetting() {
        AppData settings = AppData.getInstance();
        // Only status 0 is raised to 1; other values are left as they are.
        if (settings.getOfflineStatus() == 0) {
            settings.setOfflineStatus(1);
        }
    }
}
