/*
 * Collects app feature switches into static fields and pushes them out to other components from
 * the constructor. Some flags go to the PushConfig superclass and the rest are stored here. All of
 * them are then handed to JsBridgeConfig, BaseAppData, PushSettings and NewMediaBaseApplication,
 * so building an instance changes process-wide state.
 */
package com.ss.android.newmedia;

import com.ss.android.newmedia.jsbridge.JsBridgeConfig;
import com.ss.android.newmedia.message.PushSettings;
import com.ss.android.pushmanager.PushConfig;
import com.ss.android.pushmanager.app.ShutPushType;

public class AppSettings extends PushConfig
{
  /**
   * The static defaults hold until a constructor runs, and each new instance overwrites every
   * field, so the last one built wins. Only isLocalPushEnabled defaults to true, and welcomeType
   * defaults to FULL_SCREEN_WELCOME.
   */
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

  public AppSettings(boolean pushEnabled, ConfirmWelcomeType confirmWelcomeType, boolean welcomeEnabled, ShutPushType shutType, boolean main, boolean notificationEnabled, boolean push, boolean work, boolean appData, boolean eighth, boolean privacyEnabled, boolean sixth, boolean splashEnabled, boolean seventh, boolean localPushEnabled, boolean autoUpdateEnabled, boolean debug, boolean downloadEnabled, boolean offlineEnabled, boolean teenMode)
  {
    // pushEnabled and push are separate inputs: push goes to the superclass, while pushEnabled
    // becomes isPushEnabled.
    super(main, push, shutType, work, appData, sixth, seventh, eighth);
    isPushEnabled = pushEnabled;
    welcomeType = confirmWelcomeType;
    isWelcomeEnabled = welcomeEnabled;
    isNotificationEnabled = notificationEnabled;
    isPrivacyEnabled = privacyEnabled;
    isLocalPushEnabled = localPushEnabled;
    isAutoUpdateEnabled = autoUpdateEnabled;
    debugEnabled = debug;
    isDownloadEnabled = downloadEnabled;
    isOfflineEnabled = offlineEnabled;
    isSplashEnabled = splashEnabled;
    isTeenMode = teenMode;
    JsBridgeConfig.init(debugEnabled, isDownloadEnabled);
    // appDataFlag, shutPushType, workFlag, mainFlag and pushFlag are inherited from PushConfig and
    // are read only after the super call.
    BaseAppData.setFeatureFlags(isPushEnabled, appDataFlag, isWelcomeEnabled, isNotificationEnabled, isPrivacyEnabled, isSplashEnabled, isLocalPushEnabled);
    PushSettings.defaultShutPushType = shutPushType;
    PushSettings.workFlag = workFlag;
    NewMediaBaseApplication.setFlags(mainFlag, pushFlag, workFlag, debugEnabled);
  }
}
