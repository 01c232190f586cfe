/*
 * Static helpers for the plugin download directory and for removing a plugin. deletePluginFiles
 * uninstalls the package through the plugin package manager, then deletes every file in the
 * download directory whose name contains the package name.
 */
package com.ss.android.saveu;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.plugin.core.PluginContext;
import com.bytedance.frameworks.plugin.pm.PluginPackageManager;

import java.io.File;

public class PluginFiles {

    public static final String TAG = PluginFiles.class.getSimpleName();

    public static String getDownloadDir() {
        return PluginContext.getDownloadDir();
    }

    public static void downloadInBackground(Context context, String url, String md5) {
        // Starts a new thread for each call and returns at once.
        new Thread(new BackgroundDownloadTask(context, url, md5)).start();
    }

    static void notifyProgress(Context context, String packageName, int totalSize) {
    }

    public static void deletePluginFiles(String packageName) {
        try {
            PluginPackageManager.deletePackage(packageName, 0);
            final String dir = getDownloadDir();
            File[] list = new File(dir).listFiles();
            for (File f : list) {
                // Matching is by substring, so "a.b" also matches a file named "a.b.c.apk".
                if (f.getName().contains(packageName)) {
                    f.delete();
                }
            }
        } catch (Exception e) {
            // Any failure, including one from the uninstall, is logged and stops the remaining
            // deletions.
            Logger.e(TAG, "catch", e);
        }
    }

}
