package com.bytedance.frameworks.plugin.am;

import com.bytedance.frameworks.plugin.util.Logger;

/**
 * Marks the main process, which hosts the plugin activity manager, as needed while plugin
 * activities run in stub processes. On this host nothing more than the mark is kept.
 */
public class KeepAlive {

    private static boolean sRunning;

    public static synchronized void start() {
        if (!sRunning) {
            sRunning = true;
            Logger.d("KeepAlive started");
        }
    }

    public static synchronized void stop() {
        if (sRunning) {
            sRunning = false;
            Logger.d("KeepAlive stopped");
        }
    }

}
