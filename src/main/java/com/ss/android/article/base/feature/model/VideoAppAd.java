/*
 * App ad with video. It extends AppAd parsing with rating, download count, size, display subtype
 * and title, then unpacks the nested video_info object into size, duration, video id and cover
 * URL.
 */
package com.ss.android.article.base.feature.model;

import org.json.JSONObject;

public class VideoAppAd extends AppAd
{
    public String coverUrl;
    public String appSize;
    public String title;
    public String videoId;
    public int videoDuration;
    public int videoHeight;
    public int videoWidth;
    public JSONObject videoInfo;
    public int displaySubtype;
    public String downloadCount;
    public int rate;

    public VideoAppAd(int viewType)
    {
        super(viewType);
        // -1 means no rating until parseJson runs; after that, a missing rate key gives 0.
        rate = -1;
    }

    @Override
    public void parseJson(JSONObject json)
    {
        super.parseJson(json);
        // json must not be null here, because its fields are read without a check.
        rate = json.optInt("rate");
        downloadCount = json.optString("download_count");
        appSize = json.optString("app_size");
        displaySubtype = json.optInt("display_subtype");
        videoInfo = json.optJSONObject("video_info");
        title = json.optString("title");
        // Video fields are set only when video_info is present; otherwise they keep their earlier
        // values.
        if (videoInfo != null)
            parseVideoInfo();
    }

    private void parseVideoInfo()
    {
        try
        {
            videoWidth = videoInfo.optInt("width");
            videoHeight = videoInfo.optInt("height");
            videoDuration = videoInfo.optInt("video_duration");
            videoId = videoInfo.optString("video_id");
            coverUrl = videoInfo.optString("cover_url");
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
