/*
 * Process-wide preference store backed by the "app_setting" file; init must run before
 * getInstance, which throws IllegalStateException otherwise.
 */
package com.ss.android.article.base.settings;

import android.content.Context;

import com.alvabex.storage.prefs.PreferencesStorage;

public class AppSettings extends PreferencesStorage
{
  private static volatile AppSettings instance;

  private AppSettings(Context context, boolean pruneOnStart)
  {
    super(context, "app_setting", pruneOnStart);
  }

  public static void init(Context context, boolean pruneOnStart)
  {
    // Double-checked locking on the volatile field means concurrent init calls build only one
    // instance, and later calls ignore their arguments.
    if (instance == null)
    {
      synchronized (AppSettings.class)
      {
        if (instance == null)
          instance = new AppSettings(context, pruneOnStart);
      }
    }
  }

  public static AppSettings getInstance()
  {
    if (instance == null)
      throw new IllegalStateException("AppSettings is not init!");
    return instance;
  }

  @Override
  protected void defineItems()
  {
  }

  @Override
  protected void defineSpecialItems()
  {
  }
}
