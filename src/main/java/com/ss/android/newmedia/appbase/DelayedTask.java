/*
 * Keeps one pending Runnable in a process-wide instance and runs it at most once, five seconds
 * after schedule via the main-thread handler or earlier through runNow, whichever comes first.
 */
package com.ss.android.newmedia.appbase;

import android.os.Handler;
import android.os.Looper;

public class DelayedTask {
    private Handler handler;
    private Runnable pendingTask;
    private boolean executed;

    public static DelayedTask getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private DelayedTask() {
        handler = new DelayedTaskHandler(this, Looper.getMainLooper());
    }

    /**
     * Calling it again before the run replaces the stored task, so only the last one runs.
     */
    public void schedule(Runnable task) {
        pendingTask = task;
        handler.sendEmptyMessageDelayed(0, 5000);
    }

    final void flush() {
        runOnce();
    }

    /**
     * executed is never cleared, so tasks scheduled later are stored but not run.
     */
    private void runOnce() {
        if (!executed) {
            if (pendingTask != null) {
                pendingTask.run();
                pendingTask = null;
            }
            executed = true;
        }
    }

    public void runNow() {
        runOnce();
    }

    private static class InstanceHolder {
        static DelayedTask INSTANCE = new DelayedTask();
    }
}
