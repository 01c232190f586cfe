/*
 * Hands out SharedPreferences and keys for callers that still name legacy files. Before migration
 * a name maps to its own file and keys pass through unchanged; once PrefsMigrator.isMigrated
 * reports true, every request goes to main_app_settings and keys get the legacy file's prefix.
 */
package com.ss.android.article.base.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ss.android.newmedia.NewMediaBaseApplication;

public class SettingsStore {
    private static SettingsStore instance;

    public static synchronized SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    private SettingsStore() {

    }

    /**
     * An empty name also maps to main_app_settings, which the two-argument getString relies on.
     */
    public SharedPreferences getPrefs(String name) {
        if (TextUtils.isEmpty(name) || PrefsMigrator.isMigrated()) {
            name = "main_app_settings";
        }
        return NewMediaBaseApplication.getInstance().getSharedPreferences(name,Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getEditor(String name) {
        return getPrefs(name).edit();
    }

    public long getLong(String name, String key,long defvalue){
        SharedPreferences prefs = getPrefs(name);
        return prefs.getLong(buildKey(name,key),defvalue);
    }

    public String getString(String key, String defValue) {
        return getString(null, key, defValue);
    }

    public String getString(String name, String key, String defValue) {
        SharedPreferences prefs = getPrefs(name);
        return prefs.getString(buildKey(name, key), defValue);
    }

    // After migration, keys of the merged files carry the prefix of their former file
    public static String buildKey(String name,String key) {
        // Keys containing '@' are left as they are, because they already carry a prefix. For
        // example, after migration ("category", "id") becomes "cat@id", while a name not in
        // prefixMap keeps the key unchanged.
        if (TextUtils.isEmpty(key) || key.contains("@") || !PrefsMigrator.isMigrated()) {
            return key;
        }
        String migratedName = PrefsMigrator.prefixMap.get(name);
        return TextUtils.isEmpty(migratedName) ? key : migratedName + key;
    }
}
