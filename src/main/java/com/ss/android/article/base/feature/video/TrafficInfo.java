package com.ss.android.article.base.feature.video;

import android.util.SparseArray;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The playable clarities of one video, by level (see ClarityInfo). The lightest (level 2) is the
 * one whose size the mobile-traffic notice shows.
 */
public class TrafficInfo {

    public String videoId;
    public int videoDuration;
    private final SparseArray<ClarityInfo> videoList = new SparseArray<>();

    public void putVideo(int level, ClarityInfo info) {
        if (info != null) {
            info.clarity = level;
            videoList.put(level, info);
        }
    }

    public ClarityInfo getVideo(int level) {
        return videoList.get(level);
    }

    public SparseArray<ClarityInfo> getVideoList() {
        return videoList;
    }

    /**
     * Reads {"video_id", "video_duration", "video_list": {"video_1": {...}, ...}}; two entries of
     * one level keep the first.
     */
    public void parse(JSONObject json) throws JSONException {
        videoId = json.optString("video_id", null);
        videoDuration = json.optInt("video_duration");
        JSONObject list = json.getJSONObject("video_list");
        Iterator<String> keys = list.keys();
        while (keys.hasNext()) {
            JSONObject item = list.optJSONObject(keys.next());
            if (item != null) {
                ClarityInfo info = ClarityInfo.parse(item);
                if (videoList.get(info.clarity) == null) {
                    putVideo(info.clarity, info);
                }
            }
        }
    }
}
