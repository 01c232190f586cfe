/*
 * Update callback that PluginInstaller.installDex registers with PluginUpdateHelper to react to
 * the updater's lifecycle. On init it seeds the built-in plugin table. On an install request it
 * installs the registered plugins on the caller's thread. When a plugin finishes downloading it
 * refreshes the plugin items and reinstalls on a background thread. The process type, install
 * callback and host context are fixed at construction and shared by all three handlers.
 */
package com.ss.android.newmedia.plugin;

import android.util.Log;

import com.bytedance.common.plugin.PluginManager;
import com.bytedance.common.plugin.framework.model.PluginUpdateInfo;
import com.bytedance.common.plugin.framework.model.ProcessType;
import com.bytedance.common.plugin.framework.update.PluginUpdateHelper;
import com.bytedance.common.utility.Logger;
import com.ss.android.common.app.AppContext;
import com.ss.android.newmedia.wschannel.WsChannelMonitor;

final class PluginHookListener implements PluginUpdateHelper.UpdateCallback {

    final ProcessType                     processType;
    final PluginInstaller.InstallCallback callback;
    final AppContext                      host;

    PluginHookListener( ProcessType process, PluginInstaller.InstallCallback cb, AppContext app ) {
        this.processType = process;
        this.callback = cb;
        this.host = app;
    }

    @Override
    public void onInit() {
        // Registers the built-in plugin entries and their default update response before any
        // install is attempted.
        PluginRegistry.getWsApis();
        if ( Logger.debug() ) {
            Logger.d("Plugin", "IPluginHook.configInit, main process：" + (processType == ProcessType.MAIN));
        }
    }

    @Override
    public void onTryInstall( boolean newConfig ) {
        try {
            if ( Logger.debug() ) {
                Logger.d("Plugin", "IPluginHook.tryInstall, main process：" + (processType == ProcessType.MAIN));
            }

            // The callback is stored before the emptiness check, so it is in place for any later
            // install call even when nothing is installed now.
            PluginInstaller.setInstallCallback(callback);
            if ( PluginRegistry.pluginItems == null || PluginRegistry.pluginItems.isEmpty() ) {
                return;
            }
            // allowAll comes from newConfig, and the single true vararg makes tryInstall run here
            // on the updater's calling thread instead of a DexInstallThread.
            PluginInstaller.install(host, newConfig, true);
        } catch ( Throwable ignoring ) {
        }
    }

    @Override
    public void onPluginDownloaded( String packageName ) {
        // Instances created for the WORK process ignore downloads; only other process types
        // refresh and reinstall.
        if ( packageName == null || processType == ProcessType.WORK ) {
            return;
        }
        if ( Logger.debug() ) {
            Logger.d("Plugin", "IPluginHook.onPluginDownload, packageName = " + packageName);
        }
        if ( packageName.equals("com.bytedance.common.plugin.wschannel") ) {
            PluginUpdateInfo item = PluginUpdateHelper.getPluginItem(packageName);
            if ( item != null ) {
                WsChannelMonitor.getInstance().reportUserDownload(host, item);
            }
            // The push-channel plugin also gets its own thread that tells WsAppManager the
            // download happened, independent of the reinstall below.
            new WsChannelDownloadThread(this, "PluginInstaller").start();
        }
        try {
            PluginManager.updatePluginItems();
            // force=true reinstalls even after an earlier install, and async=false moves the work
            // onto a new DexInstallThread.
            PluginInstaller.install(host, true, false);
        } catch ( Throwable t ) {
            if ( Logger.debug() ) {
                Logger.d("Plugin", "IPluginHook.onPluginDownload, tryInstall exception = " + Log.getStackTraceString(t));
            }
        }
    }
}
