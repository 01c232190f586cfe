/*
 * Turns a publisher card JSON object into plain fields, returning null only when the object itself
 * is null. Missing strings come back empty, and the key_info and detail_info arrays are copied
 * element by element into lists that stay empty when an array is absent.
 */
package com.ss.android.article.base.feature.detail2.pgc;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PgcCardInfo {

    public String summary;
    public String posterImage;
    public String authorName;
    public List<String> keyInfo = new ArrayList<String>();
    public List<String> detailInfo = new ArrayList<String>();

    public static PgcCardInfo parse(JSONObject obj) {
        if (obj == null) return null;
        PgcCardInfo ret = new PgcCardInfo();
        ret.summary = obj.optString("summary");
        ret.posterImage = obj.optString("poster_image");
        // optString gives an empty string for a missing name, so trim never runs on null.
        ret.authorName = obj.optString("name").trim();
        JSONArray keyInfo = obj.optJSONArray("key_info");
        if (keyInfo != null) {
            for (int i = 0; i < keyInfo.length(); i++) {
                ret.keyInfo.add(keyInfo.optString(i));
            }
        }
        JSONArray detailInfo = obj.optJSONArray("detail_info");
        if (detailInfo != null) {
            for (int i = 0; i < detailInfo.length(); i++) {
                ret.detailInfo.add(detailInfo.optString(i));
            }
        }
        return ret;
    }

}
