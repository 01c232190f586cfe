/*
 * Collects name/value pairs in insertion order and, when build or toString is called, joins them
 * onto an optional base URL, form-encoded as UTF-8.
 */
package com.ss.android.common.util;

import com.ss.android.http.legacy.client.encoding.UrlEncodedFormat;
import com.ss.android.http.legacy.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class UrlBuilder {
  private final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
  private String baseUrl;

  public UrlBuilder() {
    this.baseUrl = null;
  }

  public UrlBuilder(String baseUrl) {
    this.baseUrl = baseUrl;
  }

  public UrlBuilder addParam(String name, int value) {
    this.params.add(new BasicNameValuePair(name, String.valueOf(value)));
    return this;
  }

  public UrlBuilder addParam(String name, String value) {
    this.params.add(new BasicNameValuePair(name, value));
    return this;
  }

  /**
   * With no parameters, the base is returned as is, even when it is null. With an empty or null
   * base, only the encoded query is returned. Otherwise the separator is "&" if the base already
   * has a '?' and "?" if not, so "/p?a=1" plus b=2 gives "/p?a=1&b=2".
   */
  public String build() {
    String url;
    if (this.params.isEmpty()) {
      url = this.baseUrl;
    } else {
      url = UrlEncodedFormat.encodeForm(this.params, "UTF-8");
      if ((this.baseUrl == null) || (this.baseUrl.length() == 0)) {
        return url;
      }
      if (this.baseUrl.indexOf('?') >= 0) {
        url = this.baseUrl + "&" + url;
      } else {
        url = this.baseUrl + "?" + url;
      }
    }
    return url;
  }

  @Override
  public String toString() {
    return build();
  }
}
