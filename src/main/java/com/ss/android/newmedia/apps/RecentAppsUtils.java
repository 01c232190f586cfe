package com.ss.android.newmedia.apps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The apps the user installed or updated most recently, which the feed request may carry
 * ("recent_apps") to pick its ads.
 */
public class RecentAppsUtils {
    private static final int MAX_COUNT = 10;

    /**
     * The package names of the user's (not the system's) apps, newest first, as a JSON array;
     * null when there are none or the package manager can't be read.
     */
    public static String getRecentApps(Context context) {
        if (context == null) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> apps = new ArrayList<PackageInfo>();
            for (PackageInfo info : pm.getInstalledPackages(0)) {
                if (info.applicationInfo == null
                        || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                        || context.getPackageName().equals(info.packageName)) {
                    continue;
                }
                apps.add(info);
            }
            if (apps.isEmpty()) {
                return null;
            }
            Collections.sort(apps, new Comparator<PackageInfo>() {
                @Override
                public int compare(PackageInfo a, PackageInfo b) {
                    return Long.compare(b.lastUpdateTime, a.lastUpdateTime);
                }
            });
            JSONArray array = new JSONArray();
            for (int i = 0; i < apps.size() && i < MAX_COUNT; i++) {
                array.put(apps.get(i).packageName);
            }
            return array.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
