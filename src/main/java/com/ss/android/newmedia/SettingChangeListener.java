/*
 * On each page change, reports the app's updateVersionCode and channel with the new page type
 * through StatsUtils.
 */
package com.ss.android.newmedia;

import com.ss.android.common.app.ActivityHelper;
import com.ss.android.common.stats.StatsUtils;

class SettingChangeListener
  implements ActivityHelper.PageListener
{
  final NewMediaBaseApplication app;

  SettingChangeListener(NewMediaBaseApplication app)
  {
    this.app = app;
  }

  @Override
  public void onPageChanged(int pageType)
  {
    StatsUtils.report(this.app.updateVersionCode, this.app.channel, pageType);
  }
}
