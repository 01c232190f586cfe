package com.ss.android.article.base.feature.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ss.android.ad.model.AdModel;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.download.DownloadConfig;
import com.ss.android.download.DownloadController;
import com.ss.android.download.DownloadInfo;
import com.ss.android.download.DownloadManager;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.newmedia.util.AdUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad of the feed: the ad model of the ad package plus how the feed shows it (its view type,
 * title, image and button) and what a click on its button does.
 */
public class BaseAd extends AdModel {
    public final int viewType;
    public long id;
    public String title;
    public String adTitle;
    public String displayUrl;
    public ImageInfo imageInfo;
    public int actionType;
    public long clickTime;
    public String label;
    public String phoneNumber;
    public String installedButtonText;
    public String pgcNameText;
    public int titleVisibility;
    public String versionCode;
    public int webOrientation;
    public String extraJson;

    public BaseAd(int viewType) {
        this.viewType = viewType;
    }

    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        parseJson(json);
    }

    /** The ad model's fields (id, type, app, log extra) first, then the feed's. */
    public void parseJson(JSONObject json) {
        bindFromJson(json);
        id = adId;
        title = json.optString("title");
        adTitle = json.optString("ad_title", title);
        displayUrl = json.optString("display_url");
        imageInfo = ImageInfo.fromJson(json.optJSONObject("image_info"), false);
        label = json.optString("label");
        phoneNumber = json.optString("phone_number");
        installedButtonText = json.optString("installed_button_text");
        pgcNameText = json.optString("source_name");
        titleVisibility = json.optInt("show_title", 1) > 0 ? 0 : 8;
        versionCode = json.optString("version_code");
        webOrientation = json.optInt("orientation", 0);
        if (source == null) {
            source = json.optString("source");
        }
        extraJson = json.toString();
    }

    public void copyFrom(BaseAd ad) {
        super.copyFrom(ad);
        id = ad.id;
        title = ad.title;
        adTitle = ad.adTitle;
        displayUrl = ad.displayUrl;
        imageInfo = ad.imageInfo;
        label = ad.label;
        phoneNumber = ad.phoneNumber;
        installedButtonText = ad.installedButtonText;
        pgcNameText = ad.pgcNameText;
        titleVisibility = ad.titleVisibility;
        versionCode = ad.versionCode;
        webOrientation = ad.webOrientation;
        extraJson = ad.extraJson;
    }

    public boolean isDownloadAd() {
        return adType == 1;
    }

    /** An app ad that asks to be hidden once its app is installed, and whose app is installed. */
    public boolean hide(Context context) {
        return isDownloadAd() && hideIfExists && PackageUtils.isInstalledApp(context, packageName);
    }

    /**
     * The button's click: an app ad opens its app when installed; its download (info, which the
     * button follows, else the url's own) is paused, resumed or installed; else it is downloaded
     * (the listener follows the download). A web ad opens its page.
     */
    public void handleDownloadClick(Context context, boolean showToast, int count, DownloadInfo info,
            DownloadConfig listener, int scene) {
        if (context == null) {
            return;
        }
        clickTime = System.currentTimeMillis();
        if (isDownloadAd()) {
            Intent launch = TextUtils.isEmpty(packageName) ? null
                    : context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launch != null) {
                context.startActivity(launch);
                return;
            }
            if (info == null) {
                // a caller that doesn't follow the download: the url's own download, if any, is acted on
                info = DownloadManager.getInstance(context).queryDownloadInfo(downloadUrl);
            }
            if (info != null && !DownloadManager.getInstance(context).isDownloadInvalid(info)) {
                DownloadManager.performAction(context, info.status, info.id);
                return;
            }
            JSONObject extra = new JSONObject();
            try {
                extra.put("log_extra", logExtra != null ? logExtra : "");
            } catch (JSONException e) {
                // log_extra is a plain string
            }
            long downloadId = AdUtils.downloadApp(downloadUrl, appName, context, showToast, extra);
            // The caller's listener (the ad's button) follows the download from here.
            DownloadController.getInstance(context).addListener(downloadId, listener, String.valueOf(id), scene, logExtra);
        } else if (!TextUtils.isEmpty(openUrl) && AdUtils.openUrl(context, openUrl)) {
            return;
        } else if (!TextUtils.isEmpty(webUrl)) {
            AdUtils.openUrl(context, webUrl);
        }
    }
}
