/*
 * Runnable that runs the shared app init helper once the handler it was posted to executes it.
 */
package com.ss.android.newmedia;

import com.ss.android.common.app.AppInitHelper;

class DelayedTaskRunnable implements Runnable {
    final NewMediaBaseApplication app;

    DelayedTaskRunnable(NewMediaBaseApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        AppInitHelper.init();
    }
}
