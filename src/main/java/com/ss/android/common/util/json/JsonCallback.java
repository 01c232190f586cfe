package com.ss.android.common.util.json;

import org.json.JSONObject;

/**
 * Told with the JSON object once JsonUtils has filled the annotated fields from it.
 */
public abstract interface JsonCallback
{
  public abstract void updateFromJson(JSONObject json);
}
