package com.ss.android.common.util;

/**
 * Counts as the toolbars show them: in full below ten thousand, then in 万 (10^4) and 亿 (10^8)
 * with one decimal.
 */
public class CountUtils {

    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(Math.max(0, count));
        }
        if (count < 100000000) {
            return format(count / 10000.0) + "万";
        }
        return format(count / 100000000.0) + "亿";
    }

    private static String format(double value) {
        long tenths = (long) (value * 10);
        return tenths % 10 == 0 ? String.valueOf(tenths / 10) : (tenths / 10) + "." + (tenths % 10);
    }
}
