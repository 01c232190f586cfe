/*
 * Records that a plugin package at a given version was removed, stored under its own preference
 * key and parsed from the same JSON fields the base class writes.
 */
package com.bytedance.common.plugin.framework.model;

import org.json.JSONObject;

/**
 * 插件卸载状态记录
 *
 */

public class PluginDeleteRecord extends PluginVersionInfo {

    public PluginDeleteRecord(String packageName, Integer versionCode) {
        super(packageName, versionCode);
    }

    @Override
    protected String getPrefKey() {
        return "plugin_delete_" + packageName;
    }

    /**
     * A missing version field parses as 0, which later fails isValid.
     */
    public static PluginDeleteRecord fromJson(JSONObject json) {
        if (null == json) {
            return null;
        }
        try {
            String packageName = json.optString("package_name");
            Integer versionCode = json.optInt("apk_version_code");
            return new PluginDeleteRecord(packageName, versionCode);
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * True for a null candidate or one whose version is not above this record's; a record at 5
     * gives true against 5 and false against 6.
     */
    @Override
    public boolean isReplaceableBy(PluginVersionInfo newPlgInfo) {
        return (newPlgInfo == null) || (versionCode >= newPlgInfo.versionCode);
    }
}
