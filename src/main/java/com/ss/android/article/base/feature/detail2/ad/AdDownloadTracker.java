package com.ss.android.article.base.feature.detail2.ad;

import android.content.Context;

import com.ss.android.ad.model.AdModel;
import com.ss.android.common.applog.AppLogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the download of a detail-page app ad. Statuses are those of the ad cards: 1 not started,
 * 2 downloading, 4 paused, 8 finished but not installed, 16 failed, 32 installed. A status is
 * logged once when it is reached; a click on the download button logs the action it starts.
 */
public class AdDownloadTracker {

    private final Context context;
    private final AdModel ad;
    private int lastStatus = 1;

    public AdDownloadTracker(Context context, AdModel ad) {
        this.context = context != null ? context.getApplicationContext() : null;
        this.ad = ad;
    }

    public void trackStatus(String tag, int status) {
        if (status == lastStatus) {
            return;
        }
        lastStatus = status;
        String label;
        switch (status) {
            case 2:
                label = "download_start";
                break;
            case 8:
                label = "download_finish";
                break;
            case 16:
                label = "download_failed";
                break;
            case 32:
                label = "install_finish";
                break;
            default:
                return;
        }
        log(tag, label);
    }

    public void trackClick(int status) {
        String label;
        switch (status) {
            case 2:
                label = "click_pause";
                break;
            case 4:
                label = "click_continue";
                break;
            case 8:
                label = "click_install";
                break;
            case 32:
                label = "click_open";
                break;
            default:
                label = "click_start";
                break;
        }
        log("detail_download_ad", label);
    }

    private void log(String tag, String label) {
        if (context == null || ad == null) {
            return;
        }
        JSONObject extra = new JSONObject();
        try {
            extra.put("log_extra", ad.logExtra);
        } catch (JSONException ignored) {
        }
        AppLogHelper.onAdEvent(context, tag, label, ad.adId, 0L, extra);
    }
}
