/*
 * An AppData for a single app that also holds a channel and the activity class used to launch it.
 */
package com.ss.android.article.base.settings;

import android.content.Intent;

import com.ss.android.common.AppInfo;

public class SingleAppData extends AppData {
    protected final String channel;
    private Class<?> launchActivityClass;

    /**
     * Throws IllegalStateException unless sInstance holds a SingleAppData, which includes the case
     * where it is still null.
     */
    public static SingleAppData getSingleInstance() {
        if (!(sInstance instanceof SingleAppData)) {
            throw new IllegalStateException("SingleAppData not init or invalid");
        }
        return (SingleAppData) sInstance;
    }

    public SingleAppData(AppInfo commonParams, String key, String channel, String serviceName,
            Class<?> launchActivityClass) {
        super(commonParams, key, serviceName);
        this.channel = channel;
        this.launchActivityClass = launchActivityClass;
    }

    /**
     * Builds an explicit intent for launchActivityClass from mContext.
     */
    public Intent createLaunchIntent() {
        return new Intent(mContext, launchActivityClass);
    }
}
