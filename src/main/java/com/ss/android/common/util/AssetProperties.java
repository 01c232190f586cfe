/*
 * Loads key/value pairs from the ss.properties asset once, when getInstance first builds the
 * singleton, and serves them as strings with caller-supplied defaults. If the asset cannot be
 * opened or parsed, the error is printed and the table stays empty, so every getString call
 * returns its default. getString reads through getRawProperty, which logs each lookup when debug
 * logging is on.
 */
package com.ss.android.common.util;

import android.content.Context;

import com.bytedance.common.utility.Logger;

import java.io.InputStream;
import java.util.Properties;

public class AssetProperties {
  private Properties properties = new Properties();
  private static volatile AssetProperties instance;

  private AssetProperties(Context context) {
    try {
      try (InputStream is = context.getApplicationContext().getAssets().open("ss.properties")) {
        properties.load(is);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Double-checked locking on the volatile field builds a single instance. The context passed on
   * the first call decides what is loaded; contexts passed later are ignored.
   */
  public static AssetProperties getInstance(Context context) {
    if (instance == null) {
      synchronized (AssetProperties.class) {
        if (instance == null) {
          instance = new AssetProperties(context);
        }
      }
    }
    return instance;
  }

  private Object getRawProperty(String key) {
    Object value;
    try {
      if (properties.containsKey(key)) {
        value = properties.get(key);
      } else {
        value = null;
      }
      if (Logger.debug()) {
        Logger.d("TtProperties", key + " = " + value);
      }
    } catch (Exception e) {
      value = null;
    }
    return value;
  }

  public String getString(String key, String defaultValue) {
    Object value = getRawProperty(key);
    if ((value instanceof String)) {
      defaultValue = (String) value;
    }
    return defaultValue;
  }
}
