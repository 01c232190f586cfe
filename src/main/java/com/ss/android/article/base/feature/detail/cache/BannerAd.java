/*
 * Banner ad with type code 1, adding a description, an image string, and its width and height to
 * the base fields. parseJson binds the base fields first; null input changes nothing.
 */
package com.ss.android.article.base.feature.detail.cache;

import org.json.JSONObject;

public class BannerAd extends AdBaseInfo {
    public String description;
    public String image;
    public int imageWidth;
    public int imageHeight;

    public BannerAd() {
        super(1);
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json != null) {
            super.parseJson(json);
            description = json.optString("description");
            image = json.optString("image");
            imageWidth = json.optInt("image_width");
            imageHeight = json.optInt("image_height");
        }
    }
}
