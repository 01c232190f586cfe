/*
 * Named background thread launched by MonitorInitCallback that, when run, makes one call to
 * NewMediaBaseApplication.reportHeaderInfo.
 */
package com.ss.android.article.base.settings;

import com.bytedance.common.utility.thread.NamedThread;
import com.ss.android.newmedia.NewMediaBaseApplication;

class MonitorInitTask extends NamedThread
{
  final MonitorInitCallback callback;

  MonitorInitTask(MonitorInitCallback callback, String name)
  {
    super(name);
    this.callback = callback;
  }

  @Override
  public void run()
  {
    NewMediaBaseApplication.reportHeaderInfo();
  }
}
