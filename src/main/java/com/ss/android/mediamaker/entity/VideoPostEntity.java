package com.ss.android.mediamaker.entity;

import org.json.JSONObject;

/**
 * The server's answer to a video post: error_code 0 for a published video, and its data.
 */
public class VideoPostEntity {
    private int errorCode = -1;
    private String data;

    public VideoPostEntity(String response) {
        try {
            JSONObject json = new JSONObject(response);
            errorCode = json.optInt("error_code", -1);
            JSONObject dataJson = json.optJSONObject("data");
            data = dataJson != null ? dataJson.toString() : json.optString("data", null);
        } catch (Exception e) {
            // an answer that is not JSON is an error
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getData() {
        return data;
    }
}
