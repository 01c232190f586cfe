/*
 * Supplies Fresco's bitmap memory cache limits, sized from the device memory class each time get
 * is called.
 */
package com.ss.android.article.base.settings;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.facebook.imagepipeline.cache.MemoryCacheParams;

class MemoryCacheParamsFactory
  implements com.facebook.common.internal.Supplier
{
  private ActivityManager activityManager;
  final BaseApplication application;

  MemoryCacheParamsFactory(BaseApplication application)
  {
    this.application = application;
  }

  // Picks the bitmap cache size from the device memory class.
  private int computeMemoryCacheSize()
  {
    if (this.activityManager == null)
      this.activityManager = ((ActivityManager)this.application.getSystemService(Context.ACTIVITY_SERVICE));
    // The memory class is in MiB. Example: 48 gives 50331648 bytes, which is under 64 MiB, so
    // 6291456 bytes; 256 gives 268435456, so one eighth, 33554432 bytes.
    int maxMemory = Math.min(1048576 * this.activityManager.getMemoryClass(), Integer.MAX_VALUE);
    if (maxMemory < 33554432)
      return 4194304;
    if (maxMemory < 67108864)
      return 6291456;
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
      return 8388608;
    return maxMemory / 8;
  }

  @Override
  public Object get()
  {
    return createParams();
  }

  public MemoryCacheParams createParams()
  {
    // Besides the computed byte size, at most 256 bitmaps are cached and the remaining limits are
    // left at Integer.MAX_VALUE.
    return new MemoryCacheParams(computeMemoryCacheSize(), 256, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
  }
}
