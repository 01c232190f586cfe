package com.ss.android;

import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Keeps a server-driven value in the app settings and reacts to the app's start and to device
 * info changes. It is an AppExtension under other method names.
 */
public interface AppSettingsCallback extends AppExtension {

    /**
     * Takes its value from the server's settings; true when it changed.
     */
    boolean onSettingsUpdate(JSONObject settings);

    void saveSettings(SharedPreferences.Editor editor);

    void loadSettings(SharedPreferences preferences);

    void onCreate();

    void onStart();

    void onStateChanged(boolean state);

    void onDeviceInfoChanged();

    @Override
    default boolean applySettings(JSONObject settings) {
        return onSettingsUpdate(settings);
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
