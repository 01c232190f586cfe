package com.ss.android.common.util;

/**
 * Lengths of names as they show: a character outside ASCII (a Chinese one) takes two places.
 */
public class StringLengthUtils {

    public static int getLength(String s) {
        if (s == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            length += s.charAt(i) < 128 ? 1 : 2;
        }
        return length;
    }

    /**
     * The longest start of the string that takes at most maxLength places.
     */
    public static String truncate(String s, int maxLength) {
        if (s == null) {
            return null;
        }
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            length += s.charAt(i) < 128 ? 1 : 2;
            if (length > maxLength) {
                if (i > 0 && Character.isLowSurrogate(s.charAt(i)) && Character.isHighSurrogate(s.charAt(i - 1))) {
                    i--;
                }
                return s.substring(0, i);
            }
        }
        return s;
    }
}
