/*
 * Worker thread that runs PluginInstaller.tryInstall for the host context given at construction,
 * swallowing any Throwable so failures never leave run.
 */
package com.ss.android.newmedia.plugin;

import com.ss.android.common.app.AppContext;
import com.ss.android.common.DetailEventUtils;

final class DexInstallThread extends DetailEventUtils {

    final AppContext host;

    DexInstallThread( String name, AppContext app ) {
        super(name);
        host = app;
    }

    @Override
    public void run() {
        try {
            PluginInstaller.tryInstall(host);
        } catch ( Throwable e ) {
        }
    }
}
