/*
 * Formats a past timestamp as a short elapsed-time string: the number of whole minutes, hours,
 * days, weeks, months or years followed by a localized suffix, or a localized now text under one
 * minute. The suffixes are read from resources once, in the constructor. getInstance lazily builds
 * one shared instance from the application context with double-checked locking.
 */
package com.ss.android.newmedia.appbase;

import android.content.Context;

import com.ss.android.article.videp.R;

import java.text.SimpleDateFormat;

public class RelativeTimeFormatter {
    private static RelativeTimeFormatter instance;
    final String minuteSuffix;
    final String hourSuffix;
    final String nowText;
    final String daySuffix;
    final String weekSuffix;
    final String monthSuffix;
    final String yearSuffix;
    private final SimpleDateFormat dateFormat;

    public RelativeTimeFormatter(Context context) {
        this.dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        this.minuteSuffix = context.getString(R.string.ss_time_minute);
        this.hourSuffix = context.getString(R.string.ss_time_hour);
        this.nowText = context.getString(R.string.ss_time_now);
        this.daySuffix = context.getString(R.string.ss_time_day);
        this.weekSuffix = context.getString(R.string.ss_time_week);
        this.monthSuffix = context.getString(R.string.ss_time_month);
        this.yearSuffix = context.getString(R.string.ss_time_year);
    }

    /**
     * Builds from the application context, so the shared instance does not hold the caller's
     * context.
     */
    public static RelativeTimeFormatter getInstance(Context context) {
        if (instance == null) {
            synchronized (RelativeTimeFormatter.class) {
                if (instance == null) {
                    instance = new RelativeTimeFormatter(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public String formatTimeAgo(long timeMillis) {
        StringBuilder stringBuilder;
        // Whole elapsed seconds; a future time gives a negative value and falls into the now case.
        long elapsed = (System.currentTimeMillis() - timeMillis) / 1000;
        if (elapsed < 60) {
            return this.nowText;
        }
        if (elapsed < 3600) {
            stringBuilder = new StringBuilder(String.valueOf(elapsed / 60));
            stringBuilder.append(this.minuteSuffix);
            return stringBuilder.toString();
        } else if (elapsed < 86400) {
            stringBuilder = new StringBuilder(String.valueOf(elapsed / 3600));
            stringBuilder.append(this.hourSuffix);
            return stringBuilder.toString();
        } else if (elapsed < 604800) {
            stringBuilder = new StringBuilder(String.valueOf(elapsed / 86400));
            stringBuilder.append(this.daySuffix);
            return stringBuilder.toString();
        } else if (elapsed >= 2419200) {
            if (elapsed < 31536000) {
                elapsed /= 2592000;
                // 28 or 29 days gives 0 by integer division (e.g. 2419200 / 2592000 = 0), so it is
                // shown as 1 month.
                if (elapsed == 0) {
                    stringBuilder = new StringBuilder("1");
                    stringBuilder.append(this.monthSuffix);
                    return stringBuilder.toString();
                }
                stringBuilder = new StringBuilder(String.valueOf(elapsed));
                stringBuilder.append(this.monthSuffix);
                return stringBuilder.toString();
            }
            // From 365 days on, e.g. 40000000 / 31536000 = 1 year.
            stringBuilder = new StringBuilder(String.valueOf(elapsed / 31536000));
            stringBuilder.append(this.yearSuffix);
            return stringBuilder.toString();
        } else {
            // 7 to 27 days, e.g. 1300000 / 604800 = 2 weeks.
            stringBuilder = new StringBuilder(String.valueOf(elapsed / 604800));
            stringBuilder.append(this.weekSuffix);
            return stringBuilder.toString();
        }
    }
}
