/*
 * Service-container provider that hands out the existing AppData singleton as AppDataService, and
 * returns null rather than creating it when AppData.sInstance is not yet set.
 */
package com.ss.android.article.base.settings;

import com.bytedance.module.container.provider.Provider;
import com.ss.android.common.app.AppDataService;

final class AppDataServiceProvider
  implements Provider
{
  @Override
  public Object create(Object[] args)
  {
    return provideService(args);
  }

  @Override
  public Class<AppDataService> getServiceClass()
  {
    return AppDataService.class;
  }

  public AppDataService provideService(Object... args)
  {
    if (AppData.sInstance != null)
      return AppData.getInstance();
    return null;
  }
}
