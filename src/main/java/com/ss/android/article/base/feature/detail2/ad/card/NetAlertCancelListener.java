/*
 * Handles the stop button of the mobile-data play dialog, logging only the cancel.
 */
package com.ss.android.article.base.feature.detail2.ad.card;

import android.content.DialogInterface;
import com.ss.android.common.event.EventLogger;


class NetAlertCancelListener implements DialogInterface.OnClickListener {
    final AdVideoCardView cardView;
    final long logId;

    NetAlertCancelListener(AdVideoCardView cardView, long logId) {
        this.cardView = cardView;
        this.logId = logId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Logs only when both the ad id and the group id are positive.
        if (cardView.adId > 0 && logId > 0)
            EventLogger.onEvent(cardView.getContext(), "video", "net_alert_cancel", logId, cardView.adId);
    }
}
