/*
 * Text-link ad with type code 0 that keeps only the label, title and fields AdModel binds.
 */
package com.ss.android.article.base.feature.detail.cache;

import org.json.JSONObject;

public class TextLinkAd extends AdBaseInfo {
    public TextLinkAd() {
        super(0);
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json != null) {
            super.parseJson(json);
        }
    }
}
