/*
 * Process-wide coordinator for media uploads and draft operations. submit puts tasks on a blocking
 * queue drained by one queue thread, which runs draft operations itself and hands uploads to a
 * pool of five threads, recording each future and task by id in shared maps guarded by lock. Tasks
 * report back through this object as their listener. Each callback goes to every registered
 * listener and, for video entities, is followed by a queued draft save, or by a draft removal
 * after success or cancel. Success and error also post a message to a main-thread handler that
 * shows a toast.
 */
package com.ss.android.mediamaker.upload;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ss.android.mediamaker.draft.MediaDraftEntity;
import com.ss.android.mediamaker.entity.MediaVideoEntity;
import com.ss.android.mediamaker.entity.Task;
import com.ss.android.mediamaker.listener.VideoUploadEventListener;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

public class MediaTaskManager implements UploadListener {

    /**
     * Read by the queue thread as well, which resets it to null when interrupted.
     */
    static volatile MediaTaskManager instance = null;
    /**
     * Guards queue submission and the futures and tasks maps; the queue thread takes it while
     * registering a started upload.
     */
    static final Object lock = new Object();
    private static HashSet<UploadListener> listeners;

    // upload
    BlockingQueue<UploadTask> taskQueue;
    /**
     * Both maps are keyed by task id and filled by the queue thread only for uploads passed to the
     * pool.
     */
    ConcurrentHashMap<Long, Future> futures;
    ConcurrentHashMap<Long, UploadTask> tasks;
    ExecutorService executor;

    //default listener
    private VideoUploadEventListener defaultListener;

    private Handler handler;
    private Thread queueThread;

    private ConcurrentHashMap<Long /* task id*/, String /* task class name */> taskNames;

    /**
     * The queue, maps and executor must exist before the queue thread starts, because it reads
     * them as soon as it runs.
     */
    private MediaTaskManager() {
        taskQueue = new LinkedBlockingQueue<UploadTask>();
        handler = new TaskResultHandler(this, Looper.getMainLooper());
        defaultListener = null;
        futures = new ConcurrentHashMap<Long, Future>();
        tasks = new ConcurrentHashMap<Long, UploadTask>();
        taskNames = new ConcurrentHashMap<Long, String>();
        executor = Executors.newFixedThreadPool(5);
        listeners = new HashSet<UploadListener>();
        queueThread = new UploadQueueThread(this);
        queueThread.start();

        initDefaultListener();
    }

