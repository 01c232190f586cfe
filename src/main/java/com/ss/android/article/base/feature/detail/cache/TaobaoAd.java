/*
 * Ad bound by AdModel plus its own ad_id and slot_id. isValid accepts it only when the inherited
 * adType is 3 and adId is positive, then defers to AdModel's check.
 */
package com.ss.android.article.base.feature.detail.cache;

import com.ss.android.ad.model.AdModel;

import org.json.JSONObject;

public class TaobaoAd extends AdModel {

    public long adId;
    public String slotId;

    @Override
    public boolean isValid() {
        if (adType != 3 || adId <= 0) {
            return false;
        }
        return super.isValid();
    }

    public void parseJson(JSONObject json) {
        if (json != null) {
            super.bindFromJson(json);
            adId = json.optLong("ad_id");
            slotId = json.optString("slot_id");
        }
    }
}
