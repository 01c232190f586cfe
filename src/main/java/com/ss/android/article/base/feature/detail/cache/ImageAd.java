/*
 * Image ad with type code 2, carrying the same extra fields as the banner ad: a description, an
 * image string, width and height. parseJson binds the base fields first; null input changes
 * nothing.
 */
package com.ss.android.article.base.feature.detail.cache;

import org.json.JSONObject;

public class ImageAd extends AdBaseInfo {

    public String description;
    public String image;
    public int imageWidth;
    public int imageHeight;

    public ImageAd() {
        super(2);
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