    /**
     * Double-checked creation on a volatile field. The queue thread clears instance when it
     * is interrupted.
     */
    public static MediaTaskManager getInstance() {
        if (instance == null) {
            synchronized (MediaTaskManager.class) {
                if (instance == null) {
                    instance = new MediaTaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * 提交一个Task
     */
    public void submit(UploadTask task) {
        synchronized (lock) {
            if (task != null) {
                // Routes the task's callbacks through this manager. The status event fired
                // afterwards queues a draft save when the entity is a video; that nested submit
                // re-enters lock, which works because Java monitors are reentrant.
                task.setListener(this);
                taskQueue.add(task);
                onStatusChanged(task.getTaskId(), task.getEntity());
            }
        }
    }

    private void initDefaultListener() {
        if (defaultListener == null) {
            defaultListener = new VideoUploadEventListener();
            listeners.add(defaultListener);
        }
    }

    /**
     * Unlike the general overload, this one fires no status event, so draft saves queued from
     * callbacks cannot trigger further saves. The overload is chosen by static type, and the
     * callers here pass a DraftOperationTask.
     */
    public void submit(DraftOperationTask draftTask) {
        synchronized (lock) {
            if (draftTask != null) {
                draftTask.setListener(this);
                taskQueue.add(draftTask);
            }
        }
    }

    /**
     * Interrupts the future if one exists. A registered task that is not running is asked to stop;
     * a running or unregistered one is treated as cancelled at once through onCancel, which clears
     * both maps, notifies listeners and queues the draft removal.
     */
    public void cancelTask(long taskId) {
        synchronized (lock) {
            if (futures.get(taskId) != null) {
                if (!futures.get(taskId).isCancelled()) {
                    futures.get(taskId).cancel(true);
                }
            }
            if (tasks.get(taskId) != null) {
                if (!tasks.get(taskId).isRunning()) {
                    tasks.get(taskId).stop();
                } else {
                    onCancel(taskId);
                }
            } else {
                onCancel(taskId);
            }
        }
    }

    /**
     * Returns -1 when no upload task is registered under the id.
     */
    public int getTaskProgress(long taskId) {
        UploadTask task = tasks.get(taskId);
        return task != null ? task.getProgress() : -1;
    }

    @Override
    public void onDraftsLoaded(List<MediaDraftEntity> drafts) {
        for (UploadListener listener : listeners) {
            if (listener != null) {
                listener.onDraftsLoaded(drafts);
            }
        }
    }

    @Override
    public void onStatusChanged(long taskId, Task task) {
        for (UploadListener listener : listeners) {
            if (listener != null) {
                listener.onStatusChanged(taskId, task);
            }
        }
        if (task instanceof MediaVideoEntity) {
            submit(new DraftOperationTask((MediaVideoEntity) task, 2));
        }
    }

    @Override
    public void onStart(long taskId, Task task) {
        for (UploadListener listener : listeners) {
            if (listener != null) {
                listener.onStart(taskId, task);
            }
        }
        if (task instanceof MediaVideoEntity) {
            submit(new DraftOperationTask((MediaVideoEntity) task, 2));
        }
    }

    /**
     * Every progress event queues another draft save, so the draft store receives each update in
     * queue order.
     */
    @Override
    public void onProgress(long taskId, Task task, int progress) {
        for (UploadListener listener : listeners) {
            if (listener != null) {
                listener.onProgress(taskId, task, progress);
            }
        }
        if (task instanceof MediaVideoEntity) {
            submit(new DraftOperationTask((MediaVideoEntity) task, 2));
        }
    }

    /**
     * Message 2 makes the handler show the success toast on the main thread. The task entry is
     * dropped only when the task reports that it is no longer running.
     */
    @Override
    public void onSuccess(long taskId, Task task, String response) {
        synchronized (lock) {

            // show the post success toast
            handler.sendEmptyMessage(2);

            if (futures.get(taskId) != null) {
                futures.remove(taskId);
            }

            if (tasks.get(taskId) != null && !tasks.get(taskId).isRunning()) {
                tasks.remove(taskId);
            }

            if (listeners != null && listeners.size() <= 0) {

            }

        }

        for (UploadListener listener : listeners) {
            if (listener != null) {
                listener.onSuccess(taskId, task, response);
            }
        }
        // A successful video upload removes its draft instead of saving it.
        if (task instanceof MediaVideoEntity) {
            submit(new DraftOperationTask(taskId, 3));
        }
    }

    @Override
    public void onCancel(long taskId) {
        Log.e("MediaTaskManager", taskId + " cancel");
        synchronized (lock) {
            if (futures.get(taskId) != null) {
                futures.remove(taskId);
            }
            if (tasks.get(taskId) != null) {
                tasks.remove(taskId);
            }
        }

        for (UploadListener listener : listeners) {
            if (listener != null) {
                listener.onCancel(taskId);
            }
        }
        // Ids of 0 or less are not passed to draft removal.
        if (taskId > 0) {
            submit(new DraftOperationTask(taskId, 3));
        }
    }

    /**
     * Message 1 shows the failure toast. The video entity is then saved as a draft rather than
     * removed.
     */
    @Override
    public void onError(long taskId, Task task, Exception e) {
        Log.e("MediaTaskManager", taskId + " error " + e.toString());
        // show the post failure toast
        handler.sendEmptyMessage(1);
        for (UploadListener listener : listeners) {
            if (listener != null) {
                listener.onError(taskId, task, e);
            }
        }
        if (task instanceof MediaVideoEntity) {
            submit(new DraftOperationTask((MediaVideoEntity) task, 2));
        }
    }

}
