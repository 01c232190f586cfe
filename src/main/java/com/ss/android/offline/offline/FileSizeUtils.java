package com.ss.android.offline.offline;

/**
 * Binary units (1024 based) for byte counts, returned as float.
 */
public class FileSizeUtils {

    /**
     * Convert byte to MB
     */
    public static float bytesToMegabytes(long sizeInBytes) {
        return (float) sizeInBytes / (1024 * 1024);
    }

    /**
     * Convert byte to GB
     */
    public static float bytesToGigabytes(long sizeInBytes) {

        // 1024*1024*1024 fits in int, so there is no overflow.
        return (float) sizeInBytes / (1024 * 1024 * 1024);
    }

    /**
     * Convert byte to KB
     */
    public static float bytesToKilobytes(long sizeInBytes) {
        return (float) sizeInBytes / (1024);
    }
}
