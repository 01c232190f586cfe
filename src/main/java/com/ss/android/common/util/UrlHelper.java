/*
 * Builds absolute service URLs by prefixing the given path with a fixed scheme and host. Nothing
 * is inserted between the two, so paths must begin with a slash.
 */
package com.ss.android.common.util;

public class UrlHelper {
    public static String getIbUrl(String path) {
        return "http://main.service.example" + path;
    }

    protected static String getSecurityUrl(String path) {
        return "https://secure.service.example" + path;
    }

    protected static String getIsubUrl(String path) {
        return "http://sub.service.example" + path;
    }

    public static String getIchannelUrl(String path) {
        return "http://channel.service.example" + path;
    }
}
