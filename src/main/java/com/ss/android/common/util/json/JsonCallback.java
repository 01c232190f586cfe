package com.ss.android.common.util.json;

import org.json.JSONObject;

/**
 * Receives a JSON object to process; nothing is returned.
 */
public abstract interface JsonCallback
{
  public abstract void handle(JSONObject json);
}
