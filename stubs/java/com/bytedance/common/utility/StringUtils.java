package com.bytedance.common.utility;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Stand-in for the maker's string helpers (com.bytedance.common.utility.StringUtils, not served).
 */
public class StringUtils {
    private static final byte XOR_KEY = 5;

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String trimString(String s) {
        return s == null ? null : s.trim();
    }

    /** 1536 -> "1.5K", in steps of 1024 up to G. */
    public static String bytesToHuman(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"K", "M", "G"};
        double value = bytes;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    /**
     * Undoes the byte-wise XOR that the server applies to some payloads; with {@code base64} the
     * payload comes Base64 encoded.
     */
    public static String decryptWithXor(String data, boolean base64) {
        if (data == null) {
            return null;
        }
        Charset utf8 = Charset.forName("UTF-8");
        byte[] bytes = base64 ? Base64.decode(data, Base64.DEFAULT) : data.getBytes(utf8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] ^ XOR_KEY);
        }
        return new String(bytes, utf8);
    }

    /** Fills the click time into an ad's click-tracking url ({TS} or __TS__). */
    public static String handleAdClickTrackUrl(String url) {
        if (url == null) {
            return null;
        }
        String ts = String.valueOf(System.currentTimeMillis());
        return url.replace("{TS}", ts).replace("__TS__", ts);
    }
}
