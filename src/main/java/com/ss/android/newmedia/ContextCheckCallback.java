/*
 * Answers the connectivity layer's network check by delegating to the shared NetworkUtils helper.
 */
package com.ss.android.newmedia;

import android.content.Context;

import com.bytedance.article.common.network.NetworkUtils;
import com.bytedance.frameworks.baselib.connectivity.ConnectivityConfig;

class ContextCheckCallback
  implements ConnectivityConfig.NetworkChecker
{
  final NewMediaBaseApplication app;

  ContextCheckCallback(NewMediaBaseApplication app)
  {
    this.app = app;
  }

  @Override
  public boolean isNetworkConnected(Context context)
  {
    // The context argument is ignored; the result comes from NetworkUtils alone.
    return NetworkUtils.isNetworkConnected();
  }
}
