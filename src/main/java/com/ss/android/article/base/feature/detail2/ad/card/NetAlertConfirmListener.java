/*
 * Handles the play button of the mobile-data play dialog: it stores the permission, starts the
 * video and logs the choice.
 */
package com.ss.android.article.base.feature.detail2.ad.card;

import android.content.DialogInterface;
import com.ss.android.common.event.EventLogger;


class NetAlertConfirmListener implements DialogInterface.OnClickListener {
    final AdVideoCardView cardView;
    final long logId;

    NetAlertConfirmListener(AdVideoCardView cardView, long logId) {
        this.cardView = cardView;
        this.logId = logId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Saving the permission lets later cover taps play at once, since VideoCoverClickListener
        // checks isMobilePlayAllowed first.
        cardView.settings.setMobilePlayAllowed(true);
        cardView.playVideo();
        if (cardView.adId > 0 && logId > 0)
            EventLogger.onEvent(cardView.getContext(), "video", "net_alert_confirm", logId, cardView.adId);
    }
}
