package com.ss.android.newmedia.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.common.app.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The size of the app's caches (its internal and external cache folders), worked out off the main
 * thread; listeners hear of each new size on the main thread.
 */
public class CacheSizeManager {

    public interface CacheSizeListener {
        void onCacheSizeCalculated(long size);
    }

    private static CacheSizeManager sInstance;

    private final List<CacheSizeListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long cacheSize = -1;
    private boolean calculating;

    public static synchronized CacheSizeManager getInstance() {
        if (sInstance == null) {
            sInstance = new CacheSizeManager();
        }
        return sInstance;
    }

    public synchronized void addListener(CacheSizeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(CacheSizeListener listener) {
        listeners.remove(listener);
    }

    /**
     * The last size worked out, or -1 while none is; asking works it out again (the caches grow
     * between two asks), and the listeners hear of the new size.
     */
    public long getCacheSize() {
        long last;
        synchronized (this) {
            last = cacheSize;
        }
        calculate(AppContext.getAppContext());
        return last;
    }

    public void calculate(final Context context) {
        if (context == null) {
            return;
        }
        synchronized (this) {
            if (calculating) {
                return;
            }
            calculating = true;
        }
        new Thread("CacheSizeManager") {
            @Override
            public void run() {
                final long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
                final List<CacheSizeListener> copy;
                synchronized (CacheSizeManager.this) {
                    cacheSize = size;
                    calculating = false;
                    copy = new ArrayList<>(listeners);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (CacheSizeListener listener : copy) {
                            listener.onCacheSizeCalculated(size);
                        }
                    }
                });
            }
        }.start();
    }

    static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
