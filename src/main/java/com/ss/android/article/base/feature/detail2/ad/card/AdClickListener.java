/*
 * Handles a tap on a LargePicAdView. If the view holds an app-download holder, the tap starts that
 * download through the holder. Otherwise it builds a "detail_ad"/"click" event from the ad's id
 * and log extra, and opens the ad's open URL or web URL with that event.
 */
package com.ss.android.article.base.feature.detail2.ad.card;

import android.view.View;

import com.ss.android.ad.model.AdActionHelper;
import com.ss.android.ad.model.AdModel;

class AdClickListener implements View.OnClickListener {
    final LargePicAdView view;
    final AdModel adModel;

    AdClickListener(LargePicAdView largePicAdView, AdModel adModel) {
        this.view = largePicAdView;
        this.adModel = adModel;
    }

    @Override
    public void onClick(View v) {
        if (view.appAdHolder != null) {
            view.appAdHolder.startDownload();
        } else {
            AdActionHelper.AdClickEvent event = new AdActionHelper.AdClickEvent(view.getContext(),
                    "detail_ad", "click", adModel.adId, adModel.logExtra);
            AdActionHelper.openAdUrl(view.getContext(), adModel.openUrl,
                    adModel.webUrl, adModel.webTitle, 0, true, event);
        }
    }
}
