/*
 * Creates an instance of the given type from a JSON object.
 */
package com.ss.android.common.util.json;

import org.json.JSONObject;

public abstract interface JsonObjectFactory
{
  public abstract Object create(Class<?> type, JSONObject json);
}
