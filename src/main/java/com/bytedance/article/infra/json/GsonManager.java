package com.bytedance.article.infra.json;

import com.bytedance.article.core.model.JsonModelParser;

/**
 * The app's JSON model parser under the name that part of the code uses.
 */
public class GsonManager {

    public static JsonModelParser getInstance() {
        return JsonModelParser.getInstance();
    }
}
