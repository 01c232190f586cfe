/*
 * Resolves external-storage and cache locations for the app and makes sure the directories exist.
 * Lookups go through isExternalStorageMounted, where a failed query counts as unmounted, and
 * getExternalStorageDir, which falls back to a fixed /sdcard/ path, so path builders always get a
 * non-null root. getCacheDirectory picks a cache folder in order: the external cache when wanted,
 * mounted and write permission is granted, then the context's internal cache, then a path built
 * from the package name. Directory creation errors are logged or swallowed rather than thrown.
 */
package com.alvabex.storage.file;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class StorageEnvironment {
    public static boolean isExternalStorageMounted() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED; the value returned on a failed
        // query never matches it.
        return "mounted".equals(queryStorageState());
    }

    private static String queryStorageState() {
        try {
            return Environment.getExternalStorageState();
        } catch (Throwable ignored) {
            return "";
        }
    }

    public static String getExternalStoragePath() {
        return getExternalStorageDir().getAbsolutePath();
    }

    public static File getExternalStorageDir() {
        File file = null;
        if (isExternalStorageMounted()) {
            try {
                file = Environment.getExternalStorageDirectory();
            } catch (Throwable ignored) {
            }
        }
        if (file == null) {
            // Reached when storage is not mounted or the platform call failed, so callers still
            // receive a path even if nothing can be written there.
            return new File("/sdcard/");
        }
        return file;
    }

    public static String ensureExternalDirPath(String dirName) {
        // A null or empty dirName yields the storage root itself; otherwise the subfolder is used,
        // e.g. "logs" gives <root>/logs, and it is created if absent.
        File externalStorageDir = !TextUtils.isEmpty(dirName) ? new File(getExternalStoragePath(), dirName) : getExternalStorageDir();
        createDirIfAbsent(externalStorageDir);
        return externalStorageDir.getAbsolutePath();
    }

    /**
     * Builds <root>/Android/data/<package>/cache/ with a trailing slash and tries to create it;
     * the path is returned even when creation failed.
     */
    public static String getExternalCachePath(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(getExternalStoragePath());
        sb.append("/Android/data/");
        sb.append(context.getPackageName());
        sb.append("/cache/");
        String string = sb.toString();
        createDirPathIfAbsent(string);
        return string;
    }

    public static String getExternalFilesPath(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(getExternalStoragePath());
        sb.append("/Android/data/");
        sb.append(context.getPackageName());
        sb.append("/files/");
        String string = sb.toString();
        createDirPathIfAbsent(string);
        return string;
    }

    public static File getAppCacheDir(Context context) {
        return getCacheDirectory(context, true);
    }

    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File file;
        // If any of the three conditions fails, the external attempt is skipped and the internal
        // cache is used.
        if (preferExternal && isExternalStorageMounted() && hasWriteStoragePermission(context)) {
            file = createExternalCacheDir(context);
        } else {
            file = null;
        }
        if (file == null) {
            file = context.getCacheDir();
        }
        // Last resort when the context reports no cache directory; the returned File is not
        // created here.
        if (file == null) {
            String path = "/data/data/" + context.getPackageName() + "/cache/";
            Log.w("EnvironmentUtils", String.format("Can't define system cache directory! '%s' will be used.", path));
            file = new File(path);
        }
        return file;
    }

    public static File getCacheSubDir(Context context, String name) {
        File appCacheDir = getAppCacheDir(context);
        File file = new File(appCacheDir, name);
        // If the subfolder neither exists nor can be made with a single-level mkdir, the cache
        // root is returned instead, so callers must not assume the result is named after name.
        if (file.exists() || file.mkdir()) {
            return file;
        }
        return appCacheDir;
    }

    private static File createExternalCacheDir(Context context) {
        File file = new File(getExternalStoragePath() + "/Android/data/" + context.getPackageName() + "/cache/");
        // The .nomedia marker is written only when the folder is newly made; failing to write it
        // is logged but the folder is still returned. Null comes back only when mkdirs fails.
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.w("EnvironmentUtils", "Unable to create external cache directory");
                return null;
            }
            try {
                new File(file, ".nomedia").createNewFile();
            } catch (IOException unused) {
                Log.i("EnvironmentUtils", "Can't create \".nomedia\" file in application external cache directory");
            }
        }
        return file;
    }

    private static boolean hasWriteStoragePermission(Context context) {
        return context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    public static long getAvailableExternalBytes() {
        long availableBytes = -1;
        if (isExternalStorageMounted()) {
            StatFs statFs = new StatFs(getExternalStoragePath());
            long availableBlocks = statFs.getAvailableBlocks();
            long blockSize = statFs.getBlockSize();
            // Both factors are long, so the product is computed in 64 bits: e.g. 1,000,000 free
            // blocks of 4096 bytes give 4,096,000,000, which would overflow an int. The result
            // stays -1 when storage is not mounted.
            availableBytes = availableBlocks * blockSize;
        }
        return availableBytes;
    }

    public static void createDirPathIfAbsent(String path) {
        if (!TextUtils.isEmpty(path)) {
            createDirIfAbsent(new File(path));
        }
    }

    public static void createDirIfAbsent(File file) {
        if (file != null && !file.exists()) {
            try {
                // Any error, including a SecurityException, is swallowed, so callers learn nothing
                // of a failure.
                file.mkdirs();
            } catch (Throwable ignored) {
            }
        }
    }
}
