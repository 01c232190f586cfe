package com.bytedance.article.json;

import java.lang.reflect.Type;

/**
 * Turns models into JSON text and back.
 */
public interface JsonSerializer {
    <T> T fromJson(String json, Class<T> type);

    <T> T fromJson(String json, Type type);

    String toJson(Object object);

    <T> String toJson(Object object, Type type);
}
