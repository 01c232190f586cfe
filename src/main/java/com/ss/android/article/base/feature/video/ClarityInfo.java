package com.ss.android.article.base.feature.video;

import android.util.Pair;

import org.json.JSONObject;

/**
 * One clarity of a video as the play-URL API returns it. The urls stay Base64-encoded as sent;
 * players decode them. Levels: 0 is the best ("高清"), 2 the lightest and the default ("极速").
 */
public class ClarityInfo {

    public String label;
    public String definition;
    public String mainUrl;
    public String backupUrl1;
    public String backupUrl2;
    public String backupUrl3;
    public int width;
    public int height;
    public long size;
    public int bitrate;
    public int fps;
    public int statusCode;
    int clarity = 2;

    public int getClarity() {
        return clarity;
    }

    /**
     * Maps a definition such as "720p" to its label and level; anything unknown is the lightest.
     */
    public static Pair<String, Integer> parseDefinition(String definition) {
        if ("720p".equals(definition) || "1080p".equals(definition)) {
            return Pair.create("高清", 0);
        }
        if ("480p".equals(definition)) {
            return Pair.create("流畅", 1);
        }
        return Pair.create("极速", 2);
    }

    /**
     * One entry of "video_list": main_url, backup_url_1..3, vwidth, vheight, definition, size,
     * bitrate, fps and status_code.
     */
    public static ClarityInfo parse(JSONObject json) {
        ClarityInfo info = new ClarityInfo();
        info.mainUrl = json.optString("main_url", null);
        info.backupUrl1 = json.optString("backup_url_1", null);
        info.backupUrl2 = json.optString("backup_url_2", null);
        info.backupUrl3 = json.optString("backup_url_3", null);
        info.width = json.optInt("vwidth");
        info.height = json.optInt("vheight");
        info.definition = json.optString("definition", null);
        info.size = json.optLong("size");
        info.bitrate = json.optInt("bitrate");
        info.fps = json.optInt("fps");
        info.statusCode = json.optInt("status_code");
        Pair<String, Integer> pair = parseDefinition(info.definition);
        info.label = pair.first;
        info.clarity = pair.second;
        return info;
    }
}
