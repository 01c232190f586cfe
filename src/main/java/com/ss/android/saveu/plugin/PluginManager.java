/*
 * Keeps one process-wide manager, built from an Application context, that starts plugin downloads
 * and checks downloaded plugin archives. download builds a DownloadRequest that saves key.jar into
 * PluginFiles' download directory, attaches a PluginDownloadCondition and a PluginDownloadListener
 * given this manager, the key and the version, and runs it on a new DownloadTask.
 * isPluginInstalled scans that same directory for an archive whose package name and version code
 * match.
 */
package com.ss.android.saveu.plugin;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;

import com.ss.android.saveu.PluginFiles;

public class PluginManager {
    private static volatile PluginManager instance;

    Context context;

    public static PluginManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Anything but an Application context is rejected; the check runs only on the first
     * getInstance call, since later calls never reach the constructor.
     */
    private PluginManager(Context context) {
        if (context == null || !(context instanceof Application)) {
            throw new IllegalArgumentException("context should be application context");
        }
        this.context = context;
    }

    public void download(String downloadUrl, String key, int version, String md5, boolean wifi_only) {
        DownloadRequest request = new DownloadRequest.Builder()
                .setUrl(downloadUrl)
                .setSavePath(PluginFiles.getDownloadDir())
                .setFileName(String.format("%s.jar", key))
                .setWifiOnly(wifi_only)
                .addCondition(new PluginDownloadCondition(this, key, version))
                .setListener(new PluginDownloadListener(this, key, version, md5))
                .build();

        DownloadTask task = new DownloadTask(context);
        // Each call creates a new task; an equal request (same URL and directory) that is already
        // running is turned away inside DownloadTask, not here.
        task.execute(request);
    }

    /**
     * Files are picked with contains, so the key abc also selects abcd.jar, but the archive's
     * package name must then equal the key exactly. Returns false when nothing matches or when
     * listing the directory fails and throws, because the exception is caught.
     */
    final boolean isPluginInstalled(String key, int version) {
        boolean installedPlugin = false;
        try {
            File pluginFiles = new File(PluginFiles.getDownloadDir());
            for (File pluginFile : pluginFiles.listFiles()) {
                if (pluginFile.getName().contains(key)) {
                    PackageManager packageManager = context.getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageArchiveInfo(pluginFile.getPath(), 0);
                    if (packageInfo != null && TextUtils.equals(packageInfo.packageName, key) && packageInfo.versionCode == version) {
                        return true;
                    }
                }
            }
        } catch (Exception ignore) {
        }

        return installedPlugin;
    }
}
