package com.ss.android.common.util;

import android.text.TextUtils;

public class MathUtils {
    /**
     * If min exceeds max, max wins, e.g. clamp(5, 10, 3) returns 3.
     */
    public static float clamp(float value, float min, float max) {
        return Math.min(max, Math.max(value, min));
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(max, Math.max(value, min));
    }

    /**
     * Empty, null or unparsable text, including out-of-range numbers, returns defaultValue.
     */
    public static long parseLongOrDefault(String str, long defaultValue)
    {
        if (!TextUtils.isEmpty(str))
        {
            try
            {
                defaultValue = Long.parseLong(str);
            } catch (Throwable ignored) {
            }
        }
        return defaultValue;
    }

    public static int parseIntOrDefault(String str, int defaultValue)
    {
        if (!TextUtils.isEmpty(str))
        {
            try
            {
                defaultValue = Integer.parseInt(str);
            } catch (Throwable ignored) {
            }
        }
        return defaultValue;
    }
}
