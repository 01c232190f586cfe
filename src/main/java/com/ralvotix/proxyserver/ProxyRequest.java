/*
 * Turns the head of one client HTTP request into a checked range, rawKey, cache key and list of
 * source urls, and builds the query string that such a request carries. parse reads the request
 * line and the first Range line, fromHeaders takes the query through parseRequestParams and
 * parseQueryString, and the private constructor rejects anything incomplete. buildQueryString
 * writes the parameters that fromHeaders later reads back and decodes.
 */
package com.ralvotix.proxyserver;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.ralvotix.proxyserver.util.ProxyUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 代理请求参数
 */
class ProxyRequest {

    //optional, from request range
    public final int rangeStart;
    //optional
    public final int rangeEnd;

    /**
     * Uri-decoded from the rawKey query parameter.
     */
    public final String rawKey;

    /**
     * Passed isPlainFileName and is kept without Uri decoding, unlike rawKey and the urls.
     */
    public final String key;

    /**
     * Uri-decoded, in query order, and never empty once constructed.
     */
    public final List<String> urls;

    private ProxyRequest(int rangeStart, int rangeEnd, String rawKey, String key,
                         List<String> urls) {
        // A rangeEnd of zero or below means no end was given, so only a positive end is compared
        // with the start; a header such as bytes=200-100 reaches this check and throws.
        if (rangeStart < 0 || (rangeEnd > 0 && rangeEnd < rangeStart)
                || TextUtils.isEmpty(rawKey)
                || TextUtils.isEmpty(key) || urls == null || urls.isEmpty()) {
            throw new IllegalArgumentException("argument error!");
        }
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.rawKey = rawKey;
        this.key = key;
        this.urls = urls;
    }

    public static ProxyRequest parse(InputStream stream) throws IOException {
        //将请求做成InputStream的流的形式, 做到每一行都是一个header参数
        BufferedReader br = new BufferedReader(new InputStreamReader(stream, ProxyUtils.charset));
        String url = null;

        String rangeHeader = null;
        StringBuilder sb = new StringBuilder();
        String line;
        // readLine returns null at end of stream, and TextUtils.isEmpty treats that the same as
        // the blank line that ends the headers, so either one stops the loop.
        while (!TextUtils.isEmpty(line = br.readLine())) {

            if (url == null) { //第一行的时候会进入到该位置
                url = line;
            } else if (rangeHeader == null) {
                if (line.startsWith("Range:") || line.startsWith("range:")) {
                    rangeHeader = line;
                }
            }
            // Every line read is kept so that a failed parse can report the whole header block in
            // its RequestException.
            sb.append(line).append("\n");
        }
        ProxyRequest request = fromHeaders(url, rangeHeader);
        if (request == null) {
            throw new RequestException(sb.toString());
        }
        return request;
    }

    /**
     * The second argument is the Range line found by parse, or null. Returns null when the query,
     * key, rawKey or every url parameter is missing; a Range line that parseRange cannot read
     * keeps the defaults 0 and -1.
     */
    private static ProxyRequest fromHeaders(String url, String versionInfo) {
        if (url == null) {
            return null;
        }

        Map<String, String> params = parseRequestParams(url);
        if (params == null) {
            return null;
        }

        int rangeStart = 0;
        // inclusive
        int rangeEnd = -1;

        if (versionInfo != null) {
            Pair<Integer, Integer> range = parseRange(versionInfo);
            rangeStart = (range == null) ? 0 : range.first;
            rangeEnd = (range == null) ? -1 : range.second;
        }

        String key = params.get("key");
        if (TextUtils.isEmpty(key) || !isPlainFileName(key)) {
            return null;
        }

        String rawKey = params.get("rawKey");
        if (TextUtils.isEmpty(rawKey)) {
            return null;
        }
        rawKey = Uri.decode(rawKey);

        List<String> urls = new ArrayList<>();
        // Urls come from a LinkedHashMap, so they keep the url0, url1 order of the query string.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Any name starting with url counts. A repeated name keeps the position of its first
            // appearance but the value of its last, because LinkedHashMap keeps insertion order
            // when a value is overwritten.
            if (entry.getKey().startsWith("url")) {
                urls.add(Uri.decode(entry.getValue()));
            }
        }

