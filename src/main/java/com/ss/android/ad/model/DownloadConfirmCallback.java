/*
 * Acts on the download confirm dialog from showDownloadConfirm. onConfirm repeats the direct
 * download path of handleAdClick: it builds params, asks for storage permission from Android M on
 * through ConfirmDownloadPermissionCallback or starts at once below M, then logs successEvent.
 * onDecline and onDismiss both log "download_cancel". All events use the tag and extra captured at
 * click time.
 */
package com.ss.android.ad.model;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.ss.android.ad.AdDelegate;
import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class DownloadConfirmCallback
  implements AdActionHelper.AdActionCallback
{
  final String url;
  final long adId;
  final String label;
  final Context context;
  /**
   * Passed to startDownload as its title; handleAdClick fills it with the ad title, while label
   * goes into the params.
   */
  final String downloadLabel;
  final String eventTag;
  final String successEvent;
  final JSONObject extraJson;
  
  DownloadConfirmCallback(String url, long adId, String label, Context context, String downloadLabel, String eventTag, String successEvent, JSONObject extraJson)
  {
    this.url = url;
    this.adId = adId;
    this.label = label;
    this.context = context;
    this.downloadLabel = downloadLabel;
    this.eventTag = eventTag;
    this.successEvent = successEvent;
    this.extraJson = extraJson;
  }
  
  @Override
  public void onConfirm()
  {
    JSONObject mParams = new JSONObject();
    JSONObject extJson = new JSONObject();
    try
    {
      extJson.put("url", this.url);
      extJson.put("ad_id", this.adId);
      mParams.put("label", this.label);
      mParams.put("ext_json", extJson);
    }
    catch (JSONException e) {}
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    {
      Activity activity = DeviceUtils.getActivity(this.context);
      if (activity != null) {
        PermissionManager.getInstance().requestPermissions(activity, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, new ConfirmDownloadPermissionCallback(this, mParams));
      }
    }
    else
    {
      AdDelegate.getInstance().startDownload(this.url, this.downloadLabel, this.context, true, true, true, false, mParams);
    }
    // Logged as soon as the download starts or permission is requested, so it does not show that
    // the download began.
    EventLogger.onEvent(this.context, this.eventTag, this.successEvent, this.adId, 0L, this.extraJson);
  }
  
  @Override
  public void onDecline()
  {
    EventLogger.onEvent(this.context, this.eventTag, "download_cancel", this.adId, 0L, this.extraJson);
  }
  
  @Override
  public void onDismiss()
  {
    EventLogger.onEvent(this.context, this.eventTag, "download_cancel", this.adId, 0L, this.extraJson);
  }
}
