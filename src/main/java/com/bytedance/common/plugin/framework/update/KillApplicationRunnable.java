package com.bytedance.common.plugin.framework.update;

import android.os.Process;

/**
 * Ends a work process when the main process asks, so that it restarts with the updated plugins.
 */
class KillApplicationRunnable implements Runnable {
    final PluginUpdateHelper.KillAppReceiver receiver;

    KillApplicationRunnable(PluginUpdateHelper.KillAppReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        Process.killProcess(Process.myPid());
    }
}
