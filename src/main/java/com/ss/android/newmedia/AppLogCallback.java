/*
 * Hooks the network layer's API processing into AppLog: common-parameter calls go to AppLog's
 * static methods, while the success and error callbacks do nothing.
 */
package com.ss.android.newmedia;

import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.ttnet.request.RequestInfo;
import com.ss.android.common.applog.AppLog;

import java.util.Map;

class AppLogCallback
  implements NetworkParams.ApiProcessHook<RequestInfo>
{
  final NewMediaBaseApplication app;

  AppLogCallback(NewMediaBaseApplication app)
  {
    this.app = app;
  }

  @Override
  public void onApiSuccess(String url, long time, RequestInfo info)
  {
  }

  @Override
  public void onApiError(String url, Throwable t, long time, RequestInfo info)
  {
  }

  @Override
  public String addCommonParams(String url, boolean isApi)
  {
    // Returns the url with AppLog's common parameters added, passing isApi through unchanged.
    return AppLog.addCommonParams(url, isApi);
  }

  @Override
  public void putCommonParams(Map<String, String> params, boolean isApi)
  {
    AppLog.putCommonParams(params, isApi);
  }

  @Override
  public void refreshParams()
  {
    AppLog.refreshParams();
  }
}
