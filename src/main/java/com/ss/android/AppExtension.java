package com.ss.android;

import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * A piece of the app that keeps its own part of the app settings: MediaAppData hands it the
 * server's settings, the preferences to load from and save to, and tells it when the app starts
 * and when fetched settings are applied.
 */
public interface AppExtension {

    /**
     * Takes its values from the server's settings; true when one changed.
     */
    boolean applySettings(JSONObject settings);

    void loadSettings(SharedPreferences preferences);

    void saveSettings(SharedPreferences.Editor editor);

    /**
     * Adds its user settings to the batch sent to the server: all of them, or only changed ones.
     */
    void collectSettings(boolean all);

    void onAppStart();

    void onSettingsReady();
}
