/*
 * Permission callback that starts an app ad's download once the permission is granted; a denial
 * does nothing. If the download call returns a non-negative id, it saves a download-duration
 * record keyed by the ad id and stamped with the current time.
 */
package com.ss.android.article.base.feature.model;

import android.content.Context;

import com.ss.android.article.base.feature.download.DownloadDurationTracker;
import com.ss.android.common.app.permission.PermissionCallback;
import com.ss.android.newmedia.util.AdUtils;

import org.json.JSONObject;

class AdShowTask extends PermissionCallback
{
    /**
     * Supplies the download URL, app name and ad id that onGranted reads.
     */
    final AppAd owner;
    final Context context;
    final JSONObject json;

    AdShowTask(AppAd owner, Context context, JSONObject json)
    {
        super();
        this.owner = owner;
        this.context = context;
        this.json = json;
    }

    @Override
    public void onDenied(String permission)
    {
    }

    // Records the ad only when the download was accepted (non-negative id).
    @Override
    public void onGranted()
    {
        if (AdUtils.downloadApp(owner.downloadUrl, owner.appName, context, true, json) >= 0L)
            DownloadDurationTracker.saveRecord(new DownloadDurationTracker.Record(owner.adId, System.currentTimeMillis(), 0L), false);
    }
}
