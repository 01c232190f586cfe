/*
 * Monitoring-ready callback that launches a "monitor init" thread to report header info, but only
 * if AppLog already has a non-empty server device id; otherwise it does nothing.
 */
package com.ss.android.article.base.settings;

import com.bytedance.article.common.monitor.MonitorHelper;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.applog.AppLog;

class MonitorInitCallback
  implements MonitorHelper.Callback
{
  final BaseApplication application;

  MonitorInitCallback(BaseApplication application)
  {
    this.application = application;
  }

  @Override
  public void onReady()
  {
    if (!StringUtils.isEmpty(AppLog.getServerDeviceId()))
      new MonitorInitTask(this, "monitor init").launch();
  }
}
