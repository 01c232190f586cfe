package com.bytedance.article.core.model;

/**
 * Sets the model layer going at start: the parser the models are read with.
 */
public class ModelRegistry {
    private static final ModelRegistry sInstance = new ModelRegistry();

    public static ModelRegistry getInstance() {
        return sInstance;
    }

    public void init() {
        JsonModelParser.getInstance().init();
    }
}
