/*
 * Implements the app's JsonSerializer by delegating each of its four methods to one static Gson
 * instance; Gson instances are thread-safe, so that single instance serves all callers.
 */
package com.ss.android.article.base.settings;

import com.bytedance.article.json.JsonSerializer;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonSerializer
  implements JsonSerializer
{
  private static final Gson gson = new Gson();

  @Override
  public <T> T fromJson(String json, Class<T> classOfT)
  {
    return gson.fromJson(json, classOfT);
  }

  @Override
  public <T> T fromJson(String json, Type typeOfT)
  {
    return gson.fromJson(json, typeOfT);
  }

  @Override
  public String toJson(Object src)
  {
    return gson.toJson(src);
  }

  @Override
  public <T> String toJson(Object src, Type typeOfSrc)
  {
    return gson.toJson(src, typeOfSrc);
  }
}
