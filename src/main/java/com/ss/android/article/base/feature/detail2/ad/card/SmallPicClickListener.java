/*
 * Handles clicks on a small-picture ad: when an app download holder exists it starts the download,
 * otherwise it builds a "detail_ad" click event and opens the ad's URLs through AdActionHelper.
 */
package com.ss.android.article.base.feature.detail2.ad.card;

import android.view.View;

import com.ss.android.ad.model.AdActionHelper;
import com.ss.android.ad.model.AdModel;

class SmallPicClickListener implements View.OnClickListener {
    final SmallPicAdView adView;
    final AdModel ad;

    SmallPicClickListener(SmallPicAdView adView, AdModel ad) {
        this.adView = adView;
        this.ad = ad;
    }

    @Override
    public void onClick(View view) {
        if (adView.appAdHolder != null) {
            adView.appAdHolder.startDownload();
        } else {
            // Unlike the video card's click event, this one is built without the trailing extra
            // argument.
            AdActionHelper.AdClickEvent clickEvent = new AdActionHelper.AdClickEvent(adView.getContext(),
                    "detail_ad", "click", ad.adId, ad.logExtra);
            AdActionHelper.openAdUrl(adView.getContext(), ad.openUrl, ad.webUrl,
                    ad.webTitle, 0, true, clickEvent);
        }
    }
}
