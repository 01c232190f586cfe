package com.ss.android.common.util.json;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * Parses a named field itself: true when it did, so JsonUtils leaves the field alone.
 */
public abstract interface JsonFilter
{
  public abstract boolean handleSpecialField(String name, Field field, JSONObject json);
}
