package com.ss.android.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * Helpers about the installed packages, the app's processes and its folders.
 */
public class PackageUtils {

    private static String sProcessName;

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    public static boolean isInstalledApp(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    /**
     * Whether the package in the apk file is installed, at its version or a later one.
     */
    public static boolean isApkInstalled(Context context, String apkPath) {
        if (context == null || apkPath == null || !new File(apkPath).isFile()) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, 0);
            if (archive == null) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(archive.packageName, 0);
            return installed != null && installed.versionCode >= archive.versionCode;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void dial(Context context, String phoneNumber) {
        if (context == null || phoneNumber == null || phoneNumber.length() == 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * The launcher intent of an installed package, or null.
     */
    public static Intent getLaunchIntent(Context context, String packageName) {
        if (context == null || packageName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        return isIntentAvailable(context, intent);
    }

    /**
     * Whether the apk file at the path holds the given package.
     */
    public static boolean isApkOfPackage(Context context, String apkPath, String packageName) {
        if (context == null || apkPath == null || packageName == null) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
            return info != null && packageName.equals(info.packageName);
        } catch (Exception e) {
            return false;
        }
    }

    public static void addLauncherShortcut(Context context, Intent target, String title) {
        if (context == null || target == null) {
            return;
        }
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        intent.putExtra("duplicate", false);
        context.sendBroadcast(intent);
    }

    /**
     * Opens the system page of the app's details, where its permissions are granted.
     */
    public static void openAppDetails(Context context, String packageName) {
        if (context == null || packageName == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public static void scanFile(Context context, String path) {
        if (context == null || path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    public static void scanMediaFile(Context context, String path) {
        scanFile(context, path);
    }

    public static boolean isNotificationEnabled(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * The name of the current process, from the activity manager.
     */
    public static String getProcessName(Context context) {
        if (sProcessName != null) {
            return sProcessName;
        }
        if (context == null) {
            return null;
        }
        int pid = Process.myPid();
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        sProcessName = info.processName;
                        return sProcessName;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // A process the activity manager doesn't list is taken as the main one.
        sProcessName = context.getPackageName();
        return sProcessName;
    }

    public static boolean isMainProcess(Context context) {
        String name = getProcessName(context);
        return name != null && context != null && name.equals(context.getPackageName());
    }

    public static boolean isMessageProcess(Context context) {
        String name = getProcessName(context);
        return name != null && (name.endsWith(":push") || name.endsWith(":pushservice"));
    }

    /**
     * MIUI and Flyme ask for the permissions themselves, so the app doesn't explain them there.
     */
    public static boolean isRestricted() {
        String maker = Build.MANUFACTURER != null ? Build.MANUFACTURER.toLowerCase() : "";
        return maker.contains("xiaomi") || maker.contains("meizu");
    }

    /**
     * The same ROMs kill background monitors, so the push daemon doesn't watch there.
     */
    public static boolean isDaemonMonitorDisabled() {
        return isRestricted();
    }

    /**
     * Meizu's older ROMs draw hardware-accelerated pagers wrongly.
     */
    public static boolean isHwAccelerationUnstable() {
        String maker = Build.MANUFACTURER != null ? Build.MANUFACTURER.toLowerCase() : "";
        return maker.contains("meizu");
    }

    /**
     * The path with '\' as '/', no repeated '/' and no "./" parts.
     */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        String p = path.replace('\\', '/');
        while (p.contains("//")) {
            p = p.replace("//", "/");
        }
        while (p.contains("/./")) {
            p = p.replace("/./", "/");
        }
        if (p.startsWith("./")) {
            p = p.substring(2);
        }
        return p;
    }

    /**
     * The app's cache folder, on external storage when it is mounted.
     */
    public static String getCacheDirectory(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    public static String getCacheDirPath(Context context) {
        return getCacheDirectory(context);
    }

    /**
     * Where the app keeps files of its own that outlive the cache (as drafts).
     */
    public static String getStorageDirPath(Context context) {
        return getExternalRootPath(context);
    }

    public static String getExternalRootPath(Context context) {
        File dir = context != null ? context.getExternalFilesDir(null) : null;
        if (dir == null) {
            dir = Environment.getExternalStorageDirectory();
        }
        return dir.getAbsolutePath();
    }

    public static String getPluginDirectory(Context context) {
        File dir = new File(context.getFilesDir(), "plugins");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The size of a file, or of the files in a folder: with topLevelOnly, those of the folder
     * itself, else of all the folders below it too.
     */
    public static long getFileSize(File file, boolean topLevelOnly) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile()) {
                    size += child.length();
                } else if (!topLevelOnly) {
                    size += getFileSize(child, false);
                }
            }
        }
        return size;
    }

    /**
     * Deletes what the folder holds and keeps the folder.
     */
    public static void clearDirectory(String path) {
        if (path == null) {
            return;
        }
        File[] children = new File(path).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                clearDirectory(child.getAbsolutePath());
            }
            child.delete();
        }
    }

    /**
     * Deletes the files of the folder whose names are not in keep.
     */
    public static void deleteFilesExcept(String path, Set<String> keep) {
        if (path == null) {
            return;
        }
        File[] children = new File(path).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isFile() && (keep == null || !keep.contains(child.getName()))) {
                child.delete();
            }
        }
    }
}
