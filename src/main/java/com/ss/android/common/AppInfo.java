package com.ss.android.common;

import android.content.Context;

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

    String getDeviceId2();
}
