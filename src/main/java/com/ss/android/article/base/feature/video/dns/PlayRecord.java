/*
 * Describes one video play: its URL and parsed host, flags for whether HTTP DNS, preloading or a
 * cache were used, and a JSON object whose "vt" and "et" times HostDnsCache compares to judge
 * success. The caller sets json after construction; until then both times read as 0.
 */
package com.ss.android.article.base.feature.video.dns;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

public class PlayRecord
{
  public JSONObject json;
  public boolean usedHttpDns = false;
  public boolean usedPreLoad = false;
  public boolean fromCache = false;
  private String host;
  private String url;
  
  public PlayRecord(String url)
  {
    setUrl(url);
  }
  
  /**
   * For an empty url, url and host stay null, and HostDnsCache.recordPlay then ignores the record.
   */
  private void setUrl(String url)
  {
    if (!TextUtils.isEmpty(url))
    {
      this.url = url;
      Uri uri = Uri.parse(url);
      if (uri != null) {
        this.host = uri.getHost();
      }
    }
  }
  
  public String getHost()
  {
    return this.host;
  }
  
  public long getEventTime()
  {
    if (this.json != null) {
      // optLong returns 0 when "et" is missing or not numeric.
      return this.json.optLong("et");
    }
    return 0L;
  }
  
  public String getUrl()
  {
    return this.url;
  }
  
  public long getVideoTime()
  {
    if (this.json != null) {
      return this.json.optLong("vt");
    }
    return 0L;
  }
}
