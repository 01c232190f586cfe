/*
 * Gathers device facts and small helpers. The CPU core count and peak frequency come from Linux
 * sysfs files, each read through a fallback chain and cached in static fields so later calls skip
 * the file reads. Wake and Wi-Fi locks are created through the application context as
 * non-reference-counted locks and returned, or null on failure, for the caller to pass back to the
 * matching release method. The rest are independent checks on build, memory and channel, parsing
 * and JSON helpers, activity lookup along a context chain, and process-level actions.
 */
package com.ss.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.app.ActivityContextWrapper;
import com.ss.android.common.app.ActivityStack;
import com.ss.android.common.app.AppContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * 手机硬件信息的工具类，主要包括cpu频率和核数等
 */
public class DeviceUtils {

    /*
     * Gets the number of cores available in this device, across all processors.
     * Requires: Ability to peruse the filesystem at
     * "/sys/devices/system/cpu"
     * 
     * @return The number of cores
     */
    private static int cachedCpuCount = -1;
    /**
     * Both caches start at -1 and are refilled whenever they hold zero or less, so a failed
     * frequency read is retried on the next call rather than remembered.
     */
    private static int cachedMaxCpuFreq = -1;

    /**
     * Tries each source in order, and each returns -1 on failure: the "possible" range file, the
     * "present" range file, a count of cpuN directories, and finally Runtime.availableProcessors.
     * That last value is never below one, so the cached count always ends up positive.
     */
    public static int getCpuCount() {
        if (cachedCpuCount <= 0) {
            int count;
            // A file reading "0-7" yields 8 cores.
            count = readCpuCountFromFile("/sys/devices/system/cpu/possible");
            if (count < 0) {
                count = readCpuCountFromFile("/sys/devices/system/cpu/present");
            }
            if (count < 0) {
                count = countCpuDirs("/sys/devices/system/cpu/");
            }
            if (count < 0) {
                count = Runtime.getRuntime().availableProcessors();
            }
            cachedCpuCount = count;
            return count;
        } else {
            return cachedCpuCount;
        }
    }

    /**
     * 读取cpu文件
     */
    private static int readCpuCountFromFile(String path) {
        int count = -1;
        BufferedReader br = null;
        try {
            // Only the first line is parsed. A missing file or any read error leaves the count at
            // -1, and the finally block still closes the reader.
            br = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
            String line = br.readLine();
            if (line != null) {
                count = parseCpuRange(line);
            }
        } catch (Throwable e) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }

