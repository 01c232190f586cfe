/*
 * Lazily created singleton that implements the push manager's app interface. Each query is
 * delegated to AppLog, the push settings or the app context.
 */
package com.ss.android.newmedia.message;

import com.ss.android.common.app.AppContext;
import com.ss.android.common.applog.AppLog;
import com.ss.android.pushmanager.app.PushAppInterface;

public class PushDeviceInfo implements PushAppInterface {

  private static PushDeviceInfo sInstance;

  private PushDeviceInfo() {
  }

  /**
   * synchronized, so concurrent first calls still create only one instance.
   */
  public static synchronized PushDeviceInfo getInstance() {
    if (null == sInstance) {
      sInstance = new PushDeviceInfo();
    }
    return sInstance;
  }

  @Override
  public boolean isNotifyEnabled() {
    return PushSettings.getInstance().isNotifyEnabled();
  }

  @Override
  public int getPlatformId() {
    // The platform id is the push SDK state for sender 2, the same state check
    // PostRegisterResultTask uses.
    return AppLog.getPushSdkState(2);
  }

  @Override
  public String getInstallId() {
    return AppLog.getInstallId();
  }

  @Override
  public String getDeviceId() {
    return AppLog.getDeviceId();
  }

  @Override
  public String getDid() {
    return AppLog.getDid();
  }

  @Override
  public String getSessionId() {
    return AppLog.getSessionId();
  }

  @Override
  public String getPackageName() {
    return AppContext.getAppContext().getPackageName();
  }
}
