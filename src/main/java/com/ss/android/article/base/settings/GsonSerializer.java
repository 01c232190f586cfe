package com.ss.android.article.base.settings;

import com.bytedance.article.json.JsonSerializer;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonSerializer
  implements JsonSerializer
{
  private static final Gson gson = new Gson();

  @Override
  public <T> T fromJson(String paramString, Class<T> paramClass)
  {
    return gson.fromJson(paramString, paramClass);
  }

  @Override
  public <T> T fromJson(String paramString, Type paramType)
  {
    return gson.fromJson(paramString, paramType);
  }

  @Override
  public String toJson(Object paramObject)
  {
    return gson.toJson(paramObject);
  }

  @Override
  public <T> String toJson(Object paramObject, Type paramType)
  {
    return gson.toJson(paramObject, paramType);
  }
}
