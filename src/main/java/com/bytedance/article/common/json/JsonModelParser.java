package com.bytedance.article.common.json;

/**
 * The app's JSON model parser (core.model.JsonModelParser) under the name that part of the code
 * uses.
 */
public class JsonModelParser {

    public static com.bytedance.article.core.model.JsonModelParser getInstance() {
        return com.bytedance.article.core.model.JsonModelParser.getInstance();
    }
}
