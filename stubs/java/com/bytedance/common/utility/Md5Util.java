package com.bytedance.common.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Stand-in for the maker's MD5 helpers (com.bytedance.common.utility.Md5Util, not served): MD5 as
 * 32 lowercase hex digits through java.security.MessageDigest; null where there is nothing to hash.
 */
public class Md5Util {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String toHexString(byte[] bytes, int offset, int length) {
        if (bytes == null || offset < 0 || length < 0 || offset + length > bytes.length) {
            return null;
        }
        char[] out = new char[length * 2];
        for (int i = 0; i < length; i++) {
            int b = bytes[offset + i] & 0xff;
            out[i * 2] = HEX[b >>> 4];
            out[i * 2 + 1] = HEX[b & 0x0f];
        }
        return new String(out);
    }

    public static String bytesMd5(byte[] bytes, int offset, int length) {
        if (bytes == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes, offset, length);
            byte[] digest = md.digest();
            return toHexString(digest, 0, digest.length);
        } catch (Exception e) {
            return null;
        }
    }

    public static String md5Hex(byte[] bytes) {
        return bytes == null ? null : bytesMd5(bytes, 0, bytes.length);
    }

    public static String md5Hex(String text) {
        return text == null ? null : md5Hex(text.getBytes(Charset.forName("UTF-8")));
    }

    public static String md5(String text) {
        return md5Hex(text);
    }

    public static String stringMd5(String text) {
        return md5Hex(text);
    }

    public static String md5Text(String text) {
        return md5Hex(text);
    }

    public static String fileMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            byte[] digest = md.digest();
            return toHexString(digest, 0, digest.length);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMd5(File file) {
        return fileMd5(file);
    }
}
