package com.ss.android.mediamaker.entity;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * The server's answer to one chunk: "success" with the bytes it holds now, or an error code; code
 * 10 gives the offset it expects next in expect_bytes. poster_uri names a cover that the server
 * took from the video.
 */
public class VideoChunkEntity implements Serializable {
    private String message;
    private int code;
    private long bytes = -1;
    private long expect_bytes = -1;
    private String poster_uri;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public long getBytes() {
        return bytes;
    }

    public long getExpect_bytes() {
        return expect_bytes;
    }

    public String getPoster_uri() {
        return poster_uri;
    }

    public String toJSON() {
        return new Gson().toJson(this);
    }

    @Override
    public String toString() {
        return toJSON();
    }
}
