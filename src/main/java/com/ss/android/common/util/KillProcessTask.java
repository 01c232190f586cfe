/*
 * Restarts the app by launching its splash activity through the am shell command, waiting for it
 * to finish, then killing this process.
 */
package com.ss.android.common.util;

final class KillProcessTask implements Runnable {
    KillProcessTask() {
    }

    @Override
    public void run() {
        int myPid = android.os.Process.myPid();
        try {
            Runtime.getRuntime().exec("am start -n com.ss.android.article.videp/.activity.SplashActivity").waitFor();
        } catch (Throwable ignored) {
        }
        // This line still runs when the launch throws, because the exception is swallowed.
        android.os.Process.killProcess(myPid);
    }
}
