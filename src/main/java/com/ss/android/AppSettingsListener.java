package com.ss.android;

import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Keeps a server-driven value in the app settings, told when the settings are loaded and saved.
 * It is an AppExtension under other method names.
 */
public interface AppSettingsListener extends AppExtension {

    /**
     * Takes its value from the server's settings; true when it changed.
     */
    boolean tryUpdateFromJson(JSONObject settings);

    void saveToPreferences(SharedPreferences.Editor editor);

    void loadFromPreferences(SharedPreferences preferences);

    void onLoadDone();

    void onSaveDone();

    void onStateChanged(boolean state);

    void onReset();

    @Override
    default boolean applySettings(JSONObject settings) {
        return tryUpdateFromJson(settings);
    }

    @Override
    default void loadSettings(SharedPreferences preferences) {
        loadFromPreferences(preferences);
        onLoadDone();
    }

    @Override
    default void saveSettings(SharedPreferences.Editor editor) {
        saveToPreferences(editor);
        onSaveDone();
    }

    @Override
    default void collectSettings(boolean all) {
    }

    @Override
    default void onAppStart() {
    }

    @Override
    default void onSettingsReady() {
    }
}
