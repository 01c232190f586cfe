package com.ss.android;

import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The user actions' part of the app settings (registered with ServiceRegistry). It is an
 * AppExtension under other method names.
 */
public interface ActionApi extends AppExtension {

    /**
     * Takes its values from the server's settings; true when one changed.
     */
    boolean updateFromJson(JSONObject data);

    void saveToPrefs(SharedPreferences.Editor editor);

    void loadFromPrefs(SharedPreferences preferences);

    void onStart();

    void onStop();

    void onReset();

    void onToggle(boolean disabled);

    @Override
    default boolean applySettings(JSONObject settings) {
        return updateFromJson(settings);
    }

    @Override
    default void loadSettings(SharedPreferences preferences) {
        loadFromPrefs(preferences);
    }

    @Override
    default void saveSettings(SharedPreferences.Editor editor) {
        saveToPrefs(editor);
    }

    @Override
    default void collectSettings(boolean all) {
    }

    @Override
    default void onAppStart() {
        onStart();
    }

    @Override
    default void onSettingsReady() {
    }
}
