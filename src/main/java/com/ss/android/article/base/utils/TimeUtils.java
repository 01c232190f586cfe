package com.ss.android.article.base.utils;

/**
 * Time helpers under the names the offline list and the ad card use.
 */
public class TimeUtils {

    private TimeUtils() {
    }

    public static String formatDuration(long millis) {
        return TimeFormatUtils.formatDuration(millis);
    }

    public static String formatVideoDuration(int seconds) {
        return TimeFormatUtils.formatVideoDuration(seconds);
    }
}
