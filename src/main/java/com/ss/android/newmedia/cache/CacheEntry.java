package com.ss.android.newmedia.cache;

/**
 * A web resource the detail page holds in memory and serves to its WebView instead of fetching:
 * the status, content type and bytes it was fetched with.
 */
public class CacheEntry {
    public int statusCode;
    public String contentType;
    public byte[] data;
}
