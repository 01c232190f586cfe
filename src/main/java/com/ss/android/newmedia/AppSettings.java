package com.ss.android.newmedia;

import com.ss.android.newmedia.jsbridge.JsBridgeConfig;
import com.ss.android.newmedia.message.PushSettings;
import com.ss.android.pushmanager.PushConfig;
import com.ss.android.pushmanager.app.ShutPushType;

public class AppSettings extends PushConfig
{
  protected static boolean debugEnabled = false;
  public static boolean isAutoUpdateEnabled = false;
  protected static boolean isDownloadEnabled = false;
  protected static boolean isLocalPushEnabled = true;
  protected static boolean isNotificationEnabled = false;
  protected static boolean isOfflineEnabled = false;
  public static boolean isPrivacyEnabled = false;
  protected static boolean isPushEnabled = false;
  protected static boolean isSplashEnabled = false;
  protected static boolean isTeenMode = false;
  protected static boolean isWelcomeEnabled = false;
  public static ConfirmWelcomeType welcomeType = ConfirmWelcomeType.FULL_SCREEN_WELCOME;

  public AppSettings(boolean paramBoolean1, ConfirmWelcomeType paramConfirmWelcomeType, boolean paramBoolean2, ShutPushType paramShutPushType, boolean paramBoolean3, boolean paramBoolean4, boolean paramBoolean5, boolean paramBoolean6, boolean paramBoolean7, boolean paramBoolean8, boolean paramBoolean9, boolean paramBoolean10, boolean paramBoolean11, boolean paramBoolean12, boolean paramBoolean13, boolean paramBoolean14, boolean paramBoolean15, boolean paramBoolean16, boolean paramBoolean17, boolean paramBoolean18)
  {
    super(paramBoolean3, paramBoolean5, paramShutPushType, paramBoolean6, paramBoolean7, paramBoolean10, paramBoolean12, paramBoolean8);
    isPushEnabled = paramBoolean1;
    welcomeType = paramConfirmWelcomeType;
    isWelcomeEnabled = paramBoolean2;
    isNotificationEnabled = paramBoolean4;
    isPrivacyEnabled = paramBoolean9;
    isLocalPushEnabled = paramBoolean13;
    isAutoUpdateEnabled = paramBoolean14;
    debugEnabled = paramBoolean15;
    isDownloadEnabled = paramBoolean16;
    isOfflineEnabled = paramBoolean17;
    isSplashEnabled = paramBoolean11;
    isTeenMode = paramBoolean18;
    JsBridgeConfig.init(debugEnabled, isDownloadEnabled);
    BaseAppData.setFeatureFlags(isPushEnabled, appDataFlag, isWelcomeEnabled, isNotificationEnabled, isPrivacyEnabled, isSplashEnabled, isLocalPushEnabled);
    PushSettings.defaultShutPushType = shutPushType;
    PushSettings.workFlag = workFlag;
    NewMediaBaseApplication.setFlags(mainFlag, pushFlag, workFlag, debugEnabled);
  }
}
