package com.ss.android;

import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * A part of the app's settings that takes its values from the server's settings, keeps them in
 * the app's preferences and is told of the app's start, settings and session changes.
 */
public interface AppSettingsComponent {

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
}
