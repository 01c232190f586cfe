/*
 * Supplies the download module's DownloadConfig from app services: storage state, network checks,
 * activity classes and push status. Most methods forward to a static helper; only
 * isAllowInsideDownloadManager uses the BaseAppData instance given at construction.
 */
package com.ss.android.newmedia;

import android.content.Context;

import com.bytedance.article.common.network.NetworkUtils;
import com.bytedance.article.common.util.TtUtils;
import com.alvabex.storage.file.StorageEnvironment;
import com.ss.android.common.app.ActivityHelper;
import com.ss.android.common.download.DownloadDeleteActivity;
import com.ss.android.common.download.SizeLimitActivity;
import com.ss.android.download.DownloadConfig;

class DownloadDelegate implements DownloadConfig
{
  final NewMediaBaseApplication app;
  final BaseAppData helper;

  DownloadDelegate(NewMediaBaseApplication app, BaseAppData helper)
  {
    this.app = app;
    this.helper = helper;
  }

  @Override
  public boolean isAllowInsideDownloadManager()
  {
    return this.helper.isAllowInsideDownloadManager();
  }

  @Override
  public boolean isPushDisabled()
  {
    // Reads the static NewMediaBaseApplication.isPushFlag, so push counts as disabled whenever
    // that flag is false.
    return !NewMediaBaseApplication.isPushFlag;
  }

  @Override
  public String getExternalStoragePath()
  {
    return StorageEnvironment.getExternalStoragePath();
  }

  @Override
  public boolean isExternalStorageMounted()
  {
    return StorageEnvironment.isExternalStorageMounted();
  }

  @Override
  public String getSizeLimitActivityName()
  {
    // Returns the class name as a string, whereas getDownloadDeleteActivityClass returns the Class
    // itself.
    return SizeLimitActivity.class.getName();
  }

  @Override
  public boolean isNetworkAvailable(Context context)
  {
    // Uses the baselib NetworkUtils with the given context, while isNetworkConnected below uses
    // the article NetworkUtils and ignores its context.
    return com.bytedance.frameworks.baselib.network.http.util.NetworkUtils.isNetworkAvailable(context);
  }

  @Override
  public boolean isNetworkConnected(Context context)
  {
    return NetworkUtils.isNetworkConnected();
  }

  @Override
  public void handleContext(Context context)
  {
    ActivityHelper.Callback callback = ActivityHelper.getCallback();
    // Does nothing when no ActivityHelper callback is registered or the context is null.
    if ((callback != null) && (context != null))
      callback.handleContext(context);
  }

  @Override
  public Class<?> getDownloadDeleteActivityClass()
  {
    return DownloadDeleteActivity.class;
  }

  @Override
  public boolean isNotificationTitleSimilar(Context context)
  {
    return TtUtils.isNotificationTitleSimilar(context);
  }
}
