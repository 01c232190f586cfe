/*
 * Feed ad that can be filled three ways: copied from another ad, built from a cell reference as a
 * web ad, or parsed from JSON. bindApp and copyFromAppAd make it an "app" ad, copyFrom makes it an
 * "action" ad, bindWeb makes it a "web" ad, and parseJson takes the type from JSON. hide adds a
 * feed_download_ad hide event whenever the base class reports the ad as hidden.
 */
package com.ss.android.article.base.feature.model;

import android.content.Context;
import com.ss.android.common.event.EventLogger;
import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.newmedia.appbase.AdLogger;

import org.json.JSONObject;

public class FeedDownloadAd extends BaseAd
{
  public String buttonText;
  public String displayInfo;
  public int uiType;
  public String type;
  public boolean showTip;

  public FeedDownloadAd(int viewType)
  {
    super(viewType);
    showTip = false;
  }

  public void bindApp(VideoAppAd appAd)
  {
    // Calls the base copy directly, because this class's own copyFrom override would set the type
    // to "action" and actionType to 1.
    super.copyFrom(appAd);
    type = "app";
    uiType = 0;
  }

  /**
   * Copies a feed app ad, which stays an "app" (download) ad, as bindApp does.
   */
  public void copyFromAppAd(AppAd appAd)
  {
    super.copyFrom(appAd);
    type = "app";
    uiType = 0;
  }

  /**
   * Reads the article fields only when cellRef.article is set.
   */
  public void bindWeb(CellRef cellRef)
  {
    adId = cellRef.adId;
    // The ad id doubles as the generic id.
    id = adId;
    logExtra = cellRef.logExtra;
    if (cellRef.article != null)
    {
      openUrl = cellRef.article.openUrl;
      webUrl = cellRef.article.articleUrl;
      displayUrl = cellRef.article.displayUrl;
    }
    orientation = 0;
    type = "web";
    adType = 2;
    source = cellRef.mSource;
    // The title prefers the cell's own title, falls back to the article title, and otherwise keeps
    // whatever adTitle already held; pgcNameText copies the result.
    if (!StringUtils.isEmpty(cellRef.title))
      adTitle = cellRef.title;
    else if (cellRef.article != null)
      adTitle = cellRef.article.title;
    pgcNameText = adTitle;
    if (cellRef.article != null)
      imageInfo = cellRef.article.middleImage;
  }

  @Override
  public void parseJson(JSONObject json)
  {
    super.parseJson(json);
    if (json != null)
    {
      try
      {
        type = json.optString("type");
        buttonText = json.optString("button_text");
        // Only "action" ads read display_info and get actionType 1; for other types this method
        // leaves actionType untouched.
        if ("action".equals(type))
        {
          displayInfo = json.optString("display_info");
          actionType = 1;
        }
        // ui_type defaults to 0 when the key is absent.
        uiType = json.optInt("ui_type", 0);
      }
      catch (Exception e)
      {
      }
    }
  }

  @Override
  public void copyFrom(BaseAd ad)
  {
    // Unlike bindApp, a plain copy turns the ad into an action ad.
    super.copyFrom(ad);
    type = "action";
    actionType = 1;
    uiType = 0;
  }

  @Override
  public boolean hide(Context context)
  {
    boolean hidden = super.hide(context);
    try
    {
      if (hidden)
      {
        JSONObject params = new JSONObject();
        String extra = this.logExtra;
        // A missing log extra is sent as an empty string, so the event still carries the key.
        if (TextUtils.isEmpty(this.logExtra))
          extra = "";
        params.put("log_extra", extra);
        AdLogger.appendCommonParams(params);
        EventLogger.onEvent(context, "feed_download_ad", "hide", this.adId, 0L, params);
      }
      // If building or sending the event throws, the base class's result is still returned.
      return hidden;
    }
    catch (Exception e)
    {
    }
    return hidden;
  }
}