        return count;
    }

    /**
     * 解析cpu文件
     * 
     * @param cpuRange
     *            CPU range in the format <the first index>'-'<the last index>
     * @return The number of cores for the given CPU range, or -1 if failed to get or parse it
     */
    private static int parseCpuRange(String cpuRange) {
        // The range must begin at 0: "0-3" gives 4. "1-3", a lone "0", a list such as "0-3,5", or
        // a last index too large for an int all give -1.
        int count = -1;
        Matcher matcher = cpuRangePattern.matcher(cpuRange);
        if (matcher.matches()) {
            String lastCpu = matcher.group(1);
            try {
                count = Integer.parseInt(lastCpu) + 1;
            } catch (NumberFormatException e) {
            }
        }
        return count;
    }

    private static final Pattern cpuRangePattern = Pattern.compile("^0-([\\d]+)$");

    /**
     * 获取cpu的核数
     * 
     * @param path
     *            目录路径
     * @return 匹配cpu目录名的条目数，失败返回-1
     */
    private static int countCpuDirs(String path) {
        // Returns -1 both when listFiles yields null, as for a missing directory, and when no
        // entry matches, so a count of zero is never returned.
        int cpuCount = -1;

        try {
            // Get directory files
            File dir = new File(path);
            File[] files = dir.listFiles(new CpuDirFilter());

            if (files != null && files.length > 0) {
                cpuCount = files.length;
            }
        } catch (Throwable t) {
        }

        return cpuCount;
    }

    /**
     * Reads cpuinfo_max_freq for cores 0 to count-1 and keeps the largest value, in the units the
     * kernel file uses (kHz for cpufreq). Cores whose file can't be read are skipped. If none can
     * be read the result is -1, which is not kept as a cached answer.
     */
    public static int getMaxCpuFreq() {
        if (cachedMaxCpuFreq <= 0) {
            int maxFreq = -1;
            int cpuCount = getCpuCount();    //cpu核数
            for (int i = 0; i < cpuCount; i++) {
                String cpuArrayPath = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                int freq = -1;
                BufferedReader br = null;
                try {
                    br = new BufferedReader(new InputStreamReader(new FileInputStream(cpuArrayPath)));
                    String line = br.readLine();
                    if (null != line) {
                        try {
                            freq = Integer.parseInt(line);
                        } catch (NumberFormatException e) {
                        }
                        // A line that fails to parse leaves freq at -1, which can never raise the
                        // maximum.
                        maxFreq = Math.max(maxFreq, freq);
                    }
                } catch (Throwable e1) {
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e2) {
                        }
                    }
                }
            }
            cachedMaxCpuFreq = maxFreq;
            return maxFreq;
        } else {
            return cachedMaxCpuFreq;
        }
    }
    /**
	 * 拿到到wakelock
	 */
	public static PowerManager.WakeLock acquireWakeLock(Context context, int levelAndFlags, String tag) {
	    // A timeout of 0 makes the overload acquire with no time limit, so the lock stays held
	    // until releaseWakeLock is called.
	    return acquireWakeLock(context, levelAndFlags, tag, 0);
	}

	/**
	 * 拿到wakelock
	 */
	public static PowerManager.WakeLock acquireWakeLock(Context context, int levelAndFlags, String tag, long timeout)
	{
		// The lock is not reference counted, so one release frees it however many times it was
		// acquired. Any failure, such as a SecurityException when the WAKE_LOCK permission is
		// missing, is printed and turns the result into null.
		PowerManager.WakeLock wakeLock = null;
		try
		{
			// we get application context here.
			PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(levelAndFlags, tag);
			wakeLock.setReferenceCounted(false);
			if (timeout > 0)
			{
				wakeLock.acquire(timeout);
			}
			else
			{
				wakeLock.acquire();
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			wakeLock = null;
		}
		return wakeLock;
	}

	@SuppressWarnings("deprecation")
	public static WifiManager.WifiLock acquireWifiLock(Context context, String tag)
	{
		WifiManager.WifiLock wifiLock = null;
		try
		{
			// Follows the wake lock pattern: application context, no reference counting, and null
			// on any failure. The lock is held until releaseWifiLock.
			WifiManager powerManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			wifiLock = powerManager.createWifiLock(tag);
			wifiLock.setReferenceCounted(false);
			wifiLock.acquire();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			wifiLock = null;
		}
		return wifiLock;
	}

    /**
     * 释放wakelock
     */
    public static void releaseWakeLock(PowerManager.WakeLock wakeLock) {
		// A null lock is ignored, and any exception from release is swallowed.
		try {
    		if (wakeLock != null)
    		{
    		    wakeLock.release();
    		}
		} catch (Throwable t) {
		}
    }

	public static void releaseWifiLock(WifiManager.WifiLock wifiLock)
	{
		try
		{
			if (wifiLock != null)
			{
				wifiLock.release();
			}
		} catch (Throwable t) {
		}
	}

    /**
     * 判断手机是否是魅族系统
     */
    public static boolean isFlyme() {
        // True when Build.USER equals "flyme" ignoring case, or when Build.DISPLAY contains
        // "flyme" in any case.
        return "flyme".equalsIgnoreCase(Build.USER) || (!TextUtils.isEmpty(Build.DISPLAY) && Build.DISPLAY.toLowerCase().contains("flyme"));
    }

    /**
     * The device's memory in KB, from /proc/meminfo; 0 when it can't be read.
     */
    public static long getTotalMemory() {
        java.io.BufferedReader reader = null;
        try {
            reader = new java.io.BufferedReader(new java.io.FileReader("/proc/meminfo"));
            String line = reader.readLine();
            // Only the first line is checked. Digits are kept and everything else is stripped, so
            // "MemTotal:  3882244 kB" gives 3882244.
            if (line != null && line.startsWith("MemTotal:")) {
                return Long.parseLong(line.replaceAll("[^0-9]", ""));
            }
        } catch (Exception ignored) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return 0L;
    }

    /**
     * "[1,2]" gives {1, 2}. Empty text, malformed JSON, "[]" and arrays with an element that isn't
     * an integer all give null.
     */
    public static int[] parseIntArray(String text) {
        int[] result = null;
        if (!StringUtils.isEmpty(text)) {
            try {
                result = toIntArray(new JSONArray(text));
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * If getInt cannot convert any one element, the whole result is null rather than a partial
     * array.
     */
    public static int[] toIntArray(JSONArray array) {
        int[] result = null;
        if (!(array == null || array.length() <= 0)) {
            try {
                int size = array.length();
                result = new int[size];
                for (int i = 0; i < size; i++) {
                    result[i] = array.getInt(i);
                }
            } catch (Exception ignored) {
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
     * Walks down the wrapper chain. An Activity is returned as is, an ActivityContextWrapper
     * supplies its own activity, and any other ContextWrapper is unwrapped recursively through its
     * base context. A chain that ends in a context of any other kind yields null.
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
        // True when debug logging is on or the build is on a local test channel.
        return Logger.debug() || isLocalTestChannel();
    }

    public static boolean isLocalTestChannel() {
        try {
            // The channel comes from the app context and falls back to a channel property read
            // from the assets when it is empty. Only "local_test" and "local_dev" count, and any
            // exception gives false.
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
        // Returns false when no application context is available.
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
        // Also false when there is no context or no activity manager.
        return am != null && am.isLowRamDevice();
    }

    /**
     * A device the leak monitor may watch: one that the system does not count as low on memory.
     */
    public static boolean isSupportedDevice() {
        return !isLowEndDevice();
    }

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAtLeastJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Null and "" both count as empty, so either one picks the fallback.
     */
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
     * "12" gives 12. Null, "", "1.5" or a value outside the long range all give the default.
     */
    public static long parseLongOrDefault(String text, long defaultValue) {
        try {
            if (text != null && text.length() != 0) {
                return Long.parseLong(text);
            }
            return defaultValue;
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    /**
     * The same rules apply for int, so "2147483648" exceeds the range and gives the default.
     */
    public static int parseIntOrDefault(String text, int defaultValue) {
        try {
            if (text != null && text.length() != 0) {
                return Integer.parseInt(text);
            }
            return defaultValue;
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    // Finishes every activity but the last one that is not of the main activity class, then restarts the process.
    public static void finishOtherActivities() {
        // Nothing is finished when the main activity class is null, and the last array entry is
        // never finished. The kill task is posted on the main handler to run 200 ms later. If
        // anything throws before that post, the exception is swallowed and no task is posted.
        try {
            Activity[] activities = ActivityStack.getActivities();
            Class mainActivityClass = AppContext.getInstance().getMainActivityClass();
            for (int i = 0; i < activities.length - 1; i++) {
                Activity activity = activities[i];
                if (!(mainActivityClass == null || mainActivityClass.isInstance(activity))) {
                    activity.finish();
                }
            }
            AppContext.getMainHandler().postDelayed(new KillProcessTask(), 200);
        } catch (Throwable ignored) {
        }
    }

    public static String getLocalIpAddress() {
        String address = null;
        try {
            Enumeration networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                Enumeration inetAddresses = ((NetworkInterface) networkInterfaces.nextElement()).getInetAddresses();
                while (true) {
                    if (inetAddresses.hasMoreElements()) {
                        InetAddress inetAddress = (InetAddress) inetAddresses.nextElement();
                        if (!(inetAddress instanceof Inet6Address) && !"127.0.0.1".equals(inetAddress.getHostAddress())) {
                            address = inetAddress.getHostAddress();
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
        return address;
    }

    public static void exitProcess() {
        // Ends the whole VM with status 0 and does not return.
        System.exit(0);
    }
}
