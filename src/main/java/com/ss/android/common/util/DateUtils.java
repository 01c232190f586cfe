/*
 * Converts between Date and yyyy-MM-dd text through one shared formatter, and tests whether a date
 * falls on the current day. Null or empty text and unparsable text both give null.
 */
package com.ss.android.common.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static Date parseDate(String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                return dateFormat.parse(s);
            } catch (Throwable t) {
            }
        }
        return null;
    }

    /**
     * Compares year, month and day of month in the default time zone and ignores the time of day.
     * A null date gives false.
     */
    public static boolean isToday(Date date) {
        if (date != null) {
            Date today = new Date();
            return date.getYear() == today.getYear()
                    && date.getMonth() == today.getMonth()
                    && date.getDate() == today.getDate();
        }
        return false;
    }

    public static String formatDate(Date date) {
        return date == null ? null : dateFormat.format(date);
    }
}
