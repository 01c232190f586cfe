/*
 * Sends plugin events as broadcasts on one action, limited to the host's own package, with an int
 * type that tells install (1), resolve (3) and delete (2) apart. Install and resolve reports share
 * one layout: status, message and APK path, plus package name and version code when the archive at
 * that path can be parsed. Every method reads the context from PluginApplication, so that context
 * must be set before any report is made.
 */
package com.bytedance.frameworks.plugin;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

public class PluginReporter {
    public static final String ACTION_REPORTER = "com.bytedance.frameworks.plugin.ACTION_REPORTER";

    /**
     * Values for the status extra; failure is negative, so it cannot collide with the start or
     * success codes.
     */
    public static final int STATUS_START = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAILED = -1;

    public static void reportInstall(String apkPath, int status, String msg) {
        Intent intent = new Intent();
        intent.setAction(ACTION_REPORTER);

        Bundle extras = new Bundle();
        extras.putInt("type", 1);
        extras.putInt("status", status);
        extras.putString("msg", msg);
        extras.putString("apkPath", apkPath);
        // Parses the archive at apkPath with no flags; the result is null when the file is missing
        // or unparseable, and the package extras are then left out.
        PackageInfo packageArchiveInfo = PluginApplication.getAppContext().getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (packageArchiveInfo != null) {
            extras.putString("packageName", packageArchiveInfo.packageName);
            extras.putInt("versionCode", packageArchiveInfo.versionCode);
        }

        intent.putExtras(extras);
        // setPackage limits delivery to receivers inside the host app.
        intent.setPackage(PluginApplication.getAppContext().getPackageName());

        PluginApplication.getAppContext().sendBroadcast(intent);
    }

    public static void reportResolve(String apkPath, int status, String msg) {
        Intent intent = new Intent();
        intent.setAction(ACTION_REPORTER);
        Bundle extras = new Bundle();
        extras.putInt("type", 3);
        extras.putInt("status", status);
        extras.putString("msg", msg);
        extras.putString("apkPath", apkPath);
        PackageInfo packageArchiveInfo = PluginApplication.getAppContext().getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (packageArchiveInfo != null) {
            extras.putString("packageName", packageArchiveInfo.packageName);
            extras.putInt("versionCode", packageArchiveInfo.versionCode);
        }
        intent.putExtras(extras);
        intent.setPackage(PluginApplication.getAppContext().getPackageName());
        PluginApplication.getAppContext().sendBroadcast(intent);
    }

    /**
     * Delete reports carry no status, message or path, only the identity of the removed package.
     */
    public static void reportDeleteOK(String packageName, int versionCode) {
        Intent intent = new Intent();
        intent.setAction(ACTION_REPORTER);
        Bundle extras = new Bundle();
        extras.putInt("type", 2);
        extras.putString("packageName", packageName);
        extras.putInt("versionCode", versionCode);
        intent.putExtras(extras);
        intent.setPackage(PluginApplication.getAppContext().getPackageName());
        PluginApplication.getAppContext().sendBroadcast(intent);
    }
}
