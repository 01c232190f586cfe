package com.bytedance.frameworks.plugin.helper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

/**
 * Tells the host's main process and its stub processes, where plugin components run, from the
 * other processes of the app.
 */
public class ProcessHelper {

    public static String getCurrentProcessName() {
        return Application.getProcessName();
    }

    public static boolean isMainProcess(Context context) {
        return TextUtils.equals(getCurrentProcessName(), context.getPackageName());
    }

    /**
     * True in a process that one of the host's stub activities or services runs in; the stubs
     * carry the same action and category that the plugin activity manager looks them up by.
     */
    public static boolean isPluginProcess(Context context) {
        String processName = getCurrentProcessName();
        Intent query = new Intent("com.intent.action.ACTION_STUB_PLUGIN");
        query.addCategory("com.intent.category.PLUGIN_DEFAULT");
        query.setPackage(context.getPackageName());
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(query, 0);
        if (activities != null) {
            for (ResolveInfo info : activities) {
                if (TextUtils.equals(processName, info.activityInfo.processName)) {
                    return true;
                }
            }
        }
        List<ResolveInfo> services = pm.queryIntentServices(query, 0);
        if (services != null) {
            for (ResolveInfo info : services) {
                if (TextUtils.equals(processName, info.serviceInfo.processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
