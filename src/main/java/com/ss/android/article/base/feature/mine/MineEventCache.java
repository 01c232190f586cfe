/*
 * Parses JSON array text into a list of MineEventItem entries and drops the entries that fail to
 * parse or validate.
 */
package com.ss.android.article.base.feature.mine;

import com.ss.android.common.util.json.JsonUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class MineEventCache {
    public List<MineEventItem> plugins = new ArrayList<>();

    public static MineEventCache fromString(String json) {
        return fromJsonArray(JsonUtils.parseJsonArray(json));
    }

    public static MineEventCache fromJsonArray(JSONArray jarr) {
        // When JsonUtils.isEmpty reports the array empty, the result is null, so callers must
        // check for it. A non-empty array whose items all fail still yields a cache with an empty
        // list.
        MineEventCache cache = null;
        if (!JsonUtils.isEmpty(jarr)) {
            cache = new MineEventCache();
            for (int i = 0; i < jarr.length(); i++) {
                MineEventItem item = MineEventItem.fromJson(jarr.optJSONObject(i));
                if (item != null) {
                    cache.plugins.add(item);
                }
            }
        }
        return cache;
    }
}
