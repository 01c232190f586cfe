/*
 * Drives plugin setup in two stages. installPluginsIfAllowed checks the host's plugin permission
 * and calls installDex, directly or on a PluginInstallThread, which initialises the framework and
 * registers a PluginHookListener with the updater. That listener later calls install, which runs
 * tryInstall directly or on a DexInstallThread to load the registered plugin items and then notify
 * the stored callback. The static initialized and installed flags make install run once unless
 * forced, and let repeat calls after completion just notify the callback.
 */
package com.ss.android.newmedia.plugin;

import com.bytedance.common.plugin.framework.PluginManager;
import com.bytedance.common.plugin.framework.model.PluginUpdateInfo;
import com.bytedance.common.plugin.framework.model.ProcessType;
import com.bytedance.common.plugin.framework.update.PluginUpdateHelper;
import com.bytedance.common.utility.Logger;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.wschannel.WsChannelMonitor;

import java.io.IOException;

public class PluginInstaller {
    /**
     * Static, so only the most recently set callback is notified, whichever listener set it.
     */
    private static InstallCallback installCallback;
    /**
     * initialized is set as soon as install starts work, while installed is set only once
     * tryInstall reaches its notification.
     */
    private static volatile boolean initialized = false;
    private static volatile boolean installed   = false;

    public interface InstallCallback {
        void onInstallFinished();
    }

    static void setInstallCallback( final InstallCallback callback ) {
        installCallback = callback;
    }

    /**
     * @param allowAll 为true时即使已初始化也重新安装
     * @param async    为true时在当前线程执行，否则在子线程执行
     */
    static void install( final AppContext hostInfo, final boolean allowAll, boolean... async ) throws IOException {
        // Example: the first unforced call with a non-null host proceeds; a second unforced call
        // only notifies if the first has already finished, otherwise it does nothing at all.
        if ( allowAll || ( !initialized && hostInfo != null ) ) {
            if ( Logger.debug() ) {
                Logger.d("Plugin", "force = " + allowAll);
            }
            // Set before the install begins, so an unforced call arriving while it runs matches
            // neither branch and returns without effect.
            initialized = true;
            if ( async == null || async.length != 1 || !async[0] ) {
                new DexInstallThread("DexInstaller", hostInfo).start();
            } else {
                tryInstall(hostInfo);
            }
        } else if ( initialized && installed ) {
            // 已安装完成时只通知回调
            notifyInstallCallback();
        }
    }

    static void tryInstall( final AppContext hostInfo ) throws IOException {
        if ( Logger.debug() ) {
            Logger.d("Plugin", "tryInstall start");
        }
        // The host must be non-null here, because its context is read directly; install lets a
        // null host through only when forced.
        PluginManager.init(hostInfo.getContext());
        final PluginManager manager = PluginManager.getInstance();
        if ( manager != null ) {
            manager.installPluginItems(PluginRegistry.pluginItems);
        }

        try {
            // Reporting the push-channel install happens only in the main process when that plugin
            // is loaded, and its failures are printed without stopping the callback notification
            // below.
            if ( PackageUtils.isMainProcess(hostInfo.getContext())
                    && PluginManager.getPlugin("com.bytedance.common.plugin.wschannel") != null ) {
                PluginUpdateInfo item = PluginUpdateHelper.getPluginItem("com.bytedance.common.plugin.wschannel");
                WsChannelMonitor.getInstance().reportUserInstall(hostInfo, item);
            }
        } catch ( Throwable ignoreAll ) {
            ignoreAll.printStackTrace();
        }

        notifyInstallCallback();
    }

    private static void notifyInstallCallback() {
        // installed is set even when no callback is registered, so later unforced install calls
        // still take the notify-only branch.
        installed = true;
        if ( installCallback != null ) {
            installCallback.onInstallFinished();
        }
    }

    static void installDex( final AppContext hostInfo, ProcessType processType, final InstallCallback callback ) {
        try {
            if ( processType == ProcessType.MAIN ) {
                WsChannelMonitor.getInstance().reportUserCount(hostInfo);
            }

            System.currentTimeMillis();
            PluginManager.init(hostInfo.getContext());

            // The listener gets the same process type, callback and host, so its later install
            // calls act for this host and report to this callback.
            PluginUpdateHelper.create(hostInfo.getContext(), hostInfo.getVersionCode(), hostInfo.getUpdateVersionCode(), processType, new PluginHookListener(processType, callback, hostInfo));
        } catch ( Exception e ) {
            //ignore
        }
    }

    /**
     * @param async 为true时在当前线程运行，否则使用子线程运行
     */
    public static void installPluginsIfAllowed( final AppContext hostInfo, ProcessType processType, InstallCallback callback, boolean... async ) {
        try {
            // If the permission check itself throws, setup continues as if plugins were allowed.
            if ( !BaseAppData.isPluginAllowed(hostInfo.getContext()) ) {
                return;
            }
        } catch ( Throwable ignoring ) {
        }

        try {
            if ( async != null && async.length == 1 && async[0] ) {
                installDex(hostInfo, processType, callback);
            } else {
                new PluginInstallThread("PluginInstaller", hostInfo, processType, callback).start();
            }
        } catch ( Throwable t ) {
            t.printStackTrace();
        }
    }

}
