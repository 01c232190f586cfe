package com.ss.android.article.base.settings;

import com.bytedance.common.utility.thread.NamedThread;
import com.ss.android.newmedia.NewMediaBaseApplication;

class MonitorInitTask extends NamedThread
{
  final MonitorInitCallback callback;

  MonitorInitTask(MonitorInitCallback paramMonitorInitCallback, String paramString)
  {
    super(paramString);
    this.callback = paramMonitorInitCallback;
  }

  @Override
  public void run()
  {
    NewMediaBaseApplication.reportHeaderInfo();
  }
}
