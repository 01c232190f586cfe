/*
 * Reports whether mounted external storage has at least 10 MiB (10,485,760 bytes) free.
 */
package com.ss.android.media.util;

import android.os.StatFs;

import com.alvabex.storage.file.StorageEnvironment;

public class StorageSpaceChecker {

    private static final long MIN_RECORD_SPACE = 10 * 1024 * 1024;

    @SuppressWarnings("deprecation")
    public static boolean hasEnoughSpace() {
        try {
            if (StorageEnvironment.isExternalStorageMounted()) {
                StatFs statFs = new StatFs(StorageEnvironment.getExternalStoragePath());

                // The cast comes before the multiply to avoid int overflow: 4096-byte blocks times
                // 600,000 is 2,457,600,000, beyond int range.
                long available = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();

                return available >= MIN_RECORD_SPACE;
            }
        } catch (Throwable t) {
            // Ignore.
        }

        // Unmounted storage or any StatFs failure counts as not enough space.
        return false;
    }

}
