package com.bytedance.frameworks.plugin.core;

/**
 * Preferences read straight from a file, without a Context, so that the dex extractor can keep its
 * records in a plugin's own data directory.
 */
public interface SharedPreferences {

    int getInt(String key, int defValue);

    long getLong(String key, long defValue);

    Editor edit();

    interface Editor {

        Editor putInt(String key, int value);

        Editor putLong(String key, long value);

        boolean commit();

        void apply();
    }
}
