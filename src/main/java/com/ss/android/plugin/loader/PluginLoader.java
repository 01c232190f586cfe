package com.ss.android.plugin.loader;

import android.content.Context;

import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.ss.android.dex.loader.DexInstaller;
import com.ss.android.dex.loader.DexLoadState;

import java.io.File;

/**
 * Installs the app's plugins through the plugin package manager, which puts them in the order of
 * their dependencies, and records the APK they were installed for.
 */
public class PluginLoader {

    public static void installPlugins(Context context) {
        if (!PluginPackageManager.isReady()) {
            PluginPackageManager.waitForReady();
        }
        for (String packageName : PluginPackageManager.getExistedPluginPackageNames()) {
            PluginPackageManager.tryLoad(packageName);
        }
        DexLoadState.loaded = true;
        File apk = new File(context.getApplicationInfo().sourceDir);
        DexInstaller.saveDexStamp(context, DexInstaller.getDexStamp(apk));
    }
}
