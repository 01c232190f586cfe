package com.ss.android.article.base.utils.startup;

import com.ss.android.article.base.utils.LaunchMonitor;

/**
 * The application's start-up steps in the main process. BaseApplication starts it last in
 * onCreate: the application's part of the launch (timer 10001, begun in its constructor) ends
 * there, so the main screen can report it with the other launch timers.
 */
public class StartupTaskManager {

    private static StartupTaskManager sInstance;

    private boolean started;

    private StartupTaskManager() {
    }

    public static synchronized StartupTaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new StartupTaskManager();
        }
        return sInstance;
    }

    /** Runs once a process; later calls do nothing. */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        LaunchMonitor.end(10001);
    }
}
