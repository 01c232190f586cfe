package com.ss.android.article.base.settings;

import com.bytedance.module.container.provider.Provider;
import com.ss.android.common.app.AppDataService;

final class AppDataServiceProvider
  implements Provider
{
  @Override
  public Object create(Object[] paramArrayOfObject)
  {
    return provideService(paramArrayOfObject);
  }

  @Override
  public Class<AppDataService> getServiceClass()
  {
    return AppDataService.class;
  }

  public AppDataService provideService(Object... paramVarArgs)
  {
    if (AppData.sInstance != null)
      return AppData.getInstance();
    return null;
  }
}
