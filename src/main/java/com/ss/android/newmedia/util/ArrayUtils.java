package com.ss.android.newmedia.util;

/**
 * Null-safe emptiness and length of arrays.
 */
public class ArrayUtils {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(byte[] array) {
        return array == null || array.length == 0;
    }

    /**
     * 0 for null.
     */
    public static int getLength(Object[] array) {
        return array == null ? 0 : array.length;
    }
}
