/*
 * Remembers, for each feed category, the key of the last cell read and when it was read. Entries
 * live in an in-memory HashMap keyed by category id. After every change, the whole map is saved as
 * one JSON array string under a single SharedPreferences key. loadCache restores the map once,
 * when an instance is built. recordLastRead and clearLastRead change the map and then rewrite the
 * stored string through serializeEntries. getEntry only reads the map.
 */
package com.ss.android.article.base.feature.feed.presenter;

import android.content.SharedPreferences;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.prefs.PreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LastReadDataManager {
    /**
     * Keyed by category id. A cleared category stays in the map as a key mapped to null rather
     * than being removed.
     */
    private HashMap<String, ReadEntry> cache;
    private SharedPreferences preferences;
    private static final String TAG = "LastReadDataManager";

    private LastReadDataManager(SharedPreferences sp) {
        preferences = sp;
        loadCache();
    }

    /**
     * Only a weak reference is kept, so the manager can be collected once no caller holds it. The
     * next getInstance then builds a fresh one and reloads it from preferences.
     */
    private static WeakReference<LastReadDataManager> instance;
    private static Object lock = new Object();

    /**
     * The SharedPreferences argument is used only when an instance is created; while one is alive,
     * later arguments are ignored. The check is repeated inside the lock so that two racing
     * threads build a single instance.
     */
    public static LastReadDataManager getInstance(SharedPreferences sp) {
        if (instance == null || instance.get() == null) {
            synchronized (lock) {
                if (instance == null || instance.get() == null) {
                    instance = new WeakReference<>(new LastReadDataManager(sp));
                }
            }
        }
        return instance.get();
    }

    private void loadCache() {
        // A missing key yields the empty string, which parseEntries turns into null, so the cache
        // starts as an empty map.
        String allDataStr = preferences.getString(KEY_VALUE, "");
        cache = parseEntries(allDataStr);
        if (cache == null) {
            cache = new HashMap<>();
        }
    }

    /**
     * A null or empty map gives the empty string. Null values and entries that fail toJson's
     * checks are skipped, so cleared categories drop out of the stored string. For example, one
     * entry for news with time 5 and cell a becomes a one-element array holding time 5, cellKey a
     * and categoryId news.
     */
    private static String serializeEntries(HashMap<String, ReadEntry> map) {
        String allDataStr = "";
        if (map != null && map.size() != 0) {
            JSONArray jo = new JSONArray();
            for (ReadEntry o : map.values()) {
                JSONObject entry = ReadEntry.toJson(o);
                if (entry != null) jo.put(entry);
            }
            allDataStr = jo.toString();
            Logger.d(TAG, "serilizeAll:" + allDataStr);
        }
        return allDataStr;
    }

    /**
     * Returns null for an empty string, an empty array or malformed JSON. This includes any
     * element that is not an object, because parsed is assigned only after the whole loop
     * finishes. An entry whose category repeats overwrites the earlier one.
     */
    private static HashMap<String, ReadEntry> parseEntries(String allDataStr) {
        Logger.d(TAG, "parseAll:" + allDataStr);
        HashMap<String, ReadEntry> cache = null;
        if (!StringUtils.isEmpty(allDataStr)) {
            try {
                JSONArray jsonArray = new JSONArray(allDataStr);
                int size = jsonArray.length();
                if (size != 0) {
                    HashMap<String, ReadEntry> parsed = new HashMap<>();
                    for (int i = 0; i < size; i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        ReadEntry entry = ReadEntry.fromJson(jo);
                        if (entry != null) {
                            parsed.put(entry.categoryId, entry);
                        }
                    }
                    Logger.d(TAG, "解析成功,有 " + parsed.size() + " 个元素");
                    cache = parsed;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cache;
    }

    public static class ReadEntry {
        public long readTime;
        public String cellKey;
        private String categoryId;

        /**
         * optLong and optString fall back to 0 and the empty string for missing keys. Objects with
         * a non-positive time, an empty cell key or an empty category are therefore rejected.
         */
        private static ReadEntry fromJson(JSONObject jo) {
            ReadEntry entry = null;
            if (jo != null) {
                long time = jo.optLong(KEY_TIME);
                String cellKey = jo.optString(KEY_CELL_KEY);
                String category = jo.optString(KEY_CATEGORY_ID);
                if (time > 0 && !StringUtils.isEmpty(cellKey) && !StringUtils.isEmpty(category)) {
                    entry = new ReadEntry();
                    entry.readTime = time;
                    entry.cellKey = cellKey;
                    entry.categoryId = category;
                }
            }
            return entry;
        }

        private static JSONObject toJson(ReadEntry entry) {
            JSONObject jo = null;
            if (entry != null && entry.readTime > 0 && !StringUtils.isEmpty(entry.cellKey) && !StringUtils.isEmpty(entry.categoryId)) {
                jo = new JSONObject();
                try {
                    jo.put(KEY_TIME, entry.readTime);
                    jo.put(KEY_CELL_KEY, entry.cellKey);
                    jo.put(KEY_CATEGORY_ID, entry.categoryId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jo = null;
                }
            }
            return jo;
        }
    }

    public ReadEntry getEntry(String category) {
        ReadEntry entry = null;
        if (!StringUtils.isEmpty(category)) {
            entry = cache.get(category);
        }
        return entry;
    }

    public void recordLastRead(String category, long readTime, String cellKey) {
        // A readTime of 0 passes this check, but toJson rejects it, so such an entry lives only in
        // memory and is left out of the saved string.
        if (!StringUtils.isEmpty(category) && !StringUtils.isEmpty(cellKey) && readTime >= 0) {
            Logger.d(TAG, "setLastestReadCell;category:" + category + ";readTime:" + readTime + ";cellKey:" + cellKey);
            ReadEntry entry = new ReadEntry();
            entry.readTime = readTime;
            entry.cellKey = cellKey;
            entry.categoryId = category;
            cache.put(category, entry);
            SharedPreferences.Editor editor = preferences.edit();
            // The whole map is reserialized and rewritten on every call.
            editor.putString(KEY_VALUE, serializeEntries(cache));
            PreferencesUtils.applyEditor(editor);
        }
    }

    public void clearLastRead(String category) {
        if (!StringUtils.isEmpty(category)) {
            Logger.d(TAG, "clearLastReadCell:" + category);
            // Mapping the category to null instead of removing it keeps the key: getEntry then
            // returns null and serialization skips it. Preferences are rewritten even when the
            // category was absent.
            if (cache.containsKey(category)) {
                cache.put(category, null);
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(KEY_VALUE, serializeEntries(cache));
            PreferencesUtils.applyEditor(editor);
        }
    }

    private static final String KEY_VALUE = "sp_key_last_read";
    private static final String KEY_TIME = "time";
    private static final String KEY_CELL_KEY = "cellKey";
    private static final String KEY_CATEGORY_ID = "categoryId";
}
