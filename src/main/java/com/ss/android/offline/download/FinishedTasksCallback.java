/*
 * Passes the finished-task list to the loader's ResultCallback when mainHandler runs it; a null
 * callback means nothing happens.
 */
package com.ss.android.offline.download;

import java.util.List;

class FinishedTasksCallback implements Runnable {
    final LoadFinishedTasksThread loader;
    final List tasks;

    FinishedTasksCallback(LoadFinishedTasksThread loader, List tasks) {
        this.loader = loader;
        this.tasks = tasks;
    }

    @Override
    public void run() {
        if (this.loader.callback != null) {
            this.loader.callback.onResult(this.tasks);
        }
    }
}
