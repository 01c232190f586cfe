/*
 * The permission step of the dialog path: once granted, starts the download with the URL, title
 * and context of the DownloadConfirmCallback that asked, and the params it built.
 */
package com.ss.android.ad.model;

import com.ss.android.ad.AdDelegate;
import com.ss.android.common.app.permission.PermissionCallback;

import org.json.JSONObject;

class ConfirmDownloadPermissionCallback
  extends PermissionCallback
{
  final DownloadConfirmCallback parent;
  final JSONObject params;
  
  ConfirmDownloadPermissionCallback(DownloadConfirmCallback callback, JSONObject mParams)
  {
    this.parent = callback;
    this.params = mParams;
  }
  
  @Override
  public void onGranted()
  {
    AdDelegate.getInstance().startDownload(this.parent.url, this.parent.downloadLabel, this.parent.context, true, true, true, false, this.params);
  }
  
  /**
   * Denial does nothing; the confirm event was already logged.
   */
  @Override
  public void onDenied(String permission) {}
}
