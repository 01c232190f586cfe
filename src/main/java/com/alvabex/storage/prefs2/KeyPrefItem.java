/*
 * Groups child preference items under one name so that a nested JSON object can be applied to all
 * of them together, while reads go straight to each child.
 */
package com.alvabex.storage.prefs2;

import android.content.SharedPreferences;

import java.util.List;

import org.json.JSONObject;

public class KeyPrefItem implements PrefItem<List<PrefItem>> {

    private List<PrefItem> items;
    private String name;

    public KeyPrefItem(String name, List<PrefItem> items) {
        this.name = name;
        this.items = items;
    }

    @Override
    public String name() {
        return name;
    }


    @Override
    public void read(SharedPreferences sharedPreferences) {
        for (PrefItem item : items) {
            item.read(sharedPreferences);
        }
    }

    @Override
    public boolean write(JSONObject defaultJson, SharedPreferences.Editor sharedPreferences) {
        // Stays false when the config JSON holds no object under this name.
        boolean flag = false;
        JSONObject json = defaultJson.optJSONObject(name);
        if (json != null) {
            for (PrefItem item : items) {
                // The child's write is on the left of || so it still runs for every child after
                // one has reported a change.
                flag = item.write(json, sharedPreferences) || flag;
            }
        }
        return flag;
    }

    /**
     * 递归查找自身或子 Item 中是否有该名字
     */
    public boolean containsKey(String key) {
        // For example, with group "a" holding plain item "b" and group "c" holding "d",
        // containsKey("d") fails on "a" and on "b", then recurses into "c", which returns true; a
        // nested group's own name is matched inside the recursive call.
        if (!name.equals(key)) {
            for (PrefItem item : items) {
                if (item instanceof KeyPrefItem) {
                    if (((KeyPrefItem) item).containsKey(key)) {
                        return true;
                    }
                } else if (item.name().equals(key)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