        return urls.isEmpty() ? null : new ProxyRequest(rangeStart, rangeEnd, rawKey, key, urls);
    }

    //key作为缓存文件名使用, 不能包含路径分隔符或指向上级目录
    private static boolean isPlainFileName(String name) {
        // Rejects a separator or NUL anywhere in the name and the exact names . and .., so ../x
        // fails while a..b passes.
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0
                && !".".equals(name) && !"..".equals(name);
    }

    /**
     * Works on the whole header line: Range: bytes=100-199 gives index 7, start 13 and the dash at
     * 16, so the pair is (100, 199). A suffix form such as bytes=-500 becomes (0, 500).
     */
    private static Pair<Integer, Integer> parseRange(String range) {
        String prefix = "bytes=";
        int index = range.indexOf(prefix);
        if (index <= 0) {
            return null;
        }
        int start = index + prefix.length();
        int pos = range.indexOf("-", start);
        // bytes=100
        if (pos < 0) {
            return Pair.create(ProxyUtils.parseInteger(range.substring(start)), -1);
        }
        // bytes=-1
        if (pos == start) {
            return Pair.create(0, ProxyUtils.parseIntOr(range.substring(pos + 1), -1));
        }
        Integer rangeStart = ProxyUtils.parseInteger(range.substring(start, pos));
        int rangeEnd = ProxyUtils.parseIntOr(range.substring(pos + 1), -1);
        return Pair.create(rangeStart, rangeEnd);
    }

    //将所有请求参数添加到map中
    private static Map<String, String> parseRequestParams(String header) {
        // For a line like GET /p?key=k&url0=u HTTP/1.1, the text between the first two spaces is
        // the target and everything after ? is the query. A missing second space, or ? as the last
        // character, gives null.
        int firstSpace = header.indexOf(' ');
        if (firstSpace <= 0) {
            return null;
        }
        int secondSpace = header.indexOf(' ', firstSpace + 1);
        // no HTTP version
        if (secondSpace <= firstSpace) {
            return null;
        }
        String url = header.substring(firstSpace + 1, secondSpace);
        int queryStart = url.indexOf('?');
        if (queryStart < 0 || queryStart >= url.length() - 1) {
            // no query parameters
            return null;
        }
        String query = url.substring(queryStart + 1);
        return parseQueryString(query);
    }

    //将查询字符串解析为键值对
    private static Map<String, String> parseQueryString(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        String[] items = query.split("&");
        for (String item : items) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            // Only items with exactly one = and a non-empty value are kept. For example, a=b=c
            // splits into three parts and a= splits into one, so both are dropped.
            String[] pair = item.split("=");
            if (pair.length == 2) {
                map.put(pair[0], pair[1]);
            }
        }
        return map;
    }

    /**
     * rawKey and each url are Uri-encoded, key is appended unchanged, and urls are numbered from
     * url0 in list order. For example, rawKey a b, key k and a single url u give
     * rawKey=a%20b&key=k&url0=u. Returns null when nothing was added.
     */
    public static String buildQueryString(String rawKey, String key, List<String> urls) {
        StringBuilder sb = new StringBuilder(512);
        if (!TextUtils.isEmpty(rawKey)) {
            sb.append("rawKey").append("=").append(Uri.encode(rawKey));
        }
        if (!TextUtils.isEmpty(key)) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append("key").append("=").append(key);
        }

        if (urls != null && urls.size() > 0) {
            int count = urls.size();
            for (int i = 0; i < count; i++) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append("url").append(i).append("=").append(Uri.encode(urls.get(i)));
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }


    @Override
    public String toString() {
        return "Request{"
                + "from=" + this.rangeStart
                + ", to=" + this.rangeEnd
                + ", rawKey='" + this.rawKey + '\'' +
                ", key='" + this.key + '\'' +
                ", urls=" + this.urls +
                '}';
    }
}
