package com.ss.android.common.applog;

/**
 * Run at the start, on a worker thread: sends the events queued so far.
 */
public class AppLogTask implements Runnable {

    @Override
    public void run() {
        AppLog.sendPending();
    }
}
