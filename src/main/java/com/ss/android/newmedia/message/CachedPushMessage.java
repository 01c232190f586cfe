package com.ss.android.newmedia.message;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;

/**
 * A push message whose video was fetched ahead (on Wi-Fi) so that it plays from the file when the
 * push is opened on a mobile network. Kept as JSON: {"key", "message" (the push's JSON),
 * "local_path"}.
 */
public class CachedPushMessage {

    /**
     * The cached video's size and clarity, from the message.
     */
    public static class VideoInfo {
        public final int width;
        public final int height;
        public final String clarity;

        VideoInfo(int width, int height, String clarity) {
            this.width = width;
            this.height = height;
            this.clarity = clarity;
        }
    }

    public final String key;
    public final MessageInfo info;
    /** The same message as info, under the name the video detail page reads. */
    public final MessageInfo message;
    public final String localPath;
    /** The same file as localPath, under the name the video detail page reads. */
    public final String localVideoPath;
    public final VideoInfo videoInfo;

    public CachedPushMessage(MessageInfo info, String localPath) {
        this.key = info.videoId;
        this.info = info;
        this.message = info;
        this.localPath = localPath;
        this.localVideoPath = localPath;
        this.videoInfo = new VideoInfo(info.videoWidth, info.videoHeight, info.definition);
    }

    /**
     * The message's video may still be played and its file is there.
     */
    public boolean isValid() {
        return info.isValid() && hasLocalVideo();
    }

    public boolean hasLocalVideo() {
        return !TextUtils.isEmpty(localPath) && new File(localPath).isFile();
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("key", key);
            json.put("message", info.rawJson);
            json.put("local_path", localPath);
        } catch (Exception e) {
            // a JSONObject takes string values under non-null names
        }
        return json;
    }

    /**
     * Null for empty or bad JSON, or a message that doesn't parse.
     */
    public static CachedPushMessage fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            MessageInfo info = MessageInfo.parse(root.optString("message"));
            return info != null ? new CachedPushMessage(info, root.optString("local_path", null)) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
