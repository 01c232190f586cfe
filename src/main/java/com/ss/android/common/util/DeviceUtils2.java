package com.ss.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.app.ActivityContextWrapper;
import com.ss.android.common.app.ActivityStack;
import com.ss.android.common.app.AppContext;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.json.JSONArray;

public class DeviceUtils2 {
    /**
     * Returns null for a null or empty string, text that is not a JSON array, an empty array, or
     * any element that getInt cannot read; a caller cannot tell these cases apart.
     */
    public static int[] parseIntArray(String str) {
        int[] result = null;
        if (!StringUtils.isEmpty(str)) {
            try {
                result = toIntArray(new JSONArray(str));
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    public static int[] toIntArray(JSONArray array) {
        int[] result = null;
        // An empty array yields null rather than a zero-length int array.
        if (!(array == null || array.length() <= 0)) {
            try {
                int size = array.length();
                result = new int[size];
                for (int i = 0; i < size; i++) {
                    result[i] = array.getInt(i);
                }
            } catch (Exception ignored) {
                // One unreadable element discards the whole result, so a partly filled array is
                // never returned.
                result = null;
            }
        }
        return result;
    }

    /**
     * Records that the user acted just now (the app's last action time).
     */
    public static void onUserAction(Context context) {
        com.ss.android.article.base.settings.AppData.getInstance().setLastActionTime(System.currentTimeMillis());
    }

    /**
     * Unwraps nested ContextWrappers recursively until an Activity is found; an
     * ActivityContextWrapper is checked first because it supplies its activity directly.
     */
    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (Activity.class.isInstance(context)) {
            return (Activity) context;
        }
        if (ActivityContextWrapper.class.isInstance(context)) {
            return ((ActivityContextWrapper) context).getActivity();
        }
        if (ContextWrapper.class.isInstance(context)) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public static boolean isDebugMode() {
        return Logger.debug() || isLocalTestChannel();
    }

    public static boolean isLocalTestChannel() {
        try {
            // When the app channel is empty, falls back to the channel stored in asset properties;
            // any failure counts as not a test channel.
            String channel = AppContext.getInstance().getChannel();
            if (TextUtils.isEmpty(channel)) {
                channel = AssetProperties.getInstance(AppContext.getInstance()).getString("meta_umeng_channel", "");
            }
            if ("local_test".equals(channel) || "local_dev".equals(channel)) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * A screen of 600dp or more on its short side.
     */
    public static boolean isTablet() {
        Context context = AppContext.getAppContext();
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * A device that the system counts as low on memory.
     */
    public static boolean isLowEndDevice() {
        Context context = AppContext.getAppContext();
        if (context == null) {
            return false;
        }
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    /**
     * A device the leak monitor may watch: one that the system does not count as low on memory.
     */
    public static boolean isSupportedDevice() {
        return !isLowEndDevice();
    }

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean isAtLeastJellyBean() {
        return Build.VERSION.SDK_INT >= 16;
    }

    public static <T extends CharSequence> T firstNonEmpty(T first, T fallback) {
        return TextUtils.isEmpty(first) ? fallback : first;
    }

    public static int booleanToInt(boolean value) {
        return value ? 1 : 0;
    }

    public static String booleanToString(boolean value) {
        return value ? "true" : "false";
    }

    /**
     * Null, empty or unparsable text, including values out of the long range, returns
     * defaultValue.
     */
    public static long parseLongOrDefault(String str, long defaultValue) {
        try {
            if (str != null && str.length() != 0) {
                return Long.parseLong(str);
            }
            return defaultValue;
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    public static int parseIntOrDefault(String str, int defaultValue) {
        try {
            if (str != null && str.length() != 0) {
                return Integer.parseInt(str);
            }
            return defaultValue;
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    // Finishes every activity but the last one that is not of the main activity class, then restarts the process.
    public static void finishOtherActivities() {
        try {
            Activity[] activities = ActivityStack.getActivities();
            Class mainActivityClass = AppContext.getInstance().getMainActivityClass();
            // The loop stops before the last element, so the newest activity in the stack is never
            // finished here.
            for (int i = 0; i < activities.length - 1; i++) {
                Activity activity = activities[i];
                // When no main activity class is set, nothing is finished and only the delayed
                // process kill runs.
                if (!(mainActivityClass == null || mainActivityClass.isInstance(activity))) {
                    activity.finish();
                }
            }
            // The 200 ms delay lets the finish calls be handled before the process is killed.
            AppContext.getMainHandler().postDelayed(new KillProcessTask(), 200);
        } catch (Throwable ignored) {
        }
    }

    public static String getLocalIpAddress() {
        String str = null;
        try {
            Enumeration networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                Enumeration inetAddresses = ((NetworkInterface) networkInterfaces.nextElement()).getInetAddresses();
                while (true) {
                    if (inetAddresses.hasMoreElements()) {
                        InetAddress inetAddress = (InetAddress) inetAddresses.nextElement();
                        // Returns the first non-loopback IPv4 address of the last interface that
                        // has one; null when none is found or enumeration fails.
                        if (!(inetAddress instanceof Inet6Address) && !"127.0.0.1".equals(inetAddress.getHostAddress())) {
                            str = inetAddress.getHostAddress();
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static void exitProcess() {
        System.exit(0);
    }
}
