package com.ss.android.common.util;

/**
 * Casts that give null instead of failing.
 */
public class CastUtils {

    public static <T> T castOrNull(Object object, Class<T> type) {
        return type != null && type.isInstance(object) ? type.cast(object) : null;
    }

    public static <T> T cast(Object object, Class<T> type) {
        return castOrNull(object, type);
    }
}
