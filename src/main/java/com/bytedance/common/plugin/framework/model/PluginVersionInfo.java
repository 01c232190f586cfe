/*
 * Holds a plugin package name and version, serializes them to JSON as package_name and
 * apk_version_code, and stores that JSON in SharedPreferences under a key subclasses can change.
 * Equality and hashing use only the package name, so records for different versions of one package
 * count as equal in sets and maps.
 */
package com.bytedance.common.plugin.framework.model;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.common.plugin.PluginManager;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.prefs.PreferencesUtils;

import org.json.JSONObject;

/**
 * plugin版本信息
 *
 */

public class PluginVersionInfo {
    
    public String packageName;
    public Integer versionCode;

    public PluginVersionInfo(String packageName, Integer versionCode) {
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        try {
            data.put("package_name", packageName);
            data.put("apk_version_code", versionCode);
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Requires a non-empty name, a loaded plugin of that name and a positive version; a null
     * versionCode throws NullPointerException on unboxing.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(packageName) && PluginManager.isPluginLoaded(packageName) && (versionCode > 0);
    }

    /**
     * Writes nothing for a null editor or an invalid record; when sync is false the caller must
     * commit the editor.
     */
    public void saveToPrefs(SharedPreferences.Editor editor, boolean sync) {
        if ((null == editor) || !isValid()) {
            return;
        }
        JSONObject data = toJson();
        if (Logger.debug()) {
            Logger.d("PluginUpdateHelper", "saveData json = " + data);
        }
        if (null != data) {
            editor.putString(getPrefKey(), data.toString());
        }
        if (sync) {
            PreferencesUtils.commit(editor);
        }
    }

    protected String getPrefKey() {
        return "plugin_" + packageName;
    }

    /**
     * The base record accepts any replacement; PluginDeleteRecord narrows this by version.
     */
    public boolean isReplaceableBy(PluginVersionInfo newPlgInfo) {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PluginVersionInfo) {
            PluginVersionInfo other = (PluginVersionInfo) o;
            return packageName == null ? (other.packageName == null) : packageName.equals(other.packageName);
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return packageName == null ? super.hashCode() : packageName.hashCode();
    }
}
