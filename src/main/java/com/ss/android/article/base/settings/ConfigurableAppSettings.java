package com.ss.android.article.base.settings;

import com.ss.android.account.activity.mobile.MobileInputs;
import com.ss.android.newmedia.AppSettings;
import com.ss.android.newmedia.ConfirmWelcomeType;
import com.ss.android.pushmanager.app.ShutPushType;

public class ConfigurableAppSettings extends AppSettings
{
  protected static boolean welcomeEnabled = false;
  protected static boolean autoCheckEnabled = false;
  protected static boolean shareEnabled = false;
  protected static boolean accountBindingEnabled = false;
  protected static boolean smartDownloadEnabled = false;

  public ConfigurableAppSettings(boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4, boolean paramBoolean5, boolean paramBoolean6, ConfirmWelcomeType paramConfirmWelcomeType, boolean paramBoolean7, ShutPushType paramShutPushType, boolean paramBoolean8, boolean paramBoolean9, boolean paramBoolean10, boolean paramBoolean11, boolean paramBoolean12, boolean paramBoolean13, boolean paramBoolean14, boolean paramBoolean15, boolean paramBoolean16, boolean paramBoolean17, boolean paramBoolean18, boolean paramBoolean19, boolean paramBoolean20, boolean paramBoolean21, boolean paramBoolean22, boolean paramBoolean23)
  {
    super(paramBoolean1, paramConfirmWelcomeType, paramBoolean7, paramShutPushType, paramBoolean8, paramBoolean3, paramBoolean6, paramBoolean9, paramBoolean10, paramBoolean11, paramBoolean12, paramBoolean13, paramBoolean14, paramBoolean16, paramBoolean17, paramBoolean21, paramBoolean19, paramBoolean20, paramBoolean22, paramBoolean23);
    welcomeEnabled = paramBoolean2;
    autoCheckEnabled = paramBoolean4;
    shareEnabled = paramBoolean5;
    accountBindingEnabled = paramBoolean15;
    smartDownloadEnabled = paramBoolean18;
    AppData.setWelcomeEnabled(welcomeEnabled);
    MobileInputs.setConfirmBeforeSend(accountBindingEnabled);
  }
}
