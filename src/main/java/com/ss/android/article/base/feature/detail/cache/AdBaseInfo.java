/*
 * Ad model that adds a label and title to what AdModel binds, tagged with a type code that each
 * subclass constructor fixes. isValid rejects codes outside 0 to 3, then defers to AdModel.
 */
package com.ss.android.article.base.feature.detail.cache;

import com.ss.android.ad.model.AdModel;

import org.json.JSONObject;

public class AdBaseInfo extends AdModel {
    public String label;
    public String title;
    public int adType;

    public AdBaseInfo(int adType) {
        this.adType = adType;
    }

    public void parseJson(JSONObject json) {
        if (json != null) {
            super.bindFromJson(json);
            label = json.optString("label");
            title = json.optString("title");
        }
    }

    @Override
    public boolean isValid() {
        if (adType != 0
                && adType != 1
                && adType != 2
                && adType != 3) {
            return false;
        }
        return super.isValid();
    }
}
