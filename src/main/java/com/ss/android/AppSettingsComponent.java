package com.ss.android;

import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * A part of the app's settings that takes its values from the server's settings, keeps them in
 * the app's preferences and is told of the app's start, settings and session changes. It is an
 * AppExtension under other method names.
 */
public interface AppSettingsComponent extends AppExtension {

    /**
     * Takes its values from the server's settings; true when one changed.
     */
    boolean updateSettings(JSONObject settings);

    void saveSettings(SharedPreferences.Editor editor);

    void loadSettings(SharedPreferences preferences);

    void onStart();

    void onSettingsUpdated();

    void onSaveSettingItems(boolean force);

    void onSessionUpdated();

    @Override
    default boolean applySettings(JSONObject settings) {
        return updateSettings(settings);
    }

    @Override
    default void collectSettings(boolean all) {
        onSaveSettingItems(all);
    }

    @Override
    default void onAppStart() {
        onStart();
    }

    @Override
    default void onSettingsReady() {
        onSettingsUpdated();
    }
}
