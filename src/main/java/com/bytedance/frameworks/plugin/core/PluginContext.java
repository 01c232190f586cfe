package com.bytedance.frameworks.plugin.core;

import com.bytedance.frameworks.plugin.PluginApplication;

import java.io.File;

/**
 * Where plugin files live, all below the host's files directory:
 * plugins/&lt;package&gt;/version-&lt;code&gt;/{apk/base-1.apk, lib, dalvik-cache},
 * plugins/&lt;package&gt;/data for a plugin's own data, and plugin_download for downloads.
 */
public class PluginContext {

    private static final String BASE_DIR = "plugins";
    private static final String DOWNLOAD_DIR = "plugin_download";

    public static String getBaseDir() {
        return ensure(new File(PluginApplication.getAppContext().getFilesDir(), BASE_DIR));
    }

    public static String getDownloadDir() {
        return ensure(new File(PluginApplication.getAppContext().getFilesDir(), DOWNLOAD_DIR));
    }

    public static String getPackageDir(String packageName) {
        return new File(getBaseDir(), packageName).getPath();
    }

    public static String getDataDir(String packageName) {
        return ensure(new File(getPackageDir(packageName), "data"));
    }

    /**
     * The installed copy of a plugin's APK; its name ends in "base-1.apk", which the scan of
     * installed plugins looks for.
     */
    public static String getSourceFile(String packageName, int versionCode) {
        return new File(getVersionDir(packageName, versionCode), "apk/base-1.apk").getPath();
    }

    public static String getNativeLibraryDir(String packageName, int versionCode) {
        return ensure(new File(getVersionDir(packageName, versionCode), "lib"));
    }

    public static String getDalvikCacheDir(String packageName, int versionCode) {
        return ensure(new File(getVersionDir(packageName, versionCode), "dalvik-cache"));
    }

    private static File getVersionDir(String packageName, int versionCode) {
        return new File(getPackageDir(packageName), "version-" + versionCode);
    }

    private static String ensure(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }
}
