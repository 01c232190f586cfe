package com.alvabex.storage.prefs2;

import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Contract for one preference entry that can be loaded from SharedPreferences and updated from a
 * JSON config; T is the value type the item holds.
 */
public interface PrefItem<T> {

    /**
     * 获取 Item 的名字
     *
     * @return name
     */
    String name();

    /**
     * 读取 SharedPreferences 中的数据
     *
     * @param sharedPreferences pref
     */
    void read(SharedPreferences sharedPreferences);

    /**
     * 将 JSON 中的数据写入 Editor
     *
     * @param defaultJson      配置 JSON
     * @param sharedPreferences pref
     * @return 是否有改变
     */
    boolean write(JSONObject defaultJson, SharedPreferences.Editor sharedPreferences);

}
