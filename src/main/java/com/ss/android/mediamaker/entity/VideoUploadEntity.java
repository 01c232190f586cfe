package com.ss.android.mediamaker.entity;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * The server's answer to an upload id request: where and in which chunk size the video goes, and
 * how many bytes of it the server holds already. error_code 701 says the video is uploaded whole.
 */
public class VideoUploadEntity implements Serializable {
    private int error_code;
    private String message;
    private String upload_id;
    private String upload_url;
    private int chunk_size;
    private long bytes;

    public int getErrorCode() {
        return error_code;
    }

    public String getMessage() {
        return message;
    }

    public String getUploadId() {
        return upload_id;
    }

    public void setUploadId(String uploadId) {
        upload_id = uploadId;
    }

    public String getUploadUrl() {
        return upload_url;
    }

    public int getChunkSize() {
        return chunk_size;
    }

    public long getBytes() {
        return bytes;
    }

    public String toJSON() {
        return new Gson().toJson(this);
    }

    @Override
    public String toString() {
        return toJSON();
    }
}
