package com.ralvotix.proxyserver.util;

import java.security.MessageDigest;

/**
 * Turns a video's url or id into its cache key: the MD5 hex digest, which is a plain file name
 * and needs no escaping in a query string.
 */
public final class UrlEncoder {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private UrlEncoder() {
    }

    public static String encode(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(ProxyUtils.charset));
            char[] chars = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                chars[i * 2] = HEX[(digest[i] >> 4) & 0xf];
                chars[i * 2 + 1] = HEX[digest[i] & 0xf];
            }
            return new String(chars);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
