/*
 * Static helpers that clamp numbers into a range and parse decimal strings with a fallback value.
 */
package com.ss.android.common.util;

import android.text.TextUtils;

public class MathUtils {
    public static float clamp(float value, float min, float max) {
        // The lower bound is applied first, so when min exceeds max the result is max; clamp(5,
        // 10, 3) gives 3.
        return Math.min(max, Math.max(value, min));
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(max, Math.max(value, min));
    }

    public static long parseLongOrDefault(String text, long defaultValue)
    {
        // Null or empty text, out-of-range numbers and non-numeric input all return defaultValue
        // unchanged.
        if (!TextUtils.isEmpty(text))
        {
            try
            {
                defaultValue = Long.parseLong(text);
            } catch (Throwable ignored) {
            }
        }
        return defaultValue;
    }

    public static int parseIntOrDefault(String text, int defaultValue)
    {
        if (!TextUtils.isEmpty(text))
        {
            try
            {
                defaultValue = Integer.parseInt(text);
            } catch (Throwable ignored) {
            }
        }
        return defaultValue;
    }
}
