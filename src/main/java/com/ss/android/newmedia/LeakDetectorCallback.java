/*
 * Filters objects that ReferenceMonitor reports as possible leaks. Outside debug mode every object
 * is ignored; in debug mode none is, and each non-null one triggers a toast.
 */
package com.ss.android.newmedia;

import com.bytedance.article.common.leak.ReferenceMonitor;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.util.DeviceUtils;

class LeakDetectorCallback
  implements ReferenceMonitor.ObjectFilter
{
  final NewMediaBaseApplication app;

  LeakDetectorCallback(NewMediaBaseApplication app)
  {
    this.app = app;
  }

  @Override
  public boolean shouldIgnore(Object object)
  {
    boolean debugMode = DeviceUtils.isDebugMode();
    if ((debugMode) && (object != null))
      UIUtils.showToast(AppContext.getAppContext(), "Memory leak: " + object.getClass().getName() + "@" + Integer.toHexString(object.hashCode()));
    return !debugMode;
  }
}
