/*
 * Ad data parsed from server JSON, plus helpers for track URL lists and show logging. bindFromJson
 * maps the type string to adType (1 app, 2 web, 3 action or sdk) and reads only that type's
 * fields. parseTrackUrlList and parseClickTrackUrlList accept a single string or a JSON array
 * through parseUrlListValue, which can also return the raw text. shouldShowDownloadDialog decides
 * when an app ad is skipped, sendShowEvent logs a view and preloads track URLs, and copyFrom
 * copies one model into another.
 */
package com.ss.android.ad.model;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.ad.AdDelegate;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.common.event.EventLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdModel
{
  public int adType;
  public String version;
  public String alertText;
  public long adId;
  public String source;
  public String openUrl;
  public String webUrl;
  public String webTitle;
  public String title;
  public String action;
  public String packageName;
  public String appName;
  public String downloadUrl;
  public String buttonText;
  public String logExtra;
  /**
   * While this is above 0, shouldShowDownloadDialog does not probe whether the app opens.
   */
  public long lastShowTime;
  public List<String> clickTrackUrls;
  public String clickTrackUrlsJson;
  public List<String> trackUrls;
  public String trackUrlsJson;
  public boolean hideIfExists;
  public boolean wifiOnly;
  /**
   * -1 by default; sendShowEvent logs the show event only when this is 0.
   */
  public int showStatus = -1;
  public int orientation = 0;
  
  public void bindFromJson(JSONObject json)
  {
    if (json == null) {
      return;
    }
    // "id" wins; ad_id is read when "id" is missing or JSON null.
    if (json.isNull("id")) {
      this.adId = json.optLong("ad_id");
    } else {
      this.adId = json.optLong("id");
    }
    // An unknown type leaves adType as it was, 0 on a new object, which isValid rejects.
    String type = json.optString("type");
    if ("app".equals(type)) {
      this.adType = 1;
    } else if ("web".equals(type)) {
      this.adType = 2;
    } else if ("action".equals(type)) {
      this.adType = 3;
    } else if ("sdk".equals(type)) {
      this.adType = 3;
    }
    // One slot serves both lists, so trackUrlsJson must be read before parseClickTrackUrlList
    // overwrites value[0].
    String[] value = new String[1];
    this.trackUrls = parseTrackUrlList(json, value);
    this.trackUrlsJson = value[0];
    this.clickTrackUrls = parseClickTrackUrlList(json, value);
    this.clickTrackUrlsJson = value[0];
    this.openUrl = AdDelegate.getInstance().getCacheKey(json.optString("open_url"));
    if (this.adType == 2)
    {
      this.webTitle = json.optString("web_title");
      this.webUrl = json.optString("web_url");
      this.orientation = json.optInt("orientation", 0);
    }
    else if (this.adType == 1)
    {
      this.packageName = json.optString("package");
      this.downloadUrl = json.optString("download_url");
      this.alertText = json.optString("alert_text");
      this.appName = json.optString("app_name");
      this.hideIfExists = DetailEventUtils.optBoolean(json, "hide_if_exists", false);
      this.wifiOnly = DetailEventUtils.optBoolean(json, "wifi_only", false);
      this.version = json.optString("version");
      this.buttonText = json.optString("button_text");
    }
    else if (this.adType == 3) {}
    // Read for every type.
    this.logExtra = json.optString("log_extra");
  }
  
  public boolean isValid()
  {
    return (this.adId > 0L) && ((this.adType == 1) || (this.adType == 2) || (this.adType == 3) || (this.adType == 3));
  }
  
  /**
   * Whether the splash skips this ad: the check of shouldShowDownloadDialog (an app ad that hides when
   * its app is there, or that waits for Wi-Fi).
   */
  public boolean shouldSkip(Context context)
  {
    return shouldShowDownloadDialog(context);
  }
  
  /**
   * True only for app ads with hideIfExists or wifiOnly: either tryOpenSchema opens the app and it
   * should hide, or it does not and the device is off Wi-Fi. E.g. wifiOnly, lastShowTime 0, no
   * schema handler, on mobile data: true. With lastShowTime above 0 the app counts as absent, so
   * hideIfExists alone gives false.
   */
  public boolean shouldShowDownloadDialog(Context context)
  {
    boolean show = false;
    if (this.adType == 1)
    {
      if ((this.hideIfExists) || (this.wifiOnly))
      {
        boolean hasInstalledApp = false;
        if ((this.lastShowTime <= 0L) && (AdDelegate.getInstance().tryOpenSchema(context, this.packageName, this.openUrl))) {
          hasInstalledApp = true;
        }
        if (((this.hideIfExists) && (hasInstalledApp)) || ((this.wifiOnly) && (!hasInstalledApp) && (!NetworkUtils2.isWifi()))) {
          show = true;
        }
      }
    }
    return show;
  }
  
  public static int getAdTypeFromJson(JSONObject json)
  {
    // Unlike bindFromJson, "sdk" maps to -1 here, as do missing and unknown types.
    int adType = -1;
    String type = json.optString("type");
    if ("app".equals(type)) {
      adType = 1;
    } else if ("web".equals(type)) {
      adType = 2;
    } else if ("action".equals(type)) {
      adType = 3;
    }
    return adType;
  }
  
  public static List<String> parseUrlList(String urlListStr)
  {
    List<String> urlList = null;
    // A string that isPackageInstalled accepts comes back as a one-element list; otherwise it must
    // be a JSON array. Empty input, malformed JSON and arrays with no non-empty entry give null.
    if (!StringUtils.isEmpty(urlListStr)) {
      try
      {
        List<String> singleUrl = new ArrayList();
        if (AdDelegate.getInstance().isPackageInstalled(urlListStr))
        {
          singleUrl.add(urlListStr);
          return singleUrl;
        }
        JSONArray urlListObj = new JSONArray(urlListStr);
        urlList = parseUrlListValue(urlListObj, null);
      }
      catch (Exception e) {}
    }
    return urlList;
  }
  
  public static List<String> parseUrlListValue(Object value, String[] info)
  {
    // Cleared first, so callers see null in info[0] whenever no list is returned.
    if ((info != null) && (info.length > 0)) {
      info[0] = null;
    }
    List<String> urlList = null;
    if (value != null) {
      try
      {
        // A bare string becomes a one-element list as is, even when empty.
        if ((value instanceof String))
        {
          urlList = new ArrayList();
          urlList.add((String)value);
          if ((info != null) && (info.length > 0)) {
            info[0] = ((String)value);
          }
        }
        else if ((value instanceof JSONArray))
        {
          // E.g. ["a","","b"] gives [a, b] with info[0] set to the full array text, empty entry
          // included; [""] gives null.
          JSONArray urlArray = (JSONArray)value;
          int size = urlArray.length();
          if (size != 0)
          {
            List<String> parsedUrls = new ArrayList();
            for (int i = 0; i < size; i++)
            {
              String url = urlArray.getString(i);
              if (!StringUtils.isEmpty(url)) {
                parsedUrls.add(url);
              }
            }
            if (!parsedUrls.isEmpty())
            {
              if ((info != null) && (info.length > 0)) {
                info[0] = urlArray.toString();
              }
              urlList = parsedUrls;
            }
          }
        }
      }
      catch (Exception e) {}
    }
    return urlList;
  }
  
  public static List<String> parseTrackUrlList(JSONObject json, String[] info)
  {
    if (json == null) {
      return null;
    }
    // The list key wins over the single-URL key.
    Object value = json.opt("track_url_list");
    if (value == null) {
      value = json.opt("track_url");
    }
    return parseUrlListValue(value, info);
  }
  
  public static List<String> parseClickTrackUrlList(JSONObject json, String[] info)
  {
    if (json == null) {
      return null;
    }
    Object value = json.opt("click_track_url_list");
    if (value == null) {
      value = json.opt("click_track_url");
    }
    return parseUrlListValue(value, info);
  }
  
  public static void sendShowEvent(Context context, String tag, AdModel model)
  {
    if ((model == null) || (!model.isValid())) {
      return;
    }
    if (context == null) {
      return;
    }
    context = context.getApplicationContext();
    String label = tag;
    String eventLabel = "show";
    JSONObject extra = new JSONObject();
    try
    {
      extra.put("log_extra", TextUtils.isEmpty(model.logExtra) ? "" : model.logExtra);
      extra.put("is_ad_event", 1);
    }
    catch (Exception e)
    {
      // A failed put logs the event with no extra rather than skipping it.
      extra = null;
    }
    if (model.showStatus == 0) {
      EventLogger.onEvent(context, label, eventLabel, model.adId, 0L, extra);
    }
    // Preloaded for every valid model, even when no show event was logged.
    AdDelegate.getInstance().preloadUrls(model.trackUrls, context);
  }
  
  /**
   * Copies every field except title, action and showStatus; the lists are shared by reference, not
   * copied.
   */
  protected void copyFrom(AdModel source)
  {
    this.adId = source.adId;
    this.source = source.source;
    this.adType = source.adType;
    this.trackUrlsJson = source.trackUrlsJson;
    this.trackUrls = source.trackUrls;
    this.clickTrackUrlsJson = source.clickTrackUrlsJson;
    this.clickTrackUrls = source.clickTrackUrls;
    this.openUrl = source.openUrl;
    this.webUrl = source.webUrl;
    this.webTitle = source.webTitle;
    if (this.orientation < 0) {
      this.orientation = 0;
    } else {
      this.orientation = source.orientation;
    }
    this.packageName = source.packageName;
    this.appName = source.appName;
    this.downloadUrl = source.downloadUrl;
    this.alertText = source.alertText;
    this.version = source.version;
    this.hideIfExists = source.hideIfExists;
    this.wifiOnly = source.wifiOnly;
    this.buttonText = source.buttonText;
    this.logExtra = source.logExtra;
    this.lastShowTime = source.lastShowTime;
  }
}
