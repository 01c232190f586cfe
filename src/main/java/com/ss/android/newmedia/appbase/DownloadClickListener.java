/*
 * Handles clicks on the browser's download control in three cases. If the in-app download manager
 * is disallowed, it packs the download URL, the page's current URL as referer, the initial URL
 * when it differs, and the ad id into event extras and requests storage permission, whose callback
 * just starts the download. If it is allowed but no download exists, it does the same with a
 * callback that also binds the download callback and logs the start. If a download exists, the
 * click goes to the download manager by status, is logged as pause or continue, and the callback
 * is rebound.
 */
package com.ss.android.newmedia.appbase;

import android.Manifest;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.common.event.EventLogger;
import com.ss.android.download.DownloadController;
import com.ss.android.download.DownloadManager;
import com.ss.android.newmedia.BaseAppData;

import org.json.JSONException;
import org.json.JSONObject;

class DownloadClickListener implements View.OnClickListener {

    final BrowserFragment owner;

    DownloadClickListener(BrowserFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!BaseAppData.getInstance().isAllowInsideDownloadManager()) {
            JSONObject extras = new JSONObject();
            JSONObject eventExtra = new JSONObject();
            try {
                eventExtra.put("url", owner.downloadUrl);
                if (owner.webView != null) {
                    String referer = owner.webView.getUrl();
                    eventExtra.put("referer_url", referer);
                    // init_url is added only when the page has moved away from the initial URL; an
                    // empty referer skips it.
                    if (!StringUtils.isEmpty(referer) && !referer.equals(owner.initialUrl)) {
                        eventExtra.put("init_url", owner.initialUrl);
                    }
                }
                eventExtra.put("ad_id", owner.adId);
                extras.put("label", "browser");
                extras.put("ext_json", eventExtra);
            } catch (JSONException e) {
            }
            PermissionManager.getInstance().requestPermissions(owner, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, new WriteStoragePermissionCallback(this, extras));
        } else {
            // No download is known yet, so a new one starts after permission is granted.
            if (owner.downloadInfo == null) {
                JSONObject extras = new JSONObject();
                JSONObject eventExtra = new JSONObject();
                try {
                    eventExtra.put("url", owner.downloadUrl);
                    if (owner.webView != null) {
                        String referer = owner.webView.getUrl();
                        eventExtra.put("referer_url", referer);
                        if (!StringUtils.isEmpty(referer) && !referer.equals(owner.initialUrl)) {
                            eventExtra.put("init_url", owner.initialUrl);
                        }
                    }
                    eventExtra.put("ad_id", owner.adId);
                    extras.put("label", "browser");
                    extras.put("ext_json", eventExtra);
                } catch (JSONException e) {
                }
                PermissionManager.getInstance().requestPermissions(owner, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, new DownloadPermissionCallback(this, extras));
            } else {
                // The manager chooses the action from the stored status and id.
                DownloadManager.handleStatusClick(owner.context, owner.downloadInfo.status,
                        owner.downloadInfo.id);

                int status = owner.downloadInfo.status;
                try {
                    // Status 1 or 2 logs click_pause_detail and 4 logs click_continue_detail;
                    // other statuses log nothing, and a non-numeric downloadAppExtra makes
                    // parseLong throw, which skips only the log.
                    switch (status) {
                        case 1:
                        case 2:
                            EventLogger.onEventWithExtra(owner.context, owner.adEventTag, "click_pause_detail",
                                    Long.parseLong(owner.downloadAppExtra), 0, owner.adLogJson);
                            break;
                        case 4:
                            EventLogger.onEventWithExtra(owner.context, owner.adEventTag, "click_continue_detail",
                                    Long.parseLong(owner.downloadAppExtra), 0, owner.adLogJson);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                }
                // Rebinding is skipped when the id is negative or no download callback is set.
                if (owner.downloadInfo.id >= 0 && owner.downloadCallback != null) {
                    DownloadController.getInstance(owner.context).bindDownload(owner.downloadInfo.id, owner.downloadCallback,
                            owner.downloadAppExtra, owner.appAdFrom, owner.downloadAppLogExtra);
                }
            }
        }
    }
}
