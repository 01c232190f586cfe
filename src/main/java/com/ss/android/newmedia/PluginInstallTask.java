package com.ss.android.newmedia;

import android.content.Context;

import com.ss.android.common.DetailEventUtils;
import com.ss.android.plugin.loader.PluginLoader;

final class PluginInstallTask extends DetailEventUtils {

    final Context context;

    PluginInstallTask(String threadName, Context context) {
        super(threadName);
        this.context = context;
    }

    /**
     * Installs plugins on the task thread, then notifies whatever listener is registered at that
     * moment, on that same thread, also when the install failed, so that the waiting screen closes.
     */
    @Override
    public void run() {
        try {
            PluginLoader.installPlugins(context);
        } finally {
            // Read into a local so a concurrent setListener(null) cannot cause a null call.
            PluginInstaller.PluginInstallListener listener = PluginInstaller.listener;
            if (listener != null) {
                listener.onPluginInstalled();
            }
        }
    }

}
