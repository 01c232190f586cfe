/*
 * Declares a pluggable source of HttpURLConnection objects: opening one for a URL, applying extra
 * headers, and checking whether a connection belongs to it.
 */
package com.bytedance.frameworks.baselib.network.http.connection;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.Executor;

public interface HttpConnectionFactory {
  HttpURLConnection openConnection(Context context, String url, boolean enabled, String value, Executor executor);
  
  void setHeaders(HttpURLConnection connection, Map<String, Object> extraInfo);
  
  boolean isSupported(HttpURLConnection connection);
  
  String getName();
}
