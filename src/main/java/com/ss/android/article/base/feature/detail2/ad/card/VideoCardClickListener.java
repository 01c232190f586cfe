/*
 * Handles taps on the video card and its title: with a download helper it starts the app download,
 * otherwise it opens the ad's URLs with a "detail_ad" click event.
 */
package com.ss.android.article.base.feature.detail2.ad.card;

import android.view.View;

import com.ss.android.ad.model.AdActionHelper;
import com.ss.android.ad.model.AdModel;

class VideoCardClickListener implements View.OnClickListener {
    final AdVideoCardView cardView;
    final AdModel ad;

    VideoCardClickListener(AdVideoCardView cardView, AdModel ad) {
        this.cardView = cardView;
        this.ad = ad;
    }

    @Override
    public void onClick(View view) {
        // videoAdHelper exists only after a VideoAppAd was bound, so mixed ads always take the URL
        // branch.
        if (cardView.videoAdHelper != null) {
            cardView.videoAdHelper.startDownload();
        } else {
            AdActionHelper.AdClickEvent clickEvent = new AdActionHelper.AdClickEvent(cardView.getContext(),
                    "detail_ad", "click", ad.adId, ad.logExtra, 1);
            AdActionHelper.openAdUrl(cardView.getContext(), ad.openUrl, ad.webUrl,
                    ad.webTitle, 0, true, clickEvent);
        }
    }
}
