/*
 * Wraps two SharedPreferences files. Debug values (generic booleans and ints plus the video player
 * type) live in "main_app_debug", which is reopened from the application context on each call. The
 * force-HTTP switch lives in "app_setting" and is mirrored into the static
 * NetworkSettings.forceHttp.
 */
package com.ss.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.common.utility.prefs.PreferencesUtils;
import com.bytedance.ttnet.config.NetworkSettings;
import com.ss.android.common.app.AppContext;

public class DebugSettings
{

    private static DebugSettings instance;

    private static String KEY_FORCE_VIDEO_USE_HTTP = "force_video_use_http";

    public static synchronized DebugSettings getInstance()
    {
        if (instance == null)
            instance = new DebugSettings();
        return instance;
    }

    public SharedPreferences getPrefs()
    {
        return AppContext.getAppContext().getSharedPreferences("main_app_debug", Context.MODE_PRIVATE);
    }

    public void setBoolean(String key, boolean value)
    {
        android.content.SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defaultValue)
    {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public void setInt(String key, int value)
    {
        android.content.SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public int getInt(String key, int defaultValue)
    {
        return getPrefs().getInt(key, defaultValue);
    }

    public void setVideoPlayerType(int type)
    {
        setInt("key_video_player_type", type);
    }

    /**
     * Returns -1 when no player type has been stored.
     */
    public int getVideoPlayerType()
    {
        return getInt("key_video_player_type", -1);
    }


    /**
     * Reading the flag also overwrites NetworkSettings.forceHttp with the stored value, so each
     * call resyncs the network layer with what is persisted. A missing key gives false.
     */
    public static boolean isForceHttp(Context context) {
        NetworkSettings.forceHttp = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).getBoolean(KEY_FORCE_VIDEO_USE_HTTP, false);
       return NetworkSettings.forceHttp;
    }

    public static void setForceHttp(Context context, boolean isForce) {
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_FORCE_VIDEO_USE_HTTP, isForce);
        // The static flag is set before the editor is applied, so network code sees the new value
        // without waiting for the write.
        NetworkSettings.forceHttp = isForce;
        PreferencesUtils.apply(editor);
    }
}
