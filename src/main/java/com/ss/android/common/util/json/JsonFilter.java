package com.ss.android.common.util.json;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * Decides per named field whether it takes part, given the JSON object.
 */
public abstract interface JsonFilter
{
  public abstract boolean accept(String name, Field field, JSONObject json);
}
