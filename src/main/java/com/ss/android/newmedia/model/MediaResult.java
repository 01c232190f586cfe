package com.ss.android.newmedia.model;

/**
 * A media resource of an article page as fetched: its url, content type and bytes.
 */
public class MediaResult {
    public String url;
    public String mimeType;
    public byte[] data;
}
