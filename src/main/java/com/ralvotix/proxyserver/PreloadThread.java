/*
 * Thread for preload work that drops to Android background priority before running its task, so
 * downloads yield CPU to foreground work. If setting the priority fails, the error is printed and
 * the task runs anyway.
 */
package com.ralvotix.proxyserver;

import android.os.Process;

class PreloadThread extends Thread {

    final PreloadThreadFactory factory;

    PreloadThread(PreloadThreadFactory factory, Runnable runnable) {
        super(runnable);
        this.factory = factory;
    }

    @Override
    public void run() {
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.run();
    }
}
