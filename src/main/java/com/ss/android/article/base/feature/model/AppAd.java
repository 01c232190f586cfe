package com.ss.android.article.base.feature.model;

import android.content.Context;

import com.ss.android.common.util.PackageUtils;
import com.ss.android.download.DownloadConfig;
import com.ss.android.download.DownloadInfo;

import org.json.JSONObject;

/**
 * An app (download) ad of the feed.
 */
public class AppAd extends BaseAd {
    public long appId;
    public String info;
    public String actionText;
    public String adUrl;
    public String fallbackTitle;
    public int imageVisibility;
    public String promoter;
    public String promoterKey;
    public String whiteList;

    public AppAd(int viewType) {
        super(viewType);
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        appId = json.optLong("app_id", adId);
        info = json.optString("description");
        actionText = json.optString("button_text", buttonText);
        adUrl = json.optString("ad_url", downloadUrl);
        fallbackTitle = json.optString("app_name");
        imageVisibility = json.optInt("show_image", 1) > 0 ? 0 : 8;
        promoter = json.optString("promoter");
        promoterKey = json.optString("promoter_key");
        whiteList = json.optString("white_list");
    }

    /** Installing the app ends the ad when the ad asks to be hidden once installed. */
    public boolean isInstallValid(Context context) {
        return hideIfExists;
    }

    public boolean isExpired(Context context) {
        return isDownloadAd() && isInstallValid(context) && PackageUtils.isInstalledApp(context, packageName);
    }

    public void handleDownloadAction(Context context, boolean showToast, int count, DownloadInfo info,
            DownloadConfig listener, int scene) {
        handleDownloadClick(context, showToast, count, info, listener, scene);
    }
}
