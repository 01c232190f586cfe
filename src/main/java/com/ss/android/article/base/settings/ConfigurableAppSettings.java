/*
 * Extends the newmedia AppSettings with five feature switches kept in static fields, so each new
 * instance overwrites the values seen everywhere. The constructor also pushes the welcome switch
 * into AppData and the account-binding switch into MobileInputs as its confirm-before-send
 * setting.
 */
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

  public ConfigurableAppSettings(boolean pushEnabled, boolean enableWelcome, boolean notificationEnabled, boolean enableAutoCheck, boolean enableShare, boolean push, ConfirmWelcomeType confirmWelcomeType, boolean isWelcomeEnabled, ShutPushType shutType, boolean main, boolean work, boolean appData, boolean eighth, boolean privacyEnabled, boolean sixth, boolean splashEnabled, boolean enableAccountBinding, boolean seventh, boolean localPushEnabled, boolean enableSmartDownload, boolean debug, boolean downloadEnabled, boolean autoUpdateEnabled, boolean offlineEnabled, boolean teenMode)
  {
    // Twenty of the twenty-five parameters go to the parent in a different order than declared,
    // e.g. notificationEnabled (third) is passed sixth, so a change to either signature must keep
    // the positions aligned.
    super(pushEnabled, confirmWelcomeType, isWelcomeEnabled, shutType, main, notificationEnabled, push, work, appData, eighth, privacyEnabled, sixth, splashEnabled, seventh, localPushEnabled, autoUpdateEnabled, debug, downloadEnabled, offlineEnabled, teenMode);
    welcomeEnabled = enableWelcome;
    autoCheckEnabled = enableAutoCheck;
    shareEnabled = enableShare;
    accountBindingEnabled = enableAccountBinding;
    smartDownloadEnabled = enableSmartDownload;
    AppData.setWelcomeEnabled(welcomeEnabled);
    MobileInputs.setConfirmBeforeSend(accountBindingEnabled);
  }
}
