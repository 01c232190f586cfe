package com.ss.android.danmaku.danmaku.parser.source;

import android.net.Uri;

import com.ss.android.danmaku.danmaku.parser.DanmakuSource;

/**
 * A page of bullet comments at a URL.
 */
public class DanmakuUrlSource implements DanmakuSource {

    private final Uri uri;

    public DanmakuUrlSource(Uri uri) {
        if (uri == null || uri.getScheme() == null) {
            throw new IllegalArgumentException("not a url: " + uri);
        }
        this.uri = uri;
    }

    public String getUrl() {
        return uri.toString();
    }

    /**
     * A number in the URL's query, or fallback.
     */
    public long getLongParam(String name, long fallback) {
        try {
            String value = uri.getQueryParameter(name);
            return value == null ? fallback : Long.parseLong(value);
        } catch (Exception e) {
            return fallback;
        }
    }
}
