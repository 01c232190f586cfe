/*
 * Single consumer of the manager's task queue; the blocking take keeps it idle while the queue is
 * empty.
 */
package com.ss.android.mediamaker.upload;

import java.util.concurrent.Future;

class UploadQueueThread extends Thread {

    final MediaTaskManager manager;

    UploadQueueThread(MediaTaskManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        while (true) {
            try {
                UploadTask task = manager.taskQueue.take();
                // Draft operations run on this thread in queue order. Uploads go to the pool and
                // are recorded under lock, so cancelTask sees the future and the task together.
                // Tasks of other types are taken but not run.
                if (task instanceof DraftOperationTask) {
                    task.run();
                } else if (task instanceof MediaVideoUploadTask) {
                    Future future = manager.executor.submit(task);
                    synchronized (MediaTaskManager.lock) {
                        manager.futures.put(task.getTaskId(), future);
                        manager.tasks.put(task.getTaskId(), task);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                MediaTaskManager.instance = null;
            }
        }
    }
}
