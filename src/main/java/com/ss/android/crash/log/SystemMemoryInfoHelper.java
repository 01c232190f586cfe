/*
 * Reads the device's total RAM from an ActivityManager.MemoryInfo on any Android version. A
 * provider picked once by API level at class initialization does the work, and getTotalMem
 * forwards to it. It returns the totalMem field on API 16 and later, and 0 below that.
 */
package com.ss.android.crash.log;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.os.Build;

public class SystemMemoryInfoHelper {
    static DefaultSystemMemoryInfo sMemoryInfoProvider;

    static {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            sMemoryInfoProvider = new JellyBeanMemoryInfo();
        } else {
            sMemoryInfoProvider = new DefaultSystemMemoryInfo();
        }
    }

    private static class DefaultSystemMemoryInfo {
        public long getTotalMem(ActivityManager.MemoryInfo mi) {
            // Below API 16 the argument is ignored and 0 stands for an unknown total.
            return 0;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static class JellyBeanMemoryInfo extends DefaultSystemMemoryInfo {
        @Override
        public long getTotalMem(ActivityManager.MemoryInfo mi) {
            return mi.totalMem;
        }
    }

    public static long getTotalMem(ActivityManager.MemoryInfo mi) {
        return sMemoryInfoProvider.getTotalMem(mi);
    }
}
