package com.ss.android.newmedia.util;

/**
 * Null-safe emptiness of byte arrays.
 */
public class ByteArrayUtils {

    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }
}
