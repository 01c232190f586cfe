package com.ss.android.newmedia.util;

/**
 * Which api errors (the codes of TtUtils.getApiErrorCode) are worth an error report: all but a
 * missing network (12), which says nothing about the server.
 */
public class NetErrorUtils {

    public static boolean shouldReport(int errorCode) {
        return errorCode != 12;
    }
}
