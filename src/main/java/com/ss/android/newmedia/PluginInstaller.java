/*
 * Starts plugin installation on a PluginInstallTask thread and keeps the static listener that task
 * notifies when it ends.
 */
package com.ss.android.newmedia;

import android.content.Context;

public class PluginInstaller {

    public static interface PluginInstallListener
    {
        public abstract void onPluginInstalled();
    }


    static PluginInstallListener listener = null;
    private static volatile boolean installed = false;

    public PluginInstaller() {
    }

    public static void setListener(PluginInstallListener listener) {
        PluginInstaller.listener = listener;
    }

    public static void installPlugin(Context context) {
        // A null context is ignored and leaves the flag unset. Once installed is set, later calls
        // do nothing, even if that install failed.
        if (!installed && context != null) {
            installed = true;
            (new PluginInstallTask("PluginInstaller", context)).start();
        }
    }
}
