package com.ss.android.article.base.settings;

import android.app.ActivityManager;
import android.os.Build;

import com.facebook.imagepipeline.cache.MemoryCacheParams;

class MemoryCacheParamsFactory
  implements com.facebook.common.internal.Supplier
{
  private ActivityManager activityManager;
  final BaseApplication application;

  MemoryCacheParamsFactory(BaseApplication paramBaseApplication)
  {
    this.application = paramBaseApplication;
  }

  // Picks the bitmap cache size from the device memory class.
  private int computeMemoryCacheSize()
  {
    if (this.activityManager == null)
      this.activityManager = ((ActivityManager)this.application.getSystemService("activity"));
    int i = Math.min(1048576 * this.activityManager.getMemoryClass(), 2147483647);
    if (i < 33554432)
      return 4194304;
    if (i < 67108864)
      return 6291456;
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
      return 8388608;
    return i / 8;
  }

  @Override
  public Object get()
  {
    return createParams();
  }

  public MemoryCacheParams createParams()
  {
    return new MemoryCacheParams(computeMemoryCacheSize(), 256, 2147483647, 2147483647, 2147483647);
  }
}
