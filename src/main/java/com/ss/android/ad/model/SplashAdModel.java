/*
 * Fills a splash ad from server JSON and keeps the raw object in rawJson. parse reads ids, timing,
 * buttons and track lists with defaults for missing keys, then reads a "WxH" size from
 * display_density. Only when that size parses does it set width, height, fetchTime and fixed
 * scheduling values. isBannerMode reads banner_mode.
 */
package com.ss.android.ad.model;

import com.ss.android.ad.SplashAdManager;
import com.ss.android.image.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashAdModel extends SplashAdManager.SplashAd
{
  public String displayDensity;
  public JSONObject rawJson;
  public String clickThroughUrl;
  
  @Override
  public boolean isBannerMode()
  {
    return this.bannerMode == 1;
  }
  
  @Override
  public void parse(JSONObject json, long fetchTime)
  {
    if (json == null) {
      return;
    }
    this.rawJson = json;
    this.adId = json.optLong("id");
    this.logExtra = json.optString("log_extra");
    this.displayDensity = json.optString("display_density");
    // Defaults for missing keys: display_time 3, max_display_time_ms 4000, skip_btn and click_btn
    // 1, banner_mode 0.
    this.displayTime = json.optInt("display_time", 3);
    this.repeat = json.optInt("repeat", 0);
    this.webTitle = json.optString("title");
    this.clickThroughUrl = json.optString("click_through_url");
    this.displayTimeMs = json.optLong("display_time_ms");
    this.image = ImageInfo.fromJson(json.optJSONObject("image_info"), false);
    this.webUrl = json.optString("web_url");
    this.maxDisplayTimeMs = json.optLong("max_display_time_ms", 4000L);
    this.skipButton = json.optInt("skip_btn", 1);
    this.clickButton = json.optInt("click_btn", 1);
    // A missing type counts as "web"; any other type leaves adType unchanged.
    String type = json.optString("type", "web");
    if ("web".equals(type)) {
      this.adType = 2;
    }
    this.bannerMode = json.optInt("banner_mode", 0);
    
    // Both lists are always new, so they are non-null even when the JSON has no array.
    this.clickTrackUrls = new ArrayList();
    addUrlsFromArray(json.optJSONArray("click_track_url_list"), this.clickTrackUrls);
    
    this.trackUrls = new ArrayList();
    addUrlsFromArray(json.optJSONArray("track_url_list"), this.trackUrls);
    

    String widthHeight = json.optString("display_density");
    // E.g. "1080x1920" gives width 1080 and height 1920; "1080x" or no "x" returns early and
    // leaves the scheduling fields untouched; a non-numeric side throws NumberFormatException out
    // of parse.
    int splitIndex = widthHeight.indexOf("x");
    if ((splitIndex < 0) || (splitIndex + 1 >= widthHeight.length())) {
      return;
    }
    this.width = Integer.parseInt(widthHeight.substring(0, splitIndex));
    this.height = Integer.parseInt(widthHeight.substring(splitIndex + 1));
    this.predownload = 1;
    this.fetchTime = fetchTime;
    this.leaveIntervalSeconds = 600L;
    this.splashIntervalSeconds = 14400L;
    this.displayAfterSeconds = 0L;
    this.expireSeconds = 2147483647L;
    this.showStatus = 1;
    this.orientation = 1;
  }
  
  private void addUrlsFromArray(JSONArray redirectUrlArray, List<String> redirectUrlList)
  {
    try
    {
      if ((redirectUrlList == null) || (redirectUrlArray == null) || (redirectUrlArray.length() <= 0)) {
        return;
      }
      // Entries are copied as strings, empty ones included; an error mid-array is printed and
      // keeps what was added before it.
      for (int i = 0; i < redirectUrlArray.length(); i++) {
        redirectUrlList.add(redirectUrlArray.getString(i));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
