package com.ss.android.common.app;

import android.content.Context;

import com.ss.android.common.ui.BaseImageManager;

/**
 * The work that the application puts off until it has started: the daily clearing of the
 * image cache.
 */
public class AppInitHelper {

    public static void init() {
        Context context = AppContext.getAppContext();
        if (context == null) {
            return;
        }
        try {
            new BaseImageManager(context).scheduleClearCache();
        } catch (Throwable ignored) {
        }
    }
}
