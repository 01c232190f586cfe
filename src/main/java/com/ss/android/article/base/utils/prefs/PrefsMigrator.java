/*
 * Merges a fixed set of legacy preference files into the single main_app_settings file, once. Each
 * legacy key is copied under a short prefix for its file, the old file is cleared and its XML
 * deleted, and a flag in the main file records success. isMigrated caches that flag, and
 * SettingsStore relies on it and on prefixMap to redirect reads. A failed run bumps a counter that
 * limits retries.
 */
package com.ss.android.article.base.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.common.utility.prefs.PreferencesUtils;
import com.ss.android.newmedia.NewMediaBaseApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PrefsMigrator {
    /**
     * Null until first read from disk; after that it mirrors the stored flag or the outcome of the
     * last migrate call.
     */
    private static Boolean migrated = null;

    /**
     * Maps each legacy file name to its key prefix; every prefix ends in '@', which
     * SettingsStore.buildKey uses to spot keys that already carry a prefix.
     */
    public static HashMap<String,String> prefixMap = new HashMap<String,String>();
    static {
        prefixMap.put("category","cat@");
        prefixMap.put("hotword","hot@");
        prefixMap.put("promotion_config","con@");
        prefixMap.put("sp_update_msg","msg@");
        prefixMap.put("sp_update_notification","not@");
    }

    private static String prefsDir = "shared_prefs";
    private static String xmlSuffix = ".xml";

    // Copies the listed preference files into the main settings file with key prefixes
    public static void migrate() {
        if (isMigrated()) {
            return;
        }
        if (!canRetryMigration()) {
            return;
        }
        Iterator it = prefixMap.keySet().iterator();
        SharedPreferences newPrefs = NewMediaBaseApplication.getInstance().getSharedPreferences("main_app_settings",Context.MODE_PRIVATE);
        SharedPreferences.Editor newEditor = newPrefs.edit();
        try {
            while (it.hasNext()) {
                String name = (String) it.next();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                SharedPreferences oldPrefs = NewMediaBaseApplication.getInstance().getSharedPreferences(name,Context.MODE_PRIVATE);
                Map<String,Object> map = (Map<String, Object>) oldPrefs.getAll();
                if (map == null || map.size() <= 0) {
                    continue;
                }
                Iterator keyIt = map.keySet().iterator();
                while (keyIt.hasNext()) {
                    String key = (String) keyIt.next();
                    Object value = map.get(key);
                    // Example: key "last" from the "hotword" file is written as "hot@last".
                    key = TextUtils.isEmpty(prefixMap.get(name)) ? key : prefixMap.get(name) + key;
                    // Only int, boolean, float, long and String values are copied; any other value
                    // type, such as a string set, is skipped.
                    if (value instanceof Integer) {
                        newEditor.putInt(key,(Integer) value);
                    } else if (value instanceof Boolean){
                        newEditor.putBoolean(key,(Boolean) value);
                    } else if (value instanceof Float) {
                        newEditor.putFloat(key,(Float) value);
                    } else if (value instanceof Long) {
                        newEditor.putLong(key,(Long) value);
                    } else if (value instanceof String) {
                        newEditor.putString(key,(String) value);
                    }
                }
                // Each legacy file is cleared right after its keys are queued, while the merged
                // editor is applied only at the end.
                PreferencesUtils.apply(oldPrefs.edit().clear());
            }
            migrated = true;
            Iterator fileIt = prefixMap.keySet().iterator();
            while (fileIt.hasNext()) {
                deleteLegacyFile((String) fileIt.next());
            }
            newEditor.putBoolean("main@is_sp_migrated",true);
            PreferencesUtils.apply(newEditor);
        } catch (Exception e) {
            // Any exception marks the run as failed and bumps the attempt counter; entries already
            // queued on newEditor in that run are applied together with it.
            migrated = false;
            newEditor.putInt("main@sp_migrate_count", newPrefs.getInt(
                    "main@sp_migrate_count", 0) + 1);
            PreferencesUtils.apply(newEditor);
        }
    }

    /**
     * Deletes <parent of filesDir>/shared_prefs/<name>.xml, the usual location of a
     * SharedPreferences file, if it exists.
     */
    private static void deleteLegacyFile(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        String dataDir = null;
        if (NewMediaBaseApplication.getInstance().getFilesDir() != null && NewMediaBaseApplication.getInstance().getFilesDir().getParentFile() != null) {
            dataDir = NewMediaBaseApplication.getInstance().getFilesDir().getParentFile().getAbsolutePath();
        }
        if (!TextUtils.isEmpty(dataDir)) {
            String path = dataDir + "/" + prefsDir + "/";
            File file = new File(path + name + xmlSuffix);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public static boolean isMigrated() {
        if (migrated == null) {
            migrated = NewMediaBaseApplication.getInstance().getSharedPreferences("main_app_settings",Context.MODE_PRIVATE).getBoolean(
                    "main@is_sp_migrated",false);
        }
        return migrated;
    }

    private static boolean canRetryMigration() {
        SharedPreferences prefs = NewMediaBaseApplication.getInstance().getSharedPreferences("main_app_settings", Context.MODE_PRIVATE);
        // Counts 0 to 3 allow a try, so after four failed runs migration is no longer attempted.
        return prefs.getInt("main@sp_migrate_count", 0) <= 3 ? true : false;
    }
}
