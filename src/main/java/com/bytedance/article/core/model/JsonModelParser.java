package com.bytedance.article.core.model;

import com.bytedance.article.json.JsonSerializer;
import com.ss.android.article.base.settings.GsonSerializer;

import java.lang.reflect.Type;

/**
 * The app's JSON model parser: hands on to a JsonSerializer, the Gson one that init installs
 * (or the first use, when it comes before init).
 */
public class JsonModelParser {
    private static final JsonModelParser sInstance = new JsonModelParser();

    private volatile JsonSerializer serializer;

    public static JsonModelParser getInstance() {
        return sInstance;
    }

    public void init() {
        if (serializer == null) {
            serializer = new GsonSerializer();
        }
    }

    private JsonSerializer serializer() {
        init();
        return serializer;
    }

    public <T> T fromJson(String json, Class<T> type) {
        return serializer().fromJson(json, type);
    }

    public <T> T fromJson(String json, Type type) {
        return serializer().fromJson(json, type);
    }

    public String toJson(Object object) {
        return serializer().toJson(object);
    }

    public String toJson(Object object, Type type) {
        return serializer().toJson(object, type);
    }
}
