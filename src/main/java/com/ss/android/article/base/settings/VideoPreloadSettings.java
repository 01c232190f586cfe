/*
 * Tracks whether feed video preloading is on. The value is cached in a preference store as 1 or 0,
 * read from it at construction and taken as on when nothing is stored. The singleton is created
 * lazily through the holder class on the first getInstance call.
 */
package com.ss.android.article.base.settings;

import android.content.SharedPreferences;

import com.bytedance.common.utility.prefs.PreferencesUtils;
import com.ss.android.article.base.utils.prefs.SettingsStore;

public class VideoPreloadSettings
{
  private boolean preloadFeedEnabled;

  private VideoPreloadSettings()
  {
    this.preloadFeedEnabled = true;
    this.preloadFeedEnabled = SettingsStore.getInstance().getPrefs("video_sp_light_settings_cache").getInt("KEY_ENABLE_PRELOAD_FEED", 1) == 1;
  }

  public static VideoPreloadSettings getInstance()
  {
    return InstanceHolder.INSTANCE;
  }

  private void setPreloadFeedEnabled(boolean enabled)
  {
    this.preloadFeedEnabled = enabled;
    SharedPreferences.Editor editor = SettingsStore.getInstance().getEditor("video_sp_light_settings_cache");
    editor.putInt("KEY_ENABLE_PRELOAD_FEED", enabled ? 1 : 0);
    PreferencesUtils.apply(editor);
  }

  public boolean isPreloadFeedEnabled()
  {
    // AppData is the source of truth: a value that differs is written back to the store before it
    // is returned.
    boolean enabled = AppData.getInstance().isVideoPreloadFeedEnabled();
    if (enabled != this.preloadFeedEnabled)
      setPreloadFeedEnabled(enabled);
    return this.preloadFeedEnabled;
  }

  private static class InstanceHolder
  {
    static VideoPreloadSettings INSTANCE = new VideoPreloadSettings();
  }
}
