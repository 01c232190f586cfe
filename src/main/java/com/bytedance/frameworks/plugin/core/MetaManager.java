/*
 * A lazily created singleton that keeps, in the private plugin_meta_data preferences, per-version
 * install flags and each plugin's primary CPU ABI. Keys are derived from the package name, so each
 * version of a package has its own flag and each package one ABI entry. Writes use commit, so they
 * are on disk when the call returns.
 */
package com.bytedance.frameworks.plugin.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.frameworks.plugin.PluginApplication;

/**
 * 插件数据存储区，存储安装完成信息和插件 primary cpu abi
 */
public class MetaManager {

    /**
     * volatile makes the double-checked locking in getInst publish a fully constructed instance.
     */
    private static volatile MetaManager sInstance;
    private static final String PLUGIN_META_DATA = "plugin_meta_data";

    private MetaManager() {
    }

    public static MetaManager getInst() {
        if (sInstance == null) {
            synchronized (MetaManager.class) {
                if (sInstance == null) {
                    sInstance = new MetaManager();
                }
            }
        }
        return sInstance;
    }

    public void markAsInstalled(String packageName, int version, boolean succ) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // For example, package com.a with version 3 gives the key com.a-3. Storing false records a
        // failed install, which reads the same as never having been installed.
        editor.putBoolean(String.format("%s-%d", packageName, version), succ);
        editor.commit();
    }

    public boolean checkInstallComplete(String packageName, int version) {
        // An unknown package or version returns false.
        return getSharedPreferences().getBoolean(String.format("%s-%d", packageName, version), false);
    }

    public void setPluginPrimaryCpuAbi(String packageName, String cpuAbi) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(String.format("%s-primarycpuabi", packageName), cpuAbi);
        editor.commit();
    }

    public String getPluginPrimaryCpuAbi(String packageName) {
        // Returns null when no ABI was recorded for the package.
        return getSharedPreferences().getString(String.format("%s-primarycpuabi", packageName), null);
    }

    private static SharedPreferences getSharedPreferences() {
        return PluginApplication.getAppContext().getSharedPreferences(PLUGIN_META_DATA, Context.MODE_PRIVATE);
    }
}
