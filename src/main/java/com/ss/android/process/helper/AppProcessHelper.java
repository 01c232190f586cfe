package com.ss.android.process.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Knows which of the app's processes this is (its name), found once when the process starts.
 */
public class AppProcessHelper {

    private static String sProcessName;

    public static synchronized void init(Context context) {
        if (sProcessName != null || context == null) {
            return;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    sProcessName = info.processName;
                    return;
                }
            }
        }
        sProcessName = context.getPackageName();
    }

    public static synchronized String getProcessName() {
        return sProcessName;
    }

    public static boolean isMainProcess(Context context) {
        String name = getProcessName();
        return name != null && name.equals(context.getPackageName());
    }
}
