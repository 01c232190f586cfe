package com.ss.android.article.base.utils;

import java.util.Locale;

/**
 * Formats play times and video lengths as m:ss, or h:mm:ss from an hour on.
 */
public class TimeFormatUtils {

    private TimeFormatUtils() {
    }

    public static String formatDuration(long millis) {
        long seconds = Math.max(0L, millis / 1000L);
        long hours = seconds / 3600L;
        long minutes = seconds % 3600L / 60L;
        long secs = seconds % 60L;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    public static String formatVideoDuration(int seconds) {
        return formatDuration(seconds * 1000L);
    }
}
