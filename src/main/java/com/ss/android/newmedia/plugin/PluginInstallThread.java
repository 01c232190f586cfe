/*
 * Background thread that runs PluginInstaller.installDex with the host context, process type and
 * install callback captured at construction. installPluginsIfAllowed starts it when its async flag
 * is absent or not a single true, and any Throwable from installDex is swallowed.
 */
package com.ss.android.newmedia.plugin;

import com.bytedance.common.plugin.framework.model.ProcessType;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.DetailEventUtils;

final class PluginInstallThread extends DetailEventUtils {

    final ProcessType                     processType;
    final AppContext                      host;
    final PluginInstaller.InstallCallback callback;

    PluginInstallThread( String name, AppContext app, ProcessType pt, PluginInstaller.InstallCallback callback ) {
        super(name);
        this.host = app;
        this.processType = pt;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            PluginInstaller.installDex(host, processType, callback);
        } catch ( Throwable ignoring ) {
        }
    }
}
