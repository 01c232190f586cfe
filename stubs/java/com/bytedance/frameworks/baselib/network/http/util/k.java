// Stands in for the maker's network base library: util.k is UrlUtils under its obfuscated name;
// a() is parseUrl.
package com.bytedance.frameworks.baselib.network.http.util;

import android.util.Pair;

import java.util.Map;

public class k extends UrlUtils {
    public static Pair<String, String> a(String url, Map<String, String> query) {
        return parseUrl(url, query);
    }
}
