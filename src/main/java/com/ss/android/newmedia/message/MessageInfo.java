/*
 * Holds one push message parsed from its JSON text, keeping the raw text alongside the extracted
 * fields. parse reads the top-level fields and, when present, the video_1 entry under
 * video_data.video_list; it converts second-based times to milliseconds and base64-decodes the
 * video URL. isValid then compares those millisecond times with the current clock.
 */
package com.ss.android.newmedia.message;

import android.text.TextUtils;

import com.ss.android.common.util.TextCodecUtils;

import org.json.JSONObject;

public class MessageInfo {
    public final int messageId;
    public final String openUrl;
    public final String imageUrl;
    public final int imageType;
    public final String text;
    public final String title;
    /**
     * Read from the use_led key.
     */
    public final int useLed;
    /**
     * Milliseconds: parse multiplies the show_at seconds by 1000, so 1500 becomes 1,500,000.
     */
    public final long showAt;
    public final String videoId;
    public final long playUrlTime;
    /**
     * Decoded main_url of video_1; null when video_data, video_list or video_1 is absent.
     */
    public final String videoUrl;
    public final int videoWidth;
    public final int videoHeight;
    public final String definition;
    public final String rawJson;

    private MessageInfo(int messageId, String openUrl, String imageUrl,
                        int imageType, String text, String title, int useLed,
                        long showAt, String videoId, long playUrlTime,
                        String videoUrl, int videoWidth, int videoHeight,
                        String definition, String rawJson) {
        this.messageId = messageId;
        this.openUrl = openUrl;
        this.imageUrl = imageUrl;
        this.imageType = imageType;
        this.text = text;
        this.title = title;
        this.useLed = useLed;
        this.showAt = showAt;
        this.videoId = videoId;
        this.playUrlTime = playUrlTime;
        this.videoUrl = videoUrl;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.definition = definition;
        this.rawJson = rawJson;
    }

    // the video is only playable within 40 minutes after playUrlTime
    public boolean isValid() {
        // A message without a video id or decoded video URL is never valid, whatever its times
        // are.
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(videoUrl)) {
            return false;
        }
        long now = System.currentTimeMillis();
        // A play_url_time in the future is rejected. A missing play_url_time gives 0, which lies
        // far in the past and fails the next check.
        if (now < playUrlTime) {
            return false;
        }
        // 40 minutes is 2,400,000 ms; exactly that much elapsed time still passes, and one
        // millisecond more fails.
        if (now - playUrlTime > 40L * 60L * 1000L) {
            return false;
        }
        return true;
    }

    /**
     * Returns null for empty input or text that is not a JSON object. Absent keys become 0 or
     * empty strings, except definition, which defaults to null.
     */
    public static MessageInfo parse(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(jsonStr);
            int messageId = root.optInt("id");
            String openUrl = root.optString("open_url");
            String title = root.optString("title");
            String text = root.optString("text");
            String image = root.optString("image_url");
            int imageType = root.optInt("image_type");
            long showAt = root.optLong("show_at");
            int audio = root.optInt("use_led");
            showAt = showAt * 1000L;
            String videoId = root.optString("video_id");
            long playUrlTime = root.optLong("play_url_time") * 1000L;
            String videoUrl = null;
            int videoWidth = 0;
            int videoHeight = 0;
            String definition = null;
            JSONObject videoData = root.optJSONObject("video_data");
            if (videoData != null) {
                JSONObject videoList = videoData.optJSONObject("video_list");
                if (videoList != null) {
                    JSONObject video1 = videoList.optJSONObject("video_1");
                    if (video1 != null) {
                        videoUrl = TextCodecUtils.decodeBase64(video1.optString("main_url"));
                        videoWidth = video1.optInt("vwidth");
                        videoHeight = video1.optInt("vheight");
                        definition = video1.optString("definition", null);
                    }
                }
            }

            return new MessageInfo(messageId, openUrl, image, imageType, text, title, audio,
                    showAt, videoId, playUrlTime, videoUrl, videoWidth, videoHeight, definition,
                    jsonStr);
        } catch (Throwable ignored) {
        }

        return null;
    }
}
