package com.ss.android.newmedia;

import com.bytedance.article.common.leak.ErrorClassifier;
import com.bytedance.article.common.leak.MonitorReporter;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.ttnet.config.NetworkSettings;
import com.bytedance.ttnet.request.RequestExtraInfo;
import com.bytedance.ttnet.request.RequestInfo;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.util.json.JsonUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

class NetworkMonitorListener
  implements NetworkParams.MonitorProcessHook<RequestInfo>
{
  final NewMediaBaseApplication app;

  NetworkMonitorListener(NewMediaBaseApplication app)
  {
    this.app = app;
  }

  @Override
  public void monitorApiSample(long paramLong1, long paramLong2, String paramString1, String paramString2, RequestInfo paramRequestInfo)
  {
    String[] arrayOfString = new String[1];
    if ((StringUtils.isEmpty(arrayOfString[0])) && (paramRequestInfo != null))
      arrayOfString[0] = paramRequestInfo.remoteIp;
    MonitorReporter.reportFileSuccess(paramLong1, paramLong2, paramString1, arrayOfString[0], paramString2, 200, null);
  }

  @Override
  public void monitorApiError(long paramLong1, long paramLong2, String paramString1, String paramString2, RequestInfo paramRequestInfo, Throwable paramThrowable)
  {
    String[] arrayOfString = new String[1];
    int i = ErrorClassifier.classify(paramThrowable, arrayOfString);
    JSONObject localJSONObject = new JSONObject();
    if ((paramThrowable != null) && (!StringUtils.isEmpty(paramThrowable.getClass().getName())))
    {
      JsonUtils.putPairs(localJSONObject, new String[] { "ex_name", paramThrowable.getClass().getName() });
      if ((i == 1) && (MonitorReporter.isEnabled("ex_message_open")))
      {
        // Collect the stack traces of the throwable and up to two levels of causes
        String str = null;
        PrintWriter localObject = null;
        try
        {
          StringWriter localStringWriter = new StringWriter();
          PrintWriter localPrintWriter = new PrintWriter(localStringWriter);
          localObject = localPrintWriter;
          paramThrowable.printStackTrace(localPrintWriter);
          Throwable localThrowable = paramThrowable.getCause();
          if (localThrowable != null)
          {
            localThrowable.printStackTrace(localPrintWriter);
            Throwable localThrowable2 = localThrowable.getCause();
            if (localThrowable2 != null)
              localThrowable2.printStackTrace(localPrintWriter);
          }
          str = localStringWriter.toString();
        }
        catch (Throwable localThrowable1)
        {
          localThrowable1.printStackTrace();
        }
        finally
        {
          if (localObject != null)
            localObject.close();
        }
        if (!StringUtils.isEmpty(str))
          JsonUtils.putPairs(localJSONObject, new String[] { "ex_message", str });
      }
    }
    if ((StringUtils.isEmpty(arrayOfString[0])) && (paramRequestInfo != null))
    {
      arrayOfString[0] = paramRequestInfo.remoteIp;
      if (paramRequestInfo.extraInfo != null)
      {
        if (((RequestExtraInfo)paramRequestInfo.extraInfo).index > 0)
          JsonUtils.putPairs(localJSONObject, new String[] { "index", String.valueOf(((RequestExtraInfo)paramRequestInfo.extraInfo).index) });
        if (((RequestExtraInfo)paramRequestInfo.extraInfo).httpIndex > 0)
          JsonUtils.putPairs(localJSONObject, new String[] { "httpIndex", String.valueOf(((RequestExtraInfo)paramRequestInfo.extraInfo).httpIndex) });
      }
    }
    NewMediaBaseApplication.fillTimingInfo(paramRequestInfo, localJSONObject);
    try
    {
      if ((paramString1.startsWith("https")) && ((i >= 400) || (i < 200)))
      {
        if (Logger.debug())
          Logger.d("AppConfig", "status = " + i + " tr = " + (paramThrowable != null ? paramThrowable.getMessage() : null));
        String str = paramString1.replaceFirst("https", "http");
        NetworkSettings.getInstance(AppContext.getAppContext()).setRetryUrl(str);
      }
    }
    catch (Throwable localThrowable3)
    {
      localThrowable3.printStackTrace();
    }
    if ((paramRequestInfo != null) && (paramRequestInfo.downloadFile))
    {
      if (MonitorReporter.isEnabled("downloadFileError"))
        MonitorReporter.reportFileError(paramLong1, paramLong2, paramString1, arrayOfString[0], paramString2, i, localJSONObject);
      if (MonitorReporter.isEnabled("downloadFileSuccess"))
        MonitorReporter.reportFileSuccess(paramLong1, paramLong2, paramString1, arrayOfString[0], paramString2, i, localJSONObject);
    }
    else
    {
      MonitorReporter.reportFileError(paramLong1, paramLong2, paramString1, arrayOfString[0], paramString2, i, localJSONObject);
      MonitorReporter.reportFileSuccess(paramLong1, paramLong2, paramString1, arrayOfString[0], paramString2, i, localJSONObject);
    }
  }
}
