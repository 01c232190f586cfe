/*
 * Holds a direct download from handleAdClick until storage permission is granted, then starts it
 * with the same flags the pre-M path uses.
 */
package com.ss.android.ad.model;

import android.content.Context;

import com.ss.android.ad.AdDelegate;
import com.ss.android.common.app.permission.PermissionCallback;

import org.json.JSONObject;

final class AdDownloadPermissionCallback
  extends PermissionCallback
{
  final String url;
  final String downloadLabel;
  final Context context;
  final JSONObject params;
  
  AdDownloadPermissionCallback(String url, String downloadLabel, Context context, JSONObject params)
  {
    this.url = url;
    this.downloadLabel = downloadLabel;
    this.context = context;
    this.params = params;
  }
  
  @Override
  public void onGranted()
  {
    AdDelegate.getInstance().startDownload(this.url, this.downloadLabel, this.context, true, true, true, false, this.params);
  }
  
  /**
   * A denial drops the download silently; handleAdClick has already logged the download event.
   */
  @Override
  public void onDenied(String permission) {}
}
