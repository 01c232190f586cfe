/*
 * Reads the clean and swappable memory totals from a Debug.MemoryInfo snapshot on any Android
 * version. A provider is chosen once, by API level, when the class is initialized, and the three
 * public static methods only forward to it. On API 19 and later the provider calls the matching
 * MemoryInfo getters. On older devices every value comes back as -1.
 */
package com.ss.android.crash.log;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Debug;

public class DebugMemoryInfoHelper {
    static DefaultMemoryInfo sMemoryInfoProvider;

    static {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            sMemoryInfoProvider = new KitKatMemoryInfo();
        } else {
            sMemoryInfoProvider = new DefaultMemoryInfo();
        }
    }

    /**
     * Fallback for devices below API 19: it ignores the argument and returns -1, which marks the
     * value as unavailable.
     */
    private static class DefaultMemoryInfo {
        public int getTotalPrivateClean(Debug.MemoryInfo mi) {
            return -1;
        }

        public int getTotalSharedClean(Debug.MemoryInfo mi) {
            return -1;
        }

        public int getTotalSwappablePss(Debug.MemoryInfo mi) {
            return -1;
        }
    }

    /**
     * TargetApi only silences lint. The static initializer is what keeps this class from being
     * created below API 19.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static class KitKatMemoryInfo extends DefaultMemoryInfo {
        @Override
        public int getTotalPrivateClean(Debug.MemoryInfo mi) {
            return mi.getTotalPrivateClean();
        }

        @Override
        public int getTotalSharedClean(Debug.MemoryInfo mi) {
            return mi.getTotalSharedClean();
        }

        @Override
        public int getTotalSwappablePss(Debug.MemoryInfo mi) {
            return mi.getTotalSwappablePss();
        }
    }

    public static int getTotalSwappablePss(Debug.MemoryInfo mi) {
        return sMemoryInfoProvider.getTotalSwappablePss(mi);
    }

    public static int getTotalSharedClean(Debug.MemoryInfo mi) {
        return sMemoryInfoProvider.getTotalSharedClean(mi);
    }

    public static int getTotalPrivateClean(Debug.MemoryInfo mi) {
        return sMemoryInfoProvider.getTotalPrivateClean(mi);
    }
}
