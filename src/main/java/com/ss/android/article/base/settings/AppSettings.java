package com.ss.android.article.base.settings;

import android.content.Context;

import com.alvabex.storage.prefs.PreferencesStorage;

public class AppSettings extends PreferencesStorage
{
  private static volatile AppSettings instance;

  private AppSettings(Context paramContext, boolean paramBoolean)
  {
    super(paramContext, "app_setting", paramBoolean);
  }

  public static void init(Context paramContext, boolean paramBoolean)
  {
    if (instance == null)
    {
      synchronized (AppSettings.class)
      {
        if (instance == null)
          instance = new AppSettings(paramContext, paramBoolean);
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
