/*
 * Turns the network layer's monitoring callbacks into MonitorReporter reports. A successful sample
 * is reported as status 200 with the remote IP from RequestInfo. An error is classified into a
 * status and described in a JSON object holding the exception name, an optional stack trace,
 * request indices and timing, and then reported. For a failing https URL, an http retry URL is
 * also registered with NetworkSettings.
 */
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
  public void monitorApiSample(long duration, long sendTime, String url, String traceCode, RequestInfo info)
  {
    // The one-slot array starts empty, so the IP is taken from info whenever info is non-null.
    String[] remoteIp = new String[1];
    if ((StringUtils.isEmpty(remoteIp[0])) && (info != null))
      remoteIp[0] = info.remoteIp;
    // Always reports status 200 with no extra data.
    MonitorReporter.reportFileSuccess(duration, sendTime, url, remoteIp[0], traceCode, 200, null);
  }

  @Override
  public void monitorApiError(long duration, long sendTime, String url, String traceCode, RequestInfo info, Throwable throwable)
  {
    String[] remoteIp = new String[1];
    // The status from ErrorClassifier decides whether a stack trace is collected and whether an
    // http retry URL is set.
    int status = ErrorClassifier.classify(throwable, remoteIp);
    JSONObject extra = new JSONObject();
    if ((throwable != null) && (!StringUtils.isEmpty(throwable.getClass().getName())))
    {
      JsonUtils.putPairs(extra, new String[] { "ex_name", throwable.getClass().getName() });
      // The stack trace is added only for status 1 and only while the ex_message_open switch is
      // on.
      if ((status == 1) && (MonitorReporter.isEnabled("ex_message_open")))
      {
        // Collect the stack traces of the throwable and up to two levels of causes
        String stackTrace = null;
        // openWriter is set once the writer exists, so the finally block closes it even if
        // printing fails.
        PrintWriter openWriter = null;
        try
        {
          StringWriter stringWriter = new StringWriter();
          PrintWriter printWriter = new PrintWriter(stringWriter);
          openWriter = printWriter;
          throwable.printStackTrace(printWriter);
          Throwable cause = throwable.getCause();
          if (cause != null)
          {
            cause.printStackTrace(printWriter);
            Throwable causeOfCause = cause.getCause();
            if (causeOfCause != null)
              causeOfCause.printStackTrace(printWriter);
          }
          stackTrace = stringWriter.toString();
        }
        catch (Throwable t)
        {
          t.printStackTrace();
        }
        finally
        {
          if (openWriter != null)
            openWriter.close();
        }
        // If printing threw, stackTrace stays null and no ex_message is added.
        if (!StringUtils.isEmpty(stackTrace))
          JsonUtils.putPairs(extra, new String[] { "ex_message", stackTrace });
      }
    }
    // info's IP is used only when classification left the slot empty. The indices are recorded
    // only in that case, and only when positive.
    if ((StringUtils.isEmpty(remoteIp[0])) && (info != null))
    {
      remoteIp[0] = info.remoteIp;
      if (info.extraInfo != null)
      {
        if (((RequestExtraInfo)info.extraInfo).index > 0)
          JsonUtils.putPairs(extra, new String[] { "index", String.valueOf(((RequestExtraInfo)info.extraInfo).index) });
        if (((RequestExtraInfo)info.extraInfo).httpIndex > 0)
          JsonUtils.putPairs(extra, new String[] { "httpIndex", String.valueOf(((RequestExtraInfo)info.extraInfo).httpIndex) });
      }
    }
    NewMediaBaseApplication.fillTimingInfo(info, extra);
    try
    {
      if ((url.startsWith("https")) && ((status >= 400) || (status < 200)))
      {
        if (Logger.debug())
          Logger.d("AppConfig", "status = " + status + " tr = " + (throwable != null ? throwable.getMessage() : null));
        String httpUrl = url.replaceFirst("https", "http");
        NetworkSettings.getInstance(AppContext.getAppContext()).setRetryUrl(httpUrl);
      }
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
    // For download requests, each report is sent only if its own switch is on. Other requests
    // always send both an error report and a success report with the same status.
    if ((info != null) && (info.downloadFile))
    {
      if (MonitorReporter.isEnabled("downloadFileError"))
        MonitorReporter.reportFileError(duration, sendTime, url, remoteIp[0], traceCode, status, extra);
      if (MonitorReporter.isEnabled("downloadFileSuccess"))
        MonitorReporter.reportFileSuccess(duration, sendTime, url, remoteIp[0], traceCode, status, extra);
    }
    else
    {
      MonitorReporter.reportFileError(duration, sendTime, url, remoteIp[0], traceCode, status, extra);
      MonitorReporter.reportFileSuccess(duration, sendTime, url, remoteIp[0], traceCode, status, extra);
    }
  }
}
