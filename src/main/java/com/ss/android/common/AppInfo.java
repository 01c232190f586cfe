package com.ss.android.common;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * What the app tells about itself to the log, the plug-in host and the websocket channel.
 */
public interface AppInfo {

    Context getContext();

    String getAppName();

    String getChannel();

    int getAppId();

    int getVersionCode();

    int getUpdateVersionCode();

    String getPackageVersionName();

    String getImei();

    /**
     * The version code of the installed package as its manifest gives it, or 0 when the package
     * manager has none.
     */
    default int getPackageVersionCode() {
        try {
            Context context = getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
