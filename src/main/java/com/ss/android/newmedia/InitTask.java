/*
 * When started, runs app.getAppKey() on a named background thread and drops the returned value.
 */
package com.ss.android.newmedia;

import com.bytedance.common.utility.concurrent.NamedThread;

class InitTask extends NamedThread
{
  final NewMediaBaseApplication app;

  InitTask(NewMediaBaseApplication app, String name)
  {
    super(name);
    this.app = app;
  }

  @Override
  public void run()
  {
    this.app.getAppKey();
  }
}
