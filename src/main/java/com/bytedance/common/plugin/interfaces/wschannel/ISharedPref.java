package com.bytedance.common.plugin.interfaces.wschannel;

/**
 * The preferences the websocket channel keeps its state in.
 */
public interface ISharedPref {
    String getString(String key, String defaultValue);

    long getLong(String key, long defaultValue);

    float getFloat(String key, float defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);

    void putString(String key, String value);

    void putLong(String key, long value);

    void putFloat(String key, float value);

    void putBoolean(String key, boolean value);

    void putInt(String key, int value);
}
