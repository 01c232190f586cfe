package com.bytedance.article.common.url;

import java.util.regex.Pattern;

/**
 * Tells the network urls (http or https with a host) from local paths and other schemes.
 */
public class UrlMatcher {

    private static final Pattern NETWORK_URL = Pattern.compile("^https?://[^/?#]+.*", Pattern.CASE_INSENSITIVE);

    public static boolean matches(String url) {
        return url != null && NETWORK_URL.matcher(url).matches();
    }
}
