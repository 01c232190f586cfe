/*
 * Immutable record of a response's MIME type and content length, stored and looked up by key.
 */
package com.ralvotix.proxyserver.header;

public class CacheHeader {

    public final String key;
    public final String mime;
    public final int contentLength;

    public CacheHeader(String key, String mime, int contentLength) {
        this.key = key;
        this.mime = mime;
        this.contentLength = contentLength;
    }

}
