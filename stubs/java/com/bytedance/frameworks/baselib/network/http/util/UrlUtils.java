// Stands in for the maker's network base library: url helpers.
package com.bytedance.frameworks.baselib.network.http.util;

import android.net.Uri;
import android.util.Pair;

import java.net.URLDecoder;
import java.util.Map;

public class UrlUtils {

    /**
     * Splits an url into (scheme://host[:port], path) and puts its decoded query parameters into
     * the map; null when the url has no scheme and host. Like a client library, it takes characters
     * that an url should carry encoded (the raw JSON of a query value).
     */
    public static Pair<String, String> parseUrl(String url, Map<String, String> query) {
        try {
            Uri uri = Uri.parse(url);
            if (uri.getScheme() == null || uri.getHost() == null) {
                return null;
            }
            String base = uri.getScheme() + "://" + uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "");
            String path = uri.getEncodedPath() == null || uri.getEncodedPath().isEmpty() ? "/" : uri.getEncodedPath();
            String raw = uri.getEncodedQuery();
            if (query != null && raw != null && !raw.isEmpty()) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    query.put(name, value);
                }
            }
            return new Pair<>(base, path);
        } catch (Exception e) {
            return null;
        }
    }
}
