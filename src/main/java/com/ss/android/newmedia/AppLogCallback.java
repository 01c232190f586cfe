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
  public void onApiSuccess(String paramString, long paramLong, RequestInfo paramRequestInfo)
  {
  }

  @Override
  public void onApiError(String paramString, Throwable paramThrowable, long paramLong, RequestInfo paramRequestInfo)
  {
  }

  @Override
  public String addCommonParams(String paramString, boolean paramBoolean)
  {
    return AppLog.addCommonParams(paramString, paramBoolean);
  }

  @Override
  public void putCommonParams(Map<String, String> paramMap, boolean paramBoolean)
  {
    AppLog.putCommonParams(paramMap, paramBoolean);
  }

  @Override
  public void refreshParams()
  {
    AppLog.refreshParams();
  }
}
