package com.ss.android.common.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Helpers of the video player: the play addresses, which the server sends in Base64, and the
 * share of a video that was played.
 */
public class VideoUtils {

    /**
     * The address from its Base64 form; an address that is not Base64 (already plain) stays.
     */
    public static String decodeUrl(String encoded) {
        if (TextUtils.isEmpty(encoded) || encoded.startsWith("http://") || encoded.startsWith("https://")) {
            return encoded;
        }
        try {
            return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return encoded;
        }
    }

    /**
     * The position as a percentage (0 to 100) of the duration; 0 without a duration.
     */
    public static int getPercent(long position, long duration) {
        if (duration <= 0 || position <= 0) {
            return 0;
        }
        return (int) Math.min(100, position * 100 / duration);
    }
}
