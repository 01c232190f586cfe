/*
 * Routes each native library load requested through Fresco's SoLoaderShim to SafelyLibraryLoader,
 * with the application as context; BaseApplication installs it in the main process.
 */
package com.ss.android.article.base.settings;

import com.bytedance.common.utility.tools.SafelyLibraryLoader;
import com.facebook.common.soloader.SoLoaderShim;

class NativeLibLoader
  implements SoLoaderShim.Handler
{
  final BaseApplication application;

  NativeLibLoader(BaseApplication application)
  {
    this.application = application;
  }

  @Override
  public void loadLibrary(String libName)
  {
    SafelyLibraryLoader.loadLibrary(this.application, libName);
  }
}
