package com.bytedance.article.core.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps parsed models by key for the process; init prepares it at start.
 */
public class ModelCache {
    private static final ModelCache sInstance = new ModelCache();

    private volatile Map<String, Object> models;

    public static ModelCache getInstance() {
        return sInstance;
    }

    public void init() {
        if (models == null) {
            models = new ConcurrentHashMap<>();
        }
    }
}
