/*
 * Runnable that runs the application's initMainProcess step when the delayed task scheduler
 * executes it.
 */
package com.ss.android.newmedia;

class MainInitRunnable implements Runnable {
    final NewMediaBaseApplication app;

    MainInitRunnable(NewMediaBaseApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        app.initMainProcess();
    }
}
