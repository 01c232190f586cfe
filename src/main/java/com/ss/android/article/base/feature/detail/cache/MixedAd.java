/*
 * Mixed ad with type code 3 that adds image, text and optional video fields to the base fields.
 * parseJson binds the base fields, then image size, subtype, description and source name.
 * parseVideoInfo reads the video fields from video_info only when that object is present.
 */
package com.ss.android.article.base.feature.detail.cache;

import org.json.JSONObject;

/**
 * Mixed ad, type 3.
 */
public class MixedAd extends AdBaseInfo {

    public String imageUrl;
    public int width;
    public int height;
    public int displaySubtype;
    public int videoDuration;

    public String sourceName;
    public String description;
    public String videoId;
    public JSONObject videoInfo;
    public int videoWidth;
    public int videoHeight;
    public String coverUrl;

    public MixedAd() {
        super(3);
    }


    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            super.parseJson(jsonObject);
            imageUrl = jsonObject.optString("image");
            width = jsonObject.optInt("image_width");
            height = jsonObject.optInt("image_height");
            // A missing display_subtype defaults to 3, and a missing source_name gives an empty
            // string.
            displaySubtype = jsonObject.optInt("display_subtype", 3);
            description = jsonObject.optString("description");
            sourceName = jsonObject.optString("source_name", "");
            videoInfo = jsonObject.optJSONObject("video_info");
            // Without video_info, videoInfo becomes null and the video fields keep their earlier
            // values.
            if (videoInfo != null) {
                parseVideoInfo();
            }
        }
    }


    private void parseVideoInfo() {
        try {
            videoWidth = videoInfo.optInt("width");
            videoHeight = videoInfo.optInt("height");
            videoDuration = videoInfo.optInt("video_duration");
            videoId = videoInfo.optString("video_id");
            coverUrl = videoInfo.optString("cover_url");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
