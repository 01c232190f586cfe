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
  public boolean shouldIgnore(Object paramObject)
  {
    boolean bool = DeviceUtils.isDebugMode();
    if ((bool) && (paramObject != null))
      UIUtils.showToast(AppContext.getAppContext(), "Memory leak: " + paramObject.getClass().getName() + "@" + Integer.toHexString(paramObject.hashCode()));
    return !bool;
  }
}
