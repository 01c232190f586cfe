package com.ss.android.dex.loader;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Tells whether the installed APK changed since its plugins were last loaded, by a stamp of the
 * APK file kept in the app's preferences.
 */
public class DexInstaller {
    private static final String PREFS = "dex_loader";
    private static final String KEY_STAMP = "dex_stamp";

    /**
     * Changes whenever the APK file is replaced: its time and its size.
     */
    public static long getDexStamp(File apk) {
        return apk.lastModified() * 31 + apk.length();
    }

    /**
     * Only before Android 5: from then on the runtime compiles and loads all of an APK's dex files
     * at install time, so there is nothing left to load at start.
     */
    public static boolean needLoadDex(Context context, File apk, long stamp) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_STAMP, -1) != stamp;
    }

    /**
     * Records that the plugins of this APK are loaded.
     */
    public static void saveDexStamp(Context context, long stamp) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY_STAMP, stamp).commit();
    }
}
