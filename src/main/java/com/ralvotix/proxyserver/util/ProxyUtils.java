package com.ralvotix.proxyserver.util;

import android.text.TextUtils;

import com.ralvotix.proxyserver.header.CacheHeader;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Response;

import java.io.Closeable;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the local proxy: closing, HTTP heads for the client, ranges and content lengths.
 */
public final class ProxyUtils {

    public static final Charset charset = Charset.forName("UTF-8");

    private ProxyUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Socket is Closeable only from API 19, so it has its own overload.
     */
    public static void closeQuietly(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (Throwable ignored) {
            }
        }
    }

    public static void closeQuietly(ServerSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Keeps the non-empty urls in order; null when none is left.
     */
    public static List<String> toUrlList(String[] urls) {
        if (urls == null) {
            return null;
        }
        List<String> list = new ArrayList<>(urls.length);
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                list.add(url);
            }
        }
        return list.isEmpty() ? null : list;
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static Integer parseInteger(String value) {
        try {
            return Integer.valueOf(value.trim());
        } catch (Exception e) {
            return null;
        }
    }

    public static int parseIntOr(String value, int defaultValue) {
        Integer result = parseInteger(value);
        return result == null ? defaultValue : result;
    }

    /**
     * Only media (and untyped binary) content is cached and relayed.
     */
    public static boolean isSupportedMime(String mime) {
        if (TextUtils.isEmpty(mime)) {
            return false;
        }
        mime = mime.toLowerCase(Locale.US);
        return mime.startsWith("video/") || mime.startsWith("audio/")
                || mime.startsWith("application/octet-stream");
    }

    /**
     * Length of the whole resource: the total of Content-Range for a partial response, else
     * Content-Length; -1 when unknown.
     */
    public static int contentLength(Response response) {
        String range = response.header("Content-Range", null);
        if (range != null) {
            int pos = range.lastIndexOf('/');
            if (pos >= 0) {
                return parseIntOr(range.substring(pos + 1), -1);
            }
        }
        String length = response.header("Content-Length", null);
        return length == null ? -1 : parseIntOr(length, -1);
    }

    /**
     * A body is appended to the cache file at the requested offset, so a request that starts past
     * 0 needs a partial (206) answer; a full answer there would corrupt the file.
     */
    public static boolean isResponseValid(Response response) {
        if (!isSupportedMime(response.header("Content-Type", null))) {
            return false;
        }
        String range = response.request().header("Range");
        return range == null || range.startsWith("bytes=0-") || response.code() == 206;
    }

    /**
     * Range header for bytes from..to (to inclusive); null for the whole resource.
     */
    public static String rangeHeader(int from, int to) {
        if (from <= 0 && to <= 0) {
            return null;
        }
        return "bytes=" + Math.max(from, 0) + "-" + (to > 0 ? String.valueOf(to) : "");
    }

    /**
     * Range header for a download that resumes at offset and stops at expectedSize bytes.
     */
    public static String buildRange(int offset, int expectedSize) {
        return rangeHeader(offset, expectedSize > 0 ? expectedSize - 1 : -1);
    }

    /**
     * The head relayed to the player: the upstream status line and headers, without those that
     * describe the upstream connection rather than the bytes sent on.
     */
    public static String headString(Response response) {
        if (response == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("HTTP/1.1 ").append(response.code()).append(' ')
                .append(response.message() == null ? "" : response.message()).append("\r\n");
        Headers headers = response.headers();
        for (int i = 0, count = headers.size(); i < count; i++) {
            String name = headers.name(i);
            if (name.startsWith("OkHttp-") || "Transfer-Encoding".equalsIgnoreCase(name)
                    || "Connection".equalsIgnoreCase(name)) {
                continue;
            }
            sb.append(name).append(": ").append(headers.value(i)).append("\r\n");
        }
        sb.append("Connection: close\r\n\r\n");
        return sb.toString();
    }

    /**
     * The head for bytes from offset to the end, built from a stored header alone.
     */
    public static String sliceCacheContent(CacheHeader header, int offset) {
        StringBuilder sb = new StringBuilder();
        int length = header.contentLength;
        if (offset > 0) {
            sb.append("HTTP/1.1 206 Partial Content\r\n");
            sb.append("Content-Range: bytes ").append(offset).append('-').append(length - 1)
                    .append('/').append(length).append("\r\n");
        } else {
            sb.append("HTTP/1.1 200 OK\r\n");
        }
        sb.append("Accept-Ranges: bytes\r\n");
        sb.append("Content-Type: ").append(header.mime).append("\r\n");
        sb.append("Content-Length: ").append(length - Math.max(offset, 0)).append("\r\n");
        sb.append("Connection: close\r\n\r\n");
        return sb.toString();
    }
}
