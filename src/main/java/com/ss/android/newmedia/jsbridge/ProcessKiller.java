/*
 * Runnable posted by ActivityExitHelper that shuts down AppLog first, then kills the current
 * process by its own pid.
 */
package com.ss.android.newmedia.jsbridge;

import android.os.Process;

class ProcessKiller implements Runnable {
    final ActivityExitHelper exitHelper;

    ProcessKiller(ActivityExitHelper exitHelper) {
        this.exitHelper = exitHelper;
    }

    @Override
    public void run() {
        exitHelper.stopAppLog();
        Process.killProcess(Process.myPid());
    }
}
