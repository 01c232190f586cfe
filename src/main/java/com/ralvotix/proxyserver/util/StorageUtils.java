package com.ralvotix.proxyserver.util;

import android.content.Context;

import java.io.File;

/**
 * Where the video cache lives.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * The "video_cache" folder of the external cache dir, or of the internal one when no external
     * storage is mounted; created when missing.
     */
    public static File getCacheDir(Context context) {
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, "video_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
