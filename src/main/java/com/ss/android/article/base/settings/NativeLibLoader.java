package com.ss.android.article.base.settings;

import com.bytedance.common.utility.tools.SafelyLibraryLoader;
import com.facebook.common.soloader.SoLoaderShim;

class NativeLibLoader
  implements SoLoaderShim.Handler
{
  final BaseApplication application;

  NativeLibLoader(BaseApplication paramBaseApplication)
  {
    this.application = paramBaseApplication;
  }

  @Override
  public void loadLibrary(String paramString)
  {
    SafelyLibraryLoader.loadLibrary(this.application, paramString);
  }
}
