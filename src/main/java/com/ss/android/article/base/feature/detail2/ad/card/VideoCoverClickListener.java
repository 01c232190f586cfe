/*
 * Handles taps on the video ad's cover: offline it only shows a toast, on Wi-Fi or with mobile
 * play allowed it plays the video, otherwise it asks through the mobile-data dialog.
 */
package com.ss.android.article.base.feature.detail2.ad.card;

import android.view.View;
import com.ss.android.common.event.EventLogger;

import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.videp.R;
import com.ss.android.account.validation.ToastHelper;
import com.bytedance.article.common.api.NetworkUtils2;

class VideoCoverClickListener implements View.OnClickListener {
    final AdVideoCardView cardView;

    VideoCoverClickListener(AdVideoCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public void onClick(View view) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            // Nothing is logged when there is no network.
            ToastHelper.showToast(cardView.getContext(), R.string.network_unavailable);
        } else {
            if (NetworkUtils2.isWifi() || AppData.getInstance().isMobilePlayAllowed()) {
                cardView.playVideo();
            } else {
                cardView.showNetAlertDialog();
            }
            // Logged both when the video plays and when the dialog appears; extraJson may be null
            // if logExtra did not parse.
            EventLogger.onEventWithExtra(cardView.getContext(), "detail_ad", "click", cardView.adId, 0, cardView.extraJson);
        }
    }
}
