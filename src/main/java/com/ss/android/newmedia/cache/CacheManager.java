package com.ss.android.newmedia.cache;

import android.content.Context;

import java.io.File;

/**
 * Clears the app's caches (the contents of its internal and external cache folders) off the main
 * thread, then has their size worked out again, which tells the settings screen it is done.
 */
public class CacheManager {

    private static CacheManager sInstance;

    public static synchronized CacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new CacheManager();
        }
        return sInstance;
    }

    public void clearCache(Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread("CacheManager") {
            @Override
            public void run() {
                deleteContents(appContext.getCacheDir());
                deleteContents(appContext.getExternalCacheDir());
                CacheSizeManager.getInstance().calculate(appContext);
            }
        }.start();
    }

    static void deleteContents(File dir) {
        File[] children = dir != null ? dir.listFiles() : null;
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
